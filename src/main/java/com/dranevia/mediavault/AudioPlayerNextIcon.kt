/*
 * Draws the skip-next icon as a composable function object, tinted VaultText while a later track
 * exists in effectiveQueue and VaultMuted at the last index or when the queue is empty.
 */
package com.dranevia.mediavault

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AudioPlayerNextIcon(
    private val effectiveQueue: List<AudioPlaybackTarget>,
    private val currentIndex: MutableState<Int>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            Icons.Rounded.SkipNext,
            "Next track",
            tint = if (currentIndex.value < effectiveQueue.lastIndex) VaultText else VaultMuted
        )
    }
}
