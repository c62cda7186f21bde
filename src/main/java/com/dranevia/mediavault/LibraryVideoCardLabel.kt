/*
 * Draws row content for a library item: an 18dp play icon with no content description, an 8dp gap,
 * then the label MediaVaultChrome builds from the item's video count.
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

internal class LibraryVideoCardLabel(
    val item: VideoLibraryItem
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Icon(Icons.Rounded.PlayCircle, null, Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        // Only videoCount feeds this label, so other fields of the item never change the text.
        Text(MediaVaultChrome.libraryVideoActionLabel(item.videoCount))
    }
}
