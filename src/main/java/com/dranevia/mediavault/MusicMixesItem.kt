/*
 * Renders one lazy-list item holding a "Your mixes" shelf built from label-and-track-list pairs.
 * Tapping play on a mix hands its track list and first track to musicSectionStartAudioPlayback,
 * along with the shared queue and target states.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

internal class MusicMixesItem(
    private val mixRows: List<Pair<String, List<AudioPlaybackTarget>>>,
    private val playbackQueue: MutableState<List<AudioPlaybackTarget>>,
    private val playbackTarget: MutableState<AudioPlaybackTarget?>,
) : (LazyListScope) -> Unit {
    override operator fun invoke(listScope: LazyListScope) {
        listScope.item {
            MusicMixShelf(
                title = "Your mixes",
                mixes = mixRows,
            ) onPlay@{ mix ->
                val firstTrack = mix.firstOrNull()
                    ?: return@onPlay
                // An empty mix returns early, so the queue and current target are left unchanged.
                musicSectionStartAudioPlayback(
                    playbackQueue,
                    playbackTarget,
                    firstTrack,
                    mix,
                )
            }
        }
    }
}
