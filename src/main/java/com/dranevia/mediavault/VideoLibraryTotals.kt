/*
 * Holds byte sizes and entry counts for the movie, show and anime groups, plus an overall size;
 * each defaults to zero.
 */
package com.dranevia.mediavault

data class VideoLibraryTotals(
    val totalSizeBytes: Long = 0L,
    val movieSizeBytes: Long = 0L,
    val showSizeBytes: Long = 0L,
    val animeSizeBytes: Long = 0L,
    val movieCount: Int = 0,
    val showCount: Int = 0,
    val animeCount: Int = 0
)
