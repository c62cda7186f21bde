package com.dranevia.mediavault

/**
 * All fields but episodeLabel and seasonLabel must be given; those two default to blank.
 */
data class VideoPlaybackTarget(
    val library: String,
    val itemId: String,
    val title: String,
    val subtitle: String,
    val fullPath: String,
    val episodeLabel: String = "",
    val seasonLabel: String = ""
)
