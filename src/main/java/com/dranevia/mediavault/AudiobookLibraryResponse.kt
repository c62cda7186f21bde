/*
 * Carries a library listing: a success flag, the root path, book, track and byte totals, and the
 * items, all with defaults.
 */
package com.dranevia.mediavault

data class AudiobookLibraryResponse(
    val ok: Boolean = false,
    val rootPath: String = "",
    val totalBooks: Int = 0,
    val totalTracks: Int = 0,
    val totalSizeBytes: Long = 0L,
    val items: List<AudiobookLibraryItem> = emptyList(),
)
