/*
 * Works as a click callback that starts audiobook playback, passing the shared queue and target
 * states, the chosen track as the target and every track of the item as the queue.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.MutableState

internal class PlayAudiobookAction(
    private val item: AudiobookLibraryItem,
    private val track: AudioTrackFile,
    private val playbackQueueState: MutableState<List<AudioPlaybackTarget>>,
    private val playbackTargetState: MutableState<AudioPlaybackTarget?>
) : () -> Unit {
    override fun invoke() {
        startAudiobookPlayback(
            playbackQueueState,
            playbackTargetState,
            track.toAudioPlaybackTarget(
                "audiobooks",
                item.author.takeIf { it.isNotBlank() } ?: "Audiobook"
            ),
            item.tracks.map { audioTrack ->
                audioTrack.toAudioPlaybackTarget(
                    "audiobooks",
                    item.author.takeIf { it.isNotBlank() } ?: "Audiobook"
                )
            }
        )
    }
}
