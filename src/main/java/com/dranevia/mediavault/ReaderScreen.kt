/*
 * Shows a full-screen reader dialog for one session. It loads the pages and soundtracks once per
 * session and groups the pages into chapter windows with readingChapterWindows. visiblePagesOf
 * keeps only the selected chapter's pages, which appear in either a horizontal pager or a
 * continuous vertical list. A collector follows the active view's position and writes a resume
 * page into the shared progress map. openChapter and the mode toggles move the views, and a
 * MediaPlayer streams the selected chapter's soundtrack from the server.
 */
package com.dranevia.mediavault

import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * ReaderScreen compares mode.value against these two strings. Any other value falls into the paged
 * branches, because every check there is "== ReaderModeContinuous ... else".
 */
internal const val ReaderModePaged = "paged"
internal const val ReaderModeContinuous = "continuous"

/**
 * Chapter windows from the pages' chapter data, keyed "chapterIndex:chapter". A page opens a new
 * window when its chapter changes or its chapterPage is 1; pages without a chapter join none.
 */
internal fun readingChapterWindows(pages: List<ReadingPage>): List<ReadingChapterWindow> {
    // Windows are built in page order, so each new page can only extend the last window or start
    // another one.
    val windows = mutableListOf<ReadingChapterWindow>()
    pages.forEach { page ->
        val label = page.chapter ?: return@forEach
        // With no chapterIndex, the number is the count of windows so far plus one. For example,
        // the first such page of "A" gets "1:A", and the next gets "2:A" because the size is now
        // 1, so it starts another window instead of extending the first.
        val key = "${page.chapterIndex ?: (windows.size + 1)}:$label"
        val last = windows.lastOrNull()
        // chapterPage 1 forces a new window even under an equal key. So two runs of "1:A" whose
        // second run starts at chapterPage 1 give two windows with the same key, and lookups by
        // key then find the first.
        if (last != null && last.key == key && page.chapterPage != 1) {
            // The end comes from page.index, not list position. Any chapterless pages between two
            // pages of one window fall inside its index range, and visiblePagesOf will show them.
            windows[windows.lastIndex] = last.copy(endPageExclusive = page.index + 1)
        } else {
            // A new window covers just this page, so pages with indices 0 and 1 in chapter "One"
            // (chapterIndex 1) give key "1:One" with the range 0 until 2.
            windows += ReadingChapterWindow(key, label, page.index, page.index + 1)
        }
    }
    return windows
}

/** Selects the chapter, moves the shown view to its first page and saves that page as read. */
internal fun openChapter(
    scope: CoroutineScope,
    chapterKey: MutableState<String>,
    chapterSwipeProgress: MutableState<Float>,
    totalPageCount: Int,
    onProgressChanged: (Int, Int) -> Unit,
    currentPageIndex: MutableState<Int>,
    continuousListState: LazyListState,
    pagerState: PagerState,
    mode: MutableState<String>,
    chapter: ReadingChapterWindow,
) {
    // Changing the key makes ReaderScreen recompute visiblePages to this window, so position 0 of
    // either view becomes chapter.startPage.
    chapterKey.value = chapter.key
    // The swipe bar restarts empty for the newly opened chapter.
    chapterSwipeProgress.value = 0f
    currentPageIndex.value = chapter.startPage
    // The total is the full page count, not the chapter's, which matches what the position
    // collector reports.
    onProgressChanged(chapter.startPage, totalPageCount)
    // The view not shown is moved when the mode switches to it.
    scope.launch {
        // Only the active view is scrolled. The toggles request a scroll for the other view with
        // positionOf before they switch to it.
        if (mode.value == ReaderModeContinuous) continuousListState.scrollToItem(0) else pagerState.scrollToPage(0)
    }
}

/**
 * End of a chapter: the chapter actions, and with showEdgeIndicators a swipe up that opens the next
 * chapter once it passes MediaVaultChrome.nextChapterSwipeThresholdDp.
 */
