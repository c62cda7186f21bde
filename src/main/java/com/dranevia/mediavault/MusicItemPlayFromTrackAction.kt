/*
 * Has the same body as MusicItemPlayAction. It starts the chosen track through
 * musicSectionStartAudioPlayback, with the item's full track list, built with library "music" and
 * the item's artist name, as the queue.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.MutableState

class MusicItemPlayFromTrackAction(
    private val item: MusicLibraryItem,
    private val track: AudioTrackFile,
    private val playbackQueue: MutableState<List<AudioPlaybackTarget>>,
    private val playbackTarget: MutableState<AudioPlaybackTarget?>
) : () -> Unit {
    override fun invoke() {
        musicSectionStartAudioPlayback(
            playbackQueue = playbackQueue,
            playbackTarget = playbackTarget,
            target = track.toAudioPlaybackTarget("music", item.artistName),
            queue = item.tracks.map {
                it.toAudioPlaybackTarget("music", item.artistName)
            }
        )
    }
}
