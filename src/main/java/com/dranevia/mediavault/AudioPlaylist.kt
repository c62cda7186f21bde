package com.dranevia.mediavault

/**
 * Tracks are held as an ordered list of playback targets.
 */
data class AudioPlaylist(
    val name: String,
    val tracks: List<AudioPlaybackTarget>
)
