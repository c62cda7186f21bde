/*
 * Holds one video library entry as an immutable value: its identifiers, file paths, size and count
 * figures, and a nested list of seasons.
 */
package com.dranevia.mediavault

/**
 * Only id is required; library defaults to "movie", and nullable fields stay null when unknown.
 */
data class VideoLibraryItem(
    val id: String,
    val library: String = "movie",
    val label: String = "",
    val title: String = "",
    val year: String? = null,
    val tmdbId: Int? = null,
    val tvdbId: Int? = null,
    val relativePath: String = "",
    val fullPath: String = "",
    val sizeBytes: Long = 0L,
    val fileCount: Int = 0,
    val videoCount: Int = 0,
    val seasonCount: Int = 0,
    val episodeCount: Int = 0,
    val seasons: List<VideoSeasonItem> = emptyList(),
    val modifiedAt: String = "",
    val watchCount: Int? = null,
    val posterUrl: String? = null,
    val audioVariant: String? = null
)
