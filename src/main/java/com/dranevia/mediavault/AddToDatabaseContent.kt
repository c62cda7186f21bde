/*
 * Renders the icon and label for an add action inside a row, with a shorter label when `isCompact`
 * is true.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.AddToDatabaseContent(isCompact: Boolean) {
    // The content description is null, so accessibility relies on the adjacent text label.
    Icon(
        imageVector = Icons.Rounded.Download,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(Modifier.width(6.dp))
    // A single line with ellipsis keeps the label from wrapping the row.
    Text(
        text = if (isCompact) "Add" else "Add to database",
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
