/*
 * Renders the streaming hero as one lazy-list entry, showing library totals with play-all and
 * shuffle-all actions. Both actions draw on the same list of targets and write the shared queue
 * and current-target states. Each handler sits in its own replace group and is rebuilt only when
 * that list changes.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class MusicStreamingHeroItem(
    private val allTargets: List<AudioPlaybackTarget>,
    private val library: MutableState<MusicLibraryResponse>,
    private val playbackQueue: MutableState<List<AudioPlaybackTarget>>,
    private val playbackTarget: MutableState<AudioPlaybackTarget?>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // Skips only when the bits under 0x11 equal 16 and the composer is skipping.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -142037946,
                changed,
                -1,
                "com.dranevia.mediavault.MusicSection.<anonymous>.<anonymous>.<anonymous> (MediaVaultApp.kt:1222)"
            )
        }
        // Both totals are read from the current library response on each pass, so the hero follows
        // library updates.
        val trackCount = musicSectionLibrary(library).totalTracks
        val artistCount = musicSectionLibrary(library).totalArtists

        // Play handler, kept across recompositions while the targets are the same
        composer.startReplaceGroup(1510449868)
        // The targets are compared by identity, so a new list instance rebuilds the handler even
        // when its contents are equal.
        val playTargetsChanged = composer.changedInstance(allTargets)
        var onPlayAll = composer.rememberedValue()
        if (playTargetsChanged || onPlayAll === Composer.Empty) {
            onPlayAll = {
                allTargets.firstOrNull()?.let { target ->
                    musicSectionStartAudioPlayback(
                        playbackQueue = playbackQueue,
                        playbackTarget = playbackTarget,
                        target = target,
                        queue = allTargets
                    )
                }
                Unit
            }
            composer.updateRememberedValue(onPlayAll)
        }
        composer.endReplaceGroup()

        // Shuffle handler, kept across recompositions while the targets are the same
        composer.startReplaceGroup(1510453361)
        // This group keeps its own stored copy of the targets, so the check repeats here rather
        // than reusing the play group's result.
        val shuffleTargetsChanged = composer.changedInstance(allTargets)
        var onShuffleAll = composer.rememberedValue()
        if (shuffleTargetsChanged || onShuffleAll === Composer.Empty) {
            onShuffleAll = {
                val queue = allTargets.shuffled()
                queue.firstOrNull()?.let { target ->
                    musicSectionStartAudioPlayback(
                        playbackQueue = playbackQueue,
                        playbackTarget = playbackTarget,
                        target = target,
                        queue = queue
                    )
                }
                Unit
            }
            composer.updateRememberedValue(onShuffleAll)
        }
        composer.endReplaceGroup()

        MusicStreamingHero(
            trackCount = trackCount,
            artistCount = artistCount,
            onPlayAll = onPlayAll as () -> Unit,
            onShuffleAll = onShuffleAll as () -> Unit,
            composer,
            0
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