@Composable
internal fun ChapterEndPrompt(
    currentChapterLabel: String,
    previousChapterLabel: String?,
    nextChapterLabel: String?,
    swipeProgress: Float,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onSwipeProgress: (Float) -> Unit,
    onSwipeFinished: () -> Unit,
    showEdgeIndicators: Boolean,
) {
    // The threshold is converted from dp to pixels, because drag amounts arrive in pixels.
    val threshold = with(LocalDensity.current) { MediaVaultChrome.nextChapterSwipeThresholdDp.dp.toPx() }
    // The callbacks are held as updated state because pointerInput restarts only when the
    // threshold changes. Without this, the gesture would keep calling the lambdas from the first
    // composition.
    val swipeProgressTo = rememberUpdatedState(onSwipeProgress)
    val swipeFinished = rememberUpdatedState(onSwipeFinished)
    // The gesture is attached only when indicators are shown and a next chapter exists, so there
    // is nothing to swipe toward otherwise.
    val swipe = if (showEdgeIndicators && nextChapterLabel != null) {
        Modifier.pointerInput(threshold) {
            var dragged = 0f
            // Leaving the gesture short of the threshold, or cancelling it, reports 0 so the bar
            // empties. Only a release at or past the threshold calls swipeFinished.
            detectVerticalDragGestures(
                onDragStart = { dragged = 0f },
                onDragEnd = { if (dragged >= threshold) swipeFinished.value() else swipeProgressTo.value(0f) },
                onDragCancel = { swipeProgressTo.value(0f) },
            ) { change, dragAmount ->
                change.consume()
                // Upward drags have a negative dragAmount, so subtracting it grows dragged.
                // Downward movement can shrink it but never below 0.
                dragged = (dragged - dragAmount).coerceAtLeast(0f)
                // For example, with a threshold of 200 px, an upward drag of 50 px gives dragged
                // 50 and progress 0.25. At 260 px the progress is clamped to 1.
                swipeProgressTo.value((dragged / threshold).coerceIn(0f, 1f))
            }
        }
    } else {
        Modifier
    }
    // The swipe modifier comes before the background and padding, so the whole panel, padding
    // included, takes the drag.
    Column(
        modifier = Modifier.fillMaxWidth().then(swipe).background(VaultPanel).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("End of $currentChapterLabel", color = VaultText, fontWeight = FontWeight.SemiBold)
        if (showEdgeIndicators && nextChapterLabel != null) {
            // The bar shows the swipeProgress the caller passes in. The prompt keeps no progress
            // of its own, so the caller must store what onSwipeProgress reports.
            LinearProgressIndicator(progress = { swipeProgress }, modifier = Modifier.fillMaxWidth())
            Text("Swipe up for $nextChapterLabel", color = VaultMuted, fontSize = 12.sp)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each button appears only when that neighbouring chapter exists, so a single chapter
            // shows no navigation buttons.
            previousChapterLabel?.let { label -> OutlinedButton(onClick = onPrevious) { Text("Previous: $label", color = VaultText) } }
            nextChapterLabel?.let { label -> Button(onClick = onNext) { Text("Next: $label") } }
        }
    }
}

