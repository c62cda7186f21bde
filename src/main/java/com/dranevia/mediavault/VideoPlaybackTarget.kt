package com.dranevia.mediavault

/**
 * All fields but episodeLabel must be given; episodeLabel defaults to blank.
 */
data class VideoPlaybackTarget(
    val library: String,
    val itemId: String,
    val title: String,
    val subtitle: String,
    val fullPath: String,
    val episodeLabel: String = ""
)
