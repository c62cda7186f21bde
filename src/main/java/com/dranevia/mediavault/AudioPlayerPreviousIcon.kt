/*
 * Draws the skip-previous icon as a composable function object, tinted VaultText when currentIndex
 * is above 0 and VaultMuted on the first track, with no queue needed.
 */
package com.dranevia.mediavault

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AudioPlayerPreviousIcon(
    private val currentIndex: MutableState<Int>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            Icons.Rounded.SkipPrevious,
            "Previous track",
            tint = if (currentIndex.value > 0) VaultText else VaultMuted
        )
    }
}
