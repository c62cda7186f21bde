/*
 * Stops and releases one soundtrack MediaPlayer when its effect leaves composition, then resets
 * the shared soundtrack flags.
 */
package com.dranevia.mediavault

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

class ReaderSoundtrackDisposable(
    private val scope: DisposableEffectScope,
    private val player: MediaPlayer,
    private val soundtrackPlayer: MutableState<MediaPlayer?>,
    private val soundtrackReady: MutableState<Boolean>,
    private val soundtrackPlaying: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        // runCatching keeps a failing isPlaying or stop from skipping release.
        runCatching { if (player.isPlaying) player.stop() }
        player.release()
        // The shared player is cleared only while it still holds this instance, so a newer player
        // stays.
        if (soundtrackPlayer.value === player) {
            soundtrackPlayer.value = null
        }
        soundtrackReady.value = false
        soundtrackPlaying.value = false
    }
}
