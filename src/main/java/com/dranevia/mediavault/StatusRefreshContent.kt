/*
 * Lays out a refresh icon, a small gap and a label inside a row, reading a shared loading flag to
 * choose the label.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Content of the status refresh button.
@Composable
internal fun RowScope.StatusRefreshContent(loading: MutableState<Boolean>) {
    // A null content description keeps screen readers from announcing the icon separately from the
    // text label beside it.
    Icon(imageVector = Icons.Rounded.Refresh, contentDescription = null)
    Spacer(Modifier.width(6.dp))
    // Reading loading.value here recomposes the label whenever its owner changes the flag. For
    // example, true shows "Refreshing…".
    Text(if (loading.value) "Refreshing…" else "Refresh")
}
