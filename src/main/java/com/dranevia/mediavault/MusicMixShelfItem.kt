/*
 * Renders the "Made for you" shelf of mixes as one lazy-list entry. It keeps one remembered
 * handler that turns a chosen mix into a playback start and passes it with the mix rows to
 * MusicMixShelf.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class MusicMixShelfItem(
    private val mixRows: List<Pair<String, List<AudioPlaybackTarget>>>,
    private val playbackQueue: MutableState<List<AudioPlaybackTarget>>,
    private val playbackTarget: MutableState<AudioPlaybackTarget?>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // The entry skips only when the bits under 0x11 equal 16 and the composer is skipping.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -833385149,
                changed,
                -1,
                "com.dranevia.mediavault.MusicSection.<anonymous>.<anonymous>.<anonymous> (MediaVaultApp.kt:1235)"
            )
        }

        // Queue handler, created once and kept across recompositions
        composer.startReplaceGroup(1510467653)
        var onStartQueue = composer.rememberedValue()
        // No inputs are compared here, so the handler is built only when the slot is empty and
        // every later pass reuses that same lambda.
        if (onStartQueue === Composer.Empty) {
            // An empty mix does nothing; otherwise the mix's first target starts playing with the
            // whole mix as the queue, so [A, B, C] plays A with queue [A, B, C].
            onStartQueue = { queue: List<AudioPlaybackTarget> ->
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
            composer.updateRememberedValue(onStartQueue)
        }
        composer.endReplaceGroup()

        MusicMixShelf(
            title = "Made for you",
            mixes = mixRows,
            onStartQueue = onStartQueue as (List<AudioPlaybackTarget>) -> Unit,
            composer,
            390
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
