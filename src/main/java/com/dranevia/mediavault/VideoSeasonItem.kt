/*
 * Describes one season: its number, label, paths, size, file and episode counts, modification time
 * and episodes.
 */
package com.dranevia.mediavault

/**
 * Every field defaults to zero, blank or empty, so absent values never become null.
 */
data class VideoSeasonItem(
    val id: String = "",
    val seasonNumber: Int = 0,
    val label: String = "",
    val relativePath: String = "",
    val fullPath: String = "",
    val sizeBytes: Long = 0L,
    val fileCount: Int = 0,
    val videoCount: Int = 0,
    val episodeCount: Int = 0,
    val modifiedAt: String = "",
    val episodes: List<VideoEpisodeItem> = emptyList()
)
