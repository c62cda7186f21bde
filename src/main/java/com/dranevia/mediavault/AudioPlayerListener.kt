/*
 * Mirrors Media3 player callbacks into Compose state: errors fill playerError, play and pause
 * changes set audioPlaying, and a finished track moves currentIndex forward through
 * effectiveQueue.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class AudioPlayerListener internal constructor(
    private val playerError: MutableState<String?>,
    private val audioPlaying: MutableState<Boolean>,
    private val effectiveQueue: List<AudioPlaybackTarget>,
    private val currentIndex: MutableState<Int>
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        // A null exception message falls back to a fixed text, so this method never writes null
        // into playerError.
        playerError.value = error.message ?: "This audio could not be played."
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        audioPlaying.value = isPlaying
    }

    // Advances to the next track when the current one ends.
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Advancing stops at the last index: with three targets, ending track 2 leaves
        // currentIndex at 2, and an empty queue has lastIndex -1, so nothing advances.
        if (playbackState == Player.STATE_ENDED && currentIndex.value < effectiveQueue.lastIndex) {
            currentIndex.value += 1
        }
    }
}
