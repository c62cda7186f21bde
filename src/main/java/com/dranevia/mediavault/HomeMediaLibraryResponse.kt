/*
 * Holds one media library listing (root path, item and byte totals, items), with every field
 * defaulting to false, empty or zero.
 */
package com.dranevia.mediavault

data class HomeMediaLibraryResponse(
    val ok: Boolean = false,
    val rootPath: String = "",
    val totalItems: Int = 0,
    val totalSizeBytes: Long = 0,
    val items: List<HomeMediaItem> = emptyList()
)
