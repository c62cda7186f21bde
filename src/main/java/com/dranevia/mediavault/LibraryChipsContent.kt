/*
 * Renders two chips in a flow row for an audiobook: its track count as text and its total size
 * formatted through formatBytes.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package com.dranevia.mediavault

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable

internal class LibraryChipsContent(
    private val item: AudiobookLibraryItem
) {
    @Composable
    fun FlowRowScope.Content() {
        LibraryChip("${item.trackCount} tracks")
        LibraryChip(formatBytes(item.sizeBytes))
    }
}
