/*
 * Binds one library item to the episode picker, playback queue and playback target states, and
 * starts playback for it through startPlayback when invoked.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.MutableState

internal class MediaSectionPlaybackAction(
    private val item: VideoLibraryItem,
    private val selectedEpisodePickerItem: MutableState<VideoLibraryItem?>,
    private val selectedPlaybackQueue: MutableState<List<VideoPlaybackTarget>>,
    private val selectedPlaybackTarget: MutableState<VideoPlaybackTarget?>
) : () -> Unit {
    override fun invoke() {
        startPlayback(selectedEpisodePickerItem, selectedPlaybackQueue, selectedPlaybackTarget, item)
    }
}
