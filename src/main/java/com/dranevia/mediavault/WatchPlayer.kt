/*
 * Plays a queue of library videos in a full-screen dialog while a target is set. The host derives
 * an effective queue and a current index from the target and keeps one remembered ExoPlayer. Three
 * disposable effects manage that player: one releases it when the host leaves composition, one
 * re-registers the listener whenever the queue changes, and one loads a new stream URL whenever
 * the current item changes. Picking an episode only moves the index, which changes the current
 * item and so triggers the load effect.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer

/**
 * The full-screen video player of the library: one ExoPlayer streams the current target of the queue from the bridge.
 * Done clears the target, which ends this host and releases the player.
 */
@Composable
internal fun LibraryVideoPlayerHost(
    serverUrl: String,
    queue: MutableState<List<VideoPlaybackTarget>>,
    target: MutableState<VideoPlaybackTarget?>,
) {
    // With no target the host emits nothing, so every remembered value and effect below leaves
    // composition and the player is released.
    val start = target.value ?: return
    val context = LocalContext.current
    val effectiveQueue = remember(queue.value, start) { queue.value.ifEmpty { listOf(start) } }
    // Rebuilt whenever the queue changes. A start item missing from a non-empty queue gives -1,
    // which is coerced to 0, so queue [A, B] with start C plays A.
    val currentIndex = remember(effectiveQueue) { mutableStateOf(effectiveQueue.indexOf(start).coerceAtLeast(0)) }
    val currentTarget = effectiveQueue[currentIndex.value]
    val videoPlaying = remember { mutableStateOf(false) }
    val playerError = remember { mutableStateOf<String?>(null) }
    val showEpisodes = remember { mutableStateOf(false) }
    val player = remember { ExoPlayer.Builder(context).build() }

    DisposableEffect(player) {
        onDispose { player.release() }
    }
    // The listener holds this queue and index, so a new queue removes the old listener and adds a
    // new one.
    DisposableEffect(player, effectiveQueue) {
        val listener = LibraryVideoPlayerListener(playerError, videoPlaying, effectiveQueue, currentIndex)
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    // Runs again for each new current item: setMediaItem replaces what was playing, and the empty
    // onDispose leaves the player to the next load or to release.
    DisposableEffect(player, currentTarget) {
        playerError.value = null
        val url = bridgeAssetUrl(
            serverUrl,
            "api/bridge/api/v1/files/stream",
            mapOf("library" to currentTarget.library, "itemId" to currentTarget.itemId),
        )
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
        player.playWhenReady = true
        onDispose { }
    }

    Dialog(onDismissRequest = { target.value = null }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxSize(), color = Color.Black) {
            Column {
                Box(Modifier.weight(1f)) {
                    LibraryVideoPlayerContent(player, effectiveQueue, currentIndex, currentTarget, { target.value = null }, videoPlaying, playerError).Content()
                }
                // Shows with several episodes can switch episode while one plays.
                if (effectiveQueue.size > 1 && effectiveQueue.any { it.episodeLabel.isNotBlank() }) {
                    TextButton(onClick = { showEpisodes.value = true }, modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp)) {
                        Text("Episodes")
                    }
                }
            }
        }
    }
    // Composed beside the player dialog. onPlay only moves currentIndex, which changes
    // currentTarget and so runs the load effect above; an episode not in the queue falls back to
    // index 0.
    if (showEpisodes.value) {
        EpisodePickerDialog(
            episodes = effectiveQueue,
            currentPlaybackTarget = currentTarget,
            onDismiss = { showEpisodes.value = false },
            onPlay = { episode ->
                currentIndex.value = effectiveQueue.indexOf(episode).coerceAtLeast(0)
                showEpisodes.value = false
            },
        )
    }
}
