/*
 * Draws a resume hint inside a row: a rounded play-circle icon, a small gap, then the given label
 * text.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ResumeLabelContent(
    private val resumeLabel: String
) {
    @Composable
    fun RowScope.Content() {
        // With a null contentDescription, accessibility services skip the icon and announce only
        // the label text beside it.
        Icon(
            imageVector = Icons.Rounded.PlayCircle,
            contentDescription = null,
            modifier = Modifier.size(17.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text(resumeLabel)
    }
}
