/*
 * Draws the skip-previous icon, white when currentIndex is above 0 and VaultMuted at the first
 * item; reading the state makes the tint follow index changes.
 */
package com.dranevia.mediavault

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class PreviousVideoIcon(
    val currentIndex: MutableState<Int>
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // Index 0 gives muted and any index from 1 up gives white, with no check against a queue
        // length.
        Icon(
            Icons.Rounded.SkipPrevious,
            contentDescription = "Previous video",
            tint = if (currentIndex.value > 0) Color.White else VaultMuted
        )
    }
}
