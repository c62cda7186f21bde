/*
 * Returns the effect's disposal step, which saves final playback progress, detaches the listener,
 * and frees the player.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

fun DisposableEffectScope.PlayerDisposeResult(player: ExoPlayer, currentTarget: AudioPlaybackTarget, listener: Player.Listener, onProgressUpdate: (AudioPlaybackTarget, Long, Long) -> Unit) : DisposableEffectResult {
return onDispose {
// An unknown or non-positive duration is reported as 0.
val durationMs: Long = player.duration.takeIf { it > 0L } ?: 0L
onProgressUpdate(currentTarget, player.currentPosition.coerceAtLeast(0L), durationMs)
player.removeListener(listener)
// Failures here are swallowed so release still runs.
runCatching { player.stop() }
runCatching { player.clearMediaItems() }
player.release()
}
}
