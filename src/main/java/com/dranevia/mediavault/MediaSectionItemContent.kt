/*
 * Renders one lazy list entry as a library video card. It casts the indexed item to
 * VideoLibraryItem and gives the card a playback action built from three shared mutable states.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class MediaSectionItemContent(
    private val items: List<Any?>,
    private val selectedEpisodePickerItem: MutableState<VideoLibraryItem?>,
    private val selectedPlaybackQueue: MutableState<List<VideoPlaybackTarget>>,
    private val selectedPlaybackTarget: MutableState<VideoPlaybackTarget?>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException if the entry at index is not a VideoLibraryItem.
        val item = items[index] as VideoLibraryItem
        LibraryVideoCard(
            item = item,
            // The click handler is only rebuilt when the item changes.
            onAction = remember(item) {
                // The three states are not remember keys, so this lambda keeps whatever state
                // objects it first captured until item changes.
                MediaSectionPlaybackAction(
                    item = item,
                    selectedEpisodePickerItem = selectedEpisodePickerItem,
                    selectedPlaybackQueue = selectedPlaybackQueue,
                    selectedPlaybackTarget = selectedPlaybackTarget
                )
            }
        )
    }
}
