/*
 * Shows three summary chips for a music library item inside a FlowRow, in this order: album count,
 * track count, and total size formatted by formatBytes.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package com.dranevia.mediavault

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable

class MusicItemChips(
    private val item: MusicLibraryItem
) : @Composable (FlowRowScope) -> Unit {
    @Composable
    override fun invoke(flowRowScope: FlowRowScope) {
        with(flowRowScope) {
            LibraryChip(label = "${item.albumCount} albums")
            LibraryChip(label = "${item.trackCount} tracks")
            LibraryChip(label = formatBytes(bytes = item.sizeBytes))
        }
    }
}
