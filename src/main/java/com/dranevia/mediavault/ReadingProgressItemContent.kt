/*
 * Builds the per-index renderer for a lazy list of library reading entries, showing each entry in
 * an outline card with its reading progress.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Saved progress is looked up under a key built from the section label and the item id. A missing
 * entry gives a null page, and ReadingProgressTracker turns that page and the item's page count
 * into a state and a resume page.
 */
@Composable
internal fun ReadingProgressItemContent(
    items: List<ReadingLibraryItem>,
    sectionLabel: String,
    progressByKey: Map<String, Int>,
    onOpenReader: (ReadingLibraryItem) -> Unit
): (@Composable LazyItemScope.(index: Int) -> Unit) = { index: Int ->
    val item = items[index]
    val progressKey = ReadingProgressTracker.progressKey(sectionLabel, item.id)
    val progressPage = progressByKey[progressKey]
    val progressState = ReadingProgressTracker.itemState(progressPage, item.pageCount)
    val resumePage = ReadingProgressTracker.resumePage(progressPage, item.pageCount)
    OutlineCard(content = {
        ReadingSectionOutlineContent(progressState, resumePage, item, onOpenReader)
    })
}
