/*
 * Wraps a library listing: a success flag, the entries and aggregate totals.
 */
package com.dranevia.mediavault

data class VideoLibraryResponse(
    val ok: Boolean = false,
    val items: List<VideoLibraryItem> = emptyList(),
    val totals: VideoLibraryTotals = VideoLibraryTotals()
)
