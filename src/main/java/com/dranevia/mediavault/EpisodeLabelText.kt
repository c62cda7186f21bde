/*
 * Shows one queued video's episode label on a single ellipsized line, falling back to its title
 * when the label is empty or whitespace-only.
 */
package com.dranevia.mediavault

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

internal class EpisodeLabelText(
    val queued: VideoPlaybackTarget
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        Text(
            queued.episodeLabel.ifBlank { queued.title },
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
