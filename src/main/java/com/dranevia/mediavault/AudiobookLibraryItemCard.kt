/*
 * Renders one library entry, chosen by index, inside an OutlineCard. The card's content comes from
 * AudiobookSectionCardContent. That content receives the item together with the shared progress,
 * queue and playback-target states, which this class holds and passes through unchanged.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AudiobookLibraryItemCard(
    private val items: List<AudiobookLibraryItem>,
    private val audiobookProgress: MutableState<Map<String, AudioProgressSnapshot>>,
    private val playbackQueue: MutableState<List<AudioPlaybackTarget>>,
    private val playbackTarget: MutableState<AudioPlaybackTarget?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
                    // The index must lie within items' bounds, or items[index] throws.
                    val item = items[index]
                    OutlineCard {
                        with(AudiobookSectionCardContent(item, audiobookProgress, playbackQueue, playbackTarget)) { Content() }
                    }
    }
}
