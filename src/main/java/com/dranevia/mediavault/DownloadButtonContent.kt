/*
 * Renders a button's content row: a download icon, an 8 dp gap, and a label with the count of ids
 * in the shared selection list.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class DownloadButtonContent(private val selectedIds: SnapshotStateList<String>) {
    @Composable
    operator fun RowScope.invoke() {
        Icon(Icons.Rounded.Download, null)
        Spacer(Modifier.width(8.dp))
        // Reading size from the snapshot list makes this label recompose whenever ids are added or
        // removed.
        Text("Download selected (${selectedIds.size})")
    }
}
