/*
 * Draws the central play/pause icon as a composable function object whose image and label follow
 * audioPlaying.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PauseCircle
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class AudioPlayerPlayPauseIcon(
    private val audioPlaying: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading audioPlaying.value during composition makes the icon recompose when playback
        // starts or stops, switching between the pause and play images and labels; its size and
        // tint are fixed here, not taken from the theme.
        Icon(
            if (audioPlaying.value) Icons.Rounded.PauseCircle else Icons.Rounded.PlayCircle,
            contentDescription = if (audioPlaying.value) "Pause" else "Play",
            modifier = Modifier.size(38.dp),
            tint = Color(0xFF062017)
        )
    }
}
