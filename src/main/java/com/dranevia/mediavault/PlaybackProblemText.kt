/*
 * Shows the given message in a column as a muted 13sp line prefixed with "Playback problem:".
 */
package com.dranevia.mediavault

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal class PlaybackProblemText(
    val message: String
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        Text("Playback problem: $message", color = VaultMuted, fontSize = 13.sp)
    }
}
