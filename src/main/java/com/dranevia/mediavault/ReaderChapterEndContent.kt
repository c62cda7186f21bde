/*
 * Shows the chapter-end prompt as a lazy-list item, holding the reader's current and neighbouring
 * chapters plus reader state shared with the caller. Each navigation callback passes the same
 * shared states and the chosen chapter to openChapter. A missing neighbour makes its callback do
 * nothing.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Implements a composable function type over LazyItemScope, so an instance can stand in for a lazy
 * item lambda; its MutableState fields belong to the caller, so writes here are visible there.
 */
internal class ReaderChapterEndContent(
    private val currentChapter: ReadingChapterWindow,
    private val previousChapter: ReadingChapterWindow?,
    private val nextChapter: ReadingChapterWindow?,
    private val continuousAtChapterEnd: Boolean,
    private val chapterSwipeProgress: MutableState<Float>,
    private val scope: CoroutineScope,
    private val chapterKey: MutableState<String>,
    private val totalPageCount: Int,
    private val onProgressChanged: (Int, Int) -> Unit,
    private val currentPageIndex: MutableState<Int>,
    private val continuousListState: LazyListState,
    private val pagerState: PagerState,
    private val mode: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The item scope goes unused; reading chapterSwipeProgress.value during composition makes the
     * prompt recompose on each progress change.
     */
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        ChapterEndPrompt(
            currentChapterLabel = currentChapter.label,
            previousChapterLabel = previousChapter?.label,
            nextChapterLabel = nextChapter?.label,
            swipeProgress = chapterSwipeProgress.value,
            onPrevious = {
                previousChapter?.let { chapter ->
                    openChapter(
                        scope,
                        chapterKey,
                        chapterSwipeProgress,
                        totalPageCount,
                        onProgressChanged,
                        currentPageIndex,
                        continuousListState,
                        pagerState,
                        mode,
                        chapter
                    )
                }
            },
            onNext = {
                nextChapter?.let { chapter ->
                    openChapter(
                        scope,
                        chapterKey,
                        chapterSwipeProgress,
                        totalPageCount,
                        onProgressChanged,
                        currentPageIndex,
                        continuousListState,
                        pagerState,
                        mode,
                        chapter
                    )
                }
            },
            onSwipeProgress = { progress -> chapterSwipeProgress.value = progress },
            onSwipeFinished = {
                nextChapter?.let { chapter ->
                    openChapter(
                        scope,
                        chapterKey,
                        chapterSwipeProgress,
                        totalPageCount,
                        onProgressChanged,
                        currentPageIndex,
                        continuousListState,
                        pagerState,
                        mode,
                        chapter
                    )
                }
            },
            showEdgeIndicators = continuousAtChapterEnd
        )
    }
}
