/*
 * Resolves which chapter window holds a given page and finds neighbouring chapters by key.
 */
package com.dranevia.mediavault

object ReaderNavigation {
  const val AllChaptersKey = "__all__"

  fun defaultChapterKey(chapters: List<ReadingChapterWindow>, resumePageIndex: Int?): String {
    val resumedChapter = chapterForPage(chapters, resumePageIndex ?: 0)
    // A null resume index means page 0, and an empty chapter list falls back to AllChaptersKey.
    return resumedChapter?.key ?: chapters.firstOrNull()?.key ?: AllChaptersKey
  }

  fun chapterForPage(chapters: List<ReadingChapterWindow>, pageIndex: Int): ReadingChapterWindow? {
    // Windows are half-open ranges, so start 3 and end 7 cover pages 3 to 6.
    return chapters.firstOrNull { pageIndex >= it.startPage && pageIndex < it.endPageExclusive }
  }

  fun previousChapter(
    chapters: List<ReadingChapterWindow>,
    currentKey: String,
  ): ReadingChapterWindow? {
    val currentIndex = chapters.indexOfFirst { it.key == currentKey }
    // An unknown key gives index -1, so this returns null, but nextChapter returns the first
    // chapter.
    return chapters.getOrNull(currentIndex - 1)
  }

  fun nextChapter(chapters: List<ReadingChapterWindow>, currentKey: String): ReadingChapterWindow? {
    val currentIndex = chapters.indexOfFirst { it.key == currentKey }
    return chapters.getOrNull(currentIndex + 1)
  }

  fun canSwipeAdvanceContinuousChapter(
    lastVisibleIndex: Int,
    visiblePageCount: Int,
  ): Boolean {
    // Zero visible pages never allow advancing.
    return visiblePageCount > 0 && lastVisibleIndex >= visiblePageCount - 1
  }
}