/** The reader the shell shows while a session is open: pages of one chapter, paged or continuous, with its soundtrack. */
@Composable
internal fun ReaderScreen(
    session: ReaderSession,
    api: MediaVaultApiService,
    serverUrl: String,
    readingProgressState: MutableState<Map<String, Int>>,
    onClose: () -> Unit,
) {
    val item = session.item
    val scope = rememberCoroutineScope()
    // The states keyed on session start fresh when a different session is shown.
    val pages = remember(session) { mutableStateOf<List<ReadingPage>>(emptyList()) }
    val soundtracks = remember(session) { mutableStateOf<List<ReadingSoundtrack>>(emptyList()) }
    val loadError = remember(session) { mutableStateOf<String?>(null) }
    val chapterKey = remember(session) { mutableStateOf("") }
    val currentPageIndex = remember(session) { mutableStateOf(session.initialPageIndex) }
    // Mode, menu, swipe and player states are not keyed on session, so the chosen mode carries
    // over to the next session.
    val mode = remember { mutableStateOf(ReaderModePaged) }
    val chapterMenuOpen = remember { mutableStateOf(false) }
    val chapterSwipeProgress = remember { mutableStateOf(0f) }
    val soundtrackPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    val soundtrackReady = remember { mutableStateOf(false) }
    val soundtrackPlaying = remember { mutableStateOf(false) }
    // Windows are rebuilt only when a new pages list is assigned, which here happens once per
    // successful load.
    val chapters = remember(pages.value) { readingChapterWindows(pages.value) }
    // Before loading, or while chapterKey matches no window, this holds every page, because
    // visiblePagesOf falls back to the full list.
    val visiblePages = remember(pages.value, chapterKey.value) { visiblePagesOf(pages.value, chapters, chapterKey.value) }
    // The page count is read through a lambda, so the pager follows visiblePages as it changes.
    val pagerState = rememberPagerState { visiblePages.size }
    val continuousListState = rememberLazyListState()
    // currentChapter is null while the key is "" or unknown. That hides the end-of-chapter prompt
    // and item, and it means nextChapter is not looked up.
    val currentChapter = chapters.firstOrNull { it.key == chapterKey.value }
    val previousChapter = ReaderNavigation.previousChapter(chapters, chapterKey.value)
    val nextChapter = currentChapter?.let { ReaderNavigation.nextChapter(chapters, it.key) }
    val progressKey = ReadingProgressTracker.progressKey(session.sectionLabel, item.id)
    // Assigning map + pair creates a new map, so readers of readingProgressState see the new
    // resume page for progressKey.
    val onProgressChanged: (Int, Int) -> Unit = { pageIndex, totalPageCount ->
        readingProgressState.value += progressKey to ReadingProgressTracker.resumePage(pageIndex, totalPageCount)
    }
    // A page outside the visible chapter has no position, so -1 is raised to 0, which is the
    // chapter's first page.
    fun positionOf(pageIndex: Int) = visiblePages.indexOfFirst { it.index == pageIndex }.coerceAtLeast(0)

    // The effect runs again for each new session and loads pages and soundtracks in one request.
    LaunchedEffect(session) {
        runCatching { api.readingPages(item.id) }
            .onSuccess { response ->
                val windows = readingChapterWindows(response.pages)
                // The chapter and position are worked out from the response before any state is
                // written. The scroll requests then apply on the first layout with the new pages.
                val key = ReaderNavigation.defaultChapterKey(windows, session.initialPageIndex)
                // For example, if the initial page is index 12 and the default window spans 10
                // until 20, the position is 2.
                val position = visiblePagesOf(response.pages, windows, key).indexOfFirst { it.index == session.initialPageIndex }.coerceAtLeast(0)
                pagerState.requestScrollToPage(position)
                continuousListState.requestScrollToItem(position)
                soundtracks.value = response.soundtracks
                chapterKey.value = key
                // Pages are assigned last. That assignment rebuilds chapters and visiblePages and
                // fills both views.
                pages.value = response.pages
            }
            .onFailure { loadError.value = "The pages could not be loaded: ${it.message ?: it.javaClass.simpleName}" }
    }
    // The page shown in the active view is the page read.
    LaunchedEffect(mode.value, visiblePages) {
        // Nothing is collected until pages exist, so the initial page is not overwritten by
        // position 0 of an empty view.
        if (visiblePages.isEmpty()) return@LaunchedEffect
        // The effect restarts when the mode or chapter changes, so it always watches the view on
        // screen.
        snapshotFlow { if (mode.value == ReaderModeContinuous) continuousListState.firstVisibleItemIndex else pagerState.currentPage }
            .collect { position ->
                visiblePages.getOrNull(position)?.let { page ->
                    currentPageIndex.value = page.index
                    // In continuous mode, the end-of-chapter item has position visiblePages.size.
                    // getOrNull gives null there, so reaching it does not change the page.
                    onProgressChanged(page.index, pages.value.size)
                }
            }
    }

    // The track follows the current chapter. When it changes, the effect key changes and a new
    // player is built for it.
    val track = ReaderSoundtrackSelector.selectedTrackForChapter(soundtracks.value, currentChapter, -1)
    DisposableEffect(item.id, track?.index) {
        // With no track, no player is made, and the Play button stays hidden because it needs a
        // track.
        if (track == null) return@DisposableEffect ReaderEmptyDisposable()
        val player = MediaPlayer()
        soundtrackPlayer.value = player
        // Ready and playing are only set once preparation finishes. Until then the Play button
        // stays disabled.
        player.setOnPreparedListener {
            soundtrackReady.value = true
            if (track.autoPlay) {
                it.start()
                soundtrackPlaying.value = true
            }
        }
        player.setOnCompletionListener { soundtrackPlaying.value = false }
        // Errors from setDataSource or prepareAsync are swallowed. soundtrackReady then never
        // becomes true, so Play stays disabled.
        runCatching {
            player.setDataSource(
                bridgeAssetUrl(serverUrl, "api/bridge/api/v1/files/webtoon-soundtrack", mapOf("itemId" to item.id, "index" to track.index.toString())),
            )
            player.prepareAsync()
        }
        // The player and its three states go to ReaderSoundtrackDisposable, which runs when the
        // track or item changes or the screen leaves.
        ReaderSoundtrackDisposable(this, player, soundtrackPlayer, soundtrackReady, soundtrackPlaying)
    }

    // Turning off the platform default width lets the dialog span the whole screen width.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.fillMaxSize().background(Color.Black)) {
            Column(
                Modifier.fillMaxWidth().background(VaultPanel).padding(horizontal = 12.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(item.title, color = VaultText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        if (pages.value.isNotEmpty()) {
                            // The counter uses the page index across all pages, so index 4 of 30
                            // reads "Page 5 of 30" whichever chapter is open.
                            Text("Page ${currentPageIndex.value + 1} of ${pages.value.size}", color = VaultMuted, fontSize = 12.sp)
                        }
                    }
                    TextButton(onClick = onClose) { Text("Close", color = VaultText) }
                }
                // Scrolls sideways, so each control shows its label on one line at phone width.
                Row(
                    Modifier.heightIn(min = MediaVaultChrome.readerChapterDropdownHeightDp.dp).horizontalScroll(rememberScrollState()),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    if (chapters.isNotEmpty()) {
                        Box {
                            // The button shows "Chapters" until a window matches the current key.
                            OutlinedButton(onClick = { chapterMenuOpen.value = true }) {
                                Text(currentChapter?.label ?: "Chapters", color = VaultText, maxLines = 1)
                            }
                            DropdownMenu(expanded = chapterMenuOpen.value, onDismissRequest = { chapterMenuOpen.value = false }) {
                                chapters.forEach { chapter ->
                                    DropdownMenuItem(
                                        text = { Text(chapter.label) },
                                        trailingIcon = {
                                            Text(ReadingProgressTracker.chapterState(chapter, currentPageIndex.value).name, fontSize = 11.sp)
                                        },
                                        onClick = {
                                            chapterMenuOpen.value = false
                                            openChapter(scope, chapterKey, chapterSwipeProgress, pages.value.size, onProgressChanged,
                                                currentPageIndex, continuousListState, pagerState, mode, chapter)
                                        },
                                    )
                                }
                            }
                        }
                    }
                    // The scroll is requested before the mode changes, so the pager opens on the
                    // page that was being read.
                    VaultToggleButton(mode.value == ReaderModePaged, "Paged") {
                        pagerState.requestScrollToPage(positionOf(currentPageIndex.value))
                        mode.value = ReaderModePaged
                    }
                    // The same order applies here, so the list opens at the current page's
                    // position.
                    VaultToggleButton(mode.value == ReaderModeContinuous, "Continuous") {
                        continuousListState.requestScrollToItem(positionOf(currentPageIndex.value))
                        mode.value = ReaderModeContinuous
                    }
                    if (track != null) {
                        // The player comes from state the effect fills, so it can be null before
                        // the effect runs.
                        val player = soundtrackPlayer.value
                        TextButton(
                            enabled = soundtrackReady.value && player != null,
                            onClick = {
                                if (soundtrackPlaying.value) player?.pause() else player?.start()
                                soundtrackPlaying.value = !soundtrackPlaying.value
                            },
                        ) { Text(if (soundtrackPlaying.value) "Pause" else "Play", color = VaultText) }
                    }
                }
            }
            // A load error is shown above the pages area, which stays empty because pages never
            // load.
            loadError.value?.let { Text(it, color = VaultAccentWarm, modifier = Modifier.padding(12.dp)) }
            if (visiblePages.isNotEmpty()) {
                if (mode.value == ReaderModeContinuous) {
                    // derivedStateOf recomposes only when the yes/no answer changes, not on every
                    // scroll frame. It is keyed on visiblePages, so the size it uses stays
                    // current.
                    val continuousAtChapterEnd by remember(visiblePages) {
                        derivedStateOf {
                            MediaVaultChrome.allowContinuousReaderSwipeChapterAdvance &&
                            ReaderNavigation.canSwipeAdvanceContinuousChapter(
                                continuousListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1,
                                visiblePages.size,
                            )
                        }
                    }
                    // Items are keyed by page index, so a page keeps its slot state across
                    // recompositions. The key lambda asserts that every position has a key.
                    val pageKey = ReaderItemKeyLookup({ (it as ReadingPage).index }, visiblePages)
                    LazyColumn(state = continuousListState, modifier = Modifier.fillMaxSize()) {
                        items(
                            count = visiblePages.size,
                            key = { position -> pageKey(position)!! },
                            contentType = ReaderItemTypeLookup(ReaderNullContentType, visiblePages),
                        ) { position -> ReaderPageItemContent(visiblePages, serverUrl, session)(this, position) }
                        // The end-of-chapter item comes after the last page, at position
                        // visiblePages.size. It appears only when a chapter is selected.
                        currentChapter?.let { chapter ->
                            item {
                                ReaderChapterEndContent(chapter, previousChapter, nextChapter, continuousAtChapterEnd, chapterSwipeProgress, scope,
                                    chapterKey, pages.value.size, onProgressChanged, currentPageIndex, continuousListState, pagerState, mode)(this)
                            }
                        }
                    }
                } else {
                    // The weight gives the pager the height left over, so the prompt below still
                    // fits.
                    HorizontalPager(state = pagerState, modifier = Modifier.weight(1f).fillMaxWidth()) { position ->
                        ReaderPageContent(visiblePages, serverUrl, session)(this, position)
                    }
                    // The prompt appears only while the pager is on the chapter's last page.
                    // Indicators are turned off, so paged mode offers buttons but no swipe.
                    if (currentChapter != null && pagerState.currentPage == visiblePages.lastIndex) {
                        fun open(chapter: ReadingChapterWindow) = openChapter(scope, chapterKey, chapterSwipeProgress, pages.value.size,
                            onProgressChanged, currentPageIndex, continuousListState, pagerState, mode, chapter)
                        ChapterEndPrompt(
                            currentChapterLabel = currentChapter.label,
                            previousChapterLabel = previousChapter?.label,
                            nextChapterLabel = nextChapter?.label,
                            swipeProgress = chapterSwipeProgress.value,
                            onPrevious = { previousChapter?.let(::open) },
                            onNext = { nextChapter?.let(::open) },
                            onSwipeProgress = { chapterSwipeProgress.value = it },
                            onSwipeFinished = { nextChapter?.let(::open) },
                            showEdgeIndicators = false,
                        )
                    }
                }
            }
        }
    }
}

/** The pages of the chapter under chapterKey, or every page when no chapter window has that key. */
private fun visiblePagesOf(pages: List<ReadingPage>, chapters: List<ReadingChapterWindow>, chapterKey: String): List<ReadingPage> {
    // An unknown key, including "" before loading, returns the list unchanged.
    val chapter = chapters.firstOrNull { it.key == chapterKey } ?: return pages
    // Pages are matched by index range. For example, a window of 3 until 7 keeps the pages with
    // indices 3, 4, 5 and 6.
    return pages.filter { it.index >= chapter.startPage && it.index < chapter.endPageExclusive }
}
