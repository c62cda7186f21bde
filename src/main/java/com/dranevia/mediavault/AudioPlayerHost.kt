package com.dranevia.mediavault

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer

/**
 * Shows the audio player while target holds a value. Each queue position gets its own ExoPlayer for
 * the bridge's stream; moving on or closing releases it and hands its position to onProgressUpdate.
 * A track whose snapshot in resumePositions (keyed by itemId) counts as in progress starts there.
 */
@Composable
internal fun AudioPlayerHost(
    serverUrl: String,
    queue: MutableState<List<AudioPlaybackTarget>>,
    target: MutableState<AudioPlaybackTarget?>,
    onProgressUpdate: (AudioPlaybackTarget, Long, Long) -> Unit = { _, _, _ -> },
    resumePositions: Map<String, AudioProgressSnapshot> = emptyMap(),
) {
    val requested = target.value ?: return
    val context = LocalContext.current
    // A target outside the queue plays on its own.
    val effectiveQueue = queue.value.takeIf { requested in it } ?: listOf(requested)
    val currentIndex = remember(requested) { mutableStateOf(effectiveQueue.indexOf(requested).coerceAtLeast(0)) }
    val currentTarget = effectiveQueue.getOrElse(currentIndex.value) { requested }
    val audioPlaying = remember(currentTarget) { mutableStateOf(false) }
    val playerError = remember(currentTarget) { mutableStateOf<String?>(null) }
    val player = remember(currentTarget, currentIndex) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(
                MediaItem.fromUri(
                    bridgeAssetUrl(
                        serverUrl,
                        "api/bridge/api/v1/files/stream",
                        mapOf("library" to currentTarget.library, "itemId" to currentTarget.itemId),
                    ),
                ),
            )
            resumePositions[currentTarget.itemId]
                ?.takeIf { AudioProgressTracker.isInProgress(it.positionMs, it.durationMs) }
                ?.let { seekTo(it.positionMs) }
            prepare()
            playWhenReady = true
        }
    }
    DisposableEffect(player) {
        val listener = AudioPlayerListener(playerError, audioPlaying, effectiveQueue, currentIndex)
        player.addListener(listener)
        PlayerDisposeResult(player, currentTarget, listener, onProgressUpdate)
    }
    val close = { target.value = null }
    Dialog(onDismissRequest = close) {
        Surface(shape = RoundedCornerShape(28.dp), color = VaultPanel) {
            Column {
                AudioPlayerDialogContent(player, effectiveQueue, currentIndex, currentTarget, close, audioPlaying, playerError)(this)
            }
        }
    }
}
