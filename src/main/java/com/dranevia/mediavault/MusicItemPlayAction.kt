/*
 * Starts playback at the chosen track by calling musicSectionStartAudioPlayback. Every track of
 * the item becomes the queue, and each entry is built with library "music" and the item's artist
 * name.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.MutableState

class MusicItemPlayAction(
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
                // The queue entries are built with the same arguments as target.
                it.toAudioPlaybackTarget("music", item.artistName)
            }
        )
    }
}
