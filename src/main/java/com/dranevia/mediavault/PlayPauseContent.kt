/*
 * Draws row content whose icon and label both follow videoPlaying: while it is true a pause icon
 * and "Pause" show, otherwise a play icon and "Play".
 */
package com.dranevia.mediavault

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PauseCircle
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PlayPauseContent(
    val videoPlaying: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Reading videoPlaying.value subscribes this composable to the state, so one change
        // redraws icon and text together; the 19dp icon has no content description, so the text
        // beside it carries the meaning.
        Icon(
            if (videoPlaying.value) Icons.Rounded.PauseCircle else Icons.Rounded.PlayCircle,
            contentDescription = null,
            modifier = Modifier.size(19.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text(if (videoPlaying.value) "Pause" else "Play")
    }
}
