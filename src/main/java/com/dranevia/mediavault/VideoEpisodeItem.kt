/*
 * Describes one episode's video file as an immutable value.
 */
package com.dranevia.mediavault

/**
 * Every field has a default, so absent season or episode numbers stay null.
 */
data class VideoEpisodeItem(
    val id: String = "",
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val episodeLabel: String = "",
    val title: String = "",
    val relativePath: String = "",
    val fullPath: String = "",
    val sizeBytes: Long = 0L,
    val modifiedAt: String = ""
)
