/*
 * Draws the skip-next icon, white when a later queue item exists and VaultMuted otherwise; reading
 * currentIndex here makes the tint follow index changes.
 */
package com.dranevia.mediavault

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class NextVideoIcon(
    val effectiveQueue: List<VideoPlaybackTarget>,
    val currentIndex: MutableState<Int>
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // Only the tint reacts; e.g. index 2 in a 3-item queue (lastIndex 2) shows muted, index 1
        // shows white.
        Icon(
            Icons.Rounded.SkipNext,
            contentDescription = "Next video",
            tint = if (currentIndex.value < effectiveQueue.lastIndex) Color.White else VaultMuted
        )
    }
}
