/*
 * Derives reading progress from a saved page index. It builds a lowercased key per section and
 * item, clamps the resume page into range, and gives Unread, InProgress or Finished for whole
 * items or chapter windows. A null index means the item was never opened.
 */
package com.dranevia.mediavault

import java.util.Locale

object ReadingProgressTracker {
    fun progressKey(sectionLabel: String, itemId: String): String {
        return "${sectionLabel.trim().lowercase(Locale.ROOT)}:$itemId"
    }

    fun resumePage(pageIndex: Int?, pageCount: Int): Int {
        // Keeps the range valid when pageCount is 0; page 9 of 5 pages resumes at 4.
        val lastIndex = (pageCount - 1).coerceAtLeast(0)
        return (pageIndex ?: 0).coerceIn(0, lastIndex)
    }

    fun itemState(pageIndex: Int?, pageCount: Int): ReadingProgressState {
        return when {
            pageIndex == null -> ReadingProgressState.Unread
            // With no known page count, completion cannot be judged, so a saved index stays
            // InProgress.
            pageCount <= 0 -> ReadingProgressState.InProgress
            pageIndex >= pageCount - 1 -> ReadingProgressState.Finished
            else -> ReadingProgressState.InProgress
        }
    }

    fun chapterState(window: ReadingChapterWindow, pageIndex: Int?): ReadingProgressState {
        if (pageIndex == null || pageIndex < window.startPage) return ReadingProgressState.Unread
        // The window's last page is endPageExclusive - 1; with startPage 10 and end 15, reaching
        // page 14 finishes the chapter.
        return if (pageIndex >= window.endPageExclusive - 1) {
            ReadingProgressState.Finished
        } else {
            ReadingProgressState.InProgress
        }
    }
}
