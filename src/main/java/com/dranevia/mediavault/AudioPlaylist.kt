package com.dranevia.mediavault

/**
 * Visible only in this file; tracks are held as an ordered list of playback targets.
 */
private data class AudioPlaylist(
    val name: String,
    val tracks: List<AudioPlaybackTarget>
)
