/*
 * Holds a library listing: root path, per-status item counts and the items, with every field
 * defaulted.
 */
package com.dranevia.mediavault

data class ReadingLibraryResponse(
    val ok: Boolean = false,
    val rootPath: String = "",
    val downloadedCount: Int = 0,
    val queuedCount: Int = 0,
    val failedCount: Int = 0,
    val items: List<ReadingLibraryItem> = emptyList()
)
