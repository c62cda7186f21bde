package com.dranevia.mediavault

import androidx.compose.runtime.Composable

/**
 * Progress, queue and target are passed as MutableState objects, not their values, so the card
 * content and the list owner work on the same state.
 */
internal class AudiobookLibraryItemCard(
    private val items: List<AudiobookLibraryItem>,
    private val audiobookProgress: androidx.compose.runtime.MutableState<Map<String, AudioProgressSnapshot>>,
    private val playbackQueue: androidx.compose.runtime.MutableState<List<AudioPlaybackTarget>>,
    private val playbackTarget: androidx.compose.runtime.MutableState<AudioPlaybackTarget?>
) : @Composable (androidx.compose.foundation.lazy.LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: androidx.compose.foundation.lazy.LazyItemScope,
        index: Int
    ) {
                    val item = items[index]
                    OutlineCard {
                        with(AudiobookSectionCardContent(item, audiobookProgress, playbackQueue, playbackTarget)) { Content() }
                    }
    }
}
