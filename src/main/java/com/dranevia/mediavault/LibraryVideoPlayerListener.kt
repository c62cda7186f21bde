/*
 * Forwards Media3 player events into Compose state: an error becomes a message, a change in
 * whether the player is playing becomes a flag, and a finished video advances the queue index.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class LibraryVideoPlayerListener(
    val playerError: MutableState<String?>,
    val videoPlaying: MutableState<Boolean>,
    val effectiveQueue: List<VideoPlaybackTarget>,
    val currentIndex: MutableState<Int>
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        playerError.value = error.message ?: "This video could not be played."
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        videoPlaying.value = isPlaying
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Moves on only while a later item exists; at the last item, or in an empty queue where
        // lastIndex is -1, the index stays the same, e.g. index 2 of 3 stays 2.
        if (playbackState == Player.STATE_ENDED && currentIndex.value < effectiveQueue.lastIndex) {
            currentIndex.value += 1
        }
    }
}
