/*
 * Tests the Webtoons and Manga sections in name order on a tall screen. It covers the library with
 * read state, the pager reader with mode switch, resume and chapter navigation, a chapter
 * soundtrack played through MediaPlayer, and discover search with its request. Pages change by
 * swiping left on a page's content description and then waiting for the next page counter.
 */
package com.dranevia.mediavault

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

// A tall screen keeps the search and its results composed without scrolling.
@Config(qualifiers = "w360dp-h1000dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ReadingSectionTest : BridgeAppTest() {
    /**
     * Opens a tab and waits for a title known to be in its library.
     */
    private fun openSection(tab: String, title: String) {
        rule.onNodeWithText(tab).performClick()
        waitForText(title)
    }

    /**
     * Swipes left on the page image named by its content description, then waits for the counter
     * text that follows.
     */
    private fun swipeFrom(page: String, next: String) {
        rule.onNodeWithContentDescription(page).performTouchInput { swipeLeft() }
        waitForText(next)
    }

    @Test
    fun job15LibraryShowsEachKindWithProgress() {
        openSection("Webtoons", "Skyward Tower")
        rule.onNodeWithText("Unread").assertExists()
        rule.onNodeWithText("Ink Ronin").assertDoesNotExist()
        rule.onNodeWithText("Manga").performClick()
        // Waits for the webtoon list to go, so the next checks see the manga library rather than
        // the previous one.
        rule.waitUntil(15_000) { rule.onAllNodesWithText("Skyward Tower").fetchSemanticsNodes().isEmpty() }
        waitForText("Ink Ronin")
        rule.onNodeWithText("Read").performClick()
        waitForText("Page 1 of 2")
        swipeFrom("Ink Ronin page 1", "Page 2 of 2")
        // Closing on page 2 of 2 is what marks the manga Finished in the library.
        rule.onNodeWithText("Close").performClick()
        waitForText("Finished")
    }

    @Test
    fun job16ReaderPagesSwitchesModeAndResumes() {
        openSection("Webtoons", "Skyward Tower")
        rule.onNodeWithText("Read").performClick()
        waitForText("Page 1 of 6")
        swipeFrom("Skyward Tower page 1", "Page 2 of 6")
        // Continuous mode must keep the current page, page 2, on screen.
        rule.onNodeWithText("Continuous").performClick()
        rule.onNodeWithContentDescription("Skyward Tower page 2").assertIsDisplayed()
        rule.onNodeWithText("Close").performClick()
        // Closing at page 2 stores progress, and Resume reopens the reader at that page.
        waitForText("In progress at page 2")
        rule.onNodeWithText("Resume").performClick()
        waitForText("Page 2 of 6")
    }

    @Test
    fun job17ChapterEndAndMenuOpenChapters() {
        openSection("Webtoons", "Skyward Tower")
        rule.onNodeWithText("Read").performClick()
        waitForText("Page 1 of 6")
        swipeFrom("Skyward Tower page 1", "Page 2 of 6")
        swipeFrom("Skyward Tower page 2", "Page 3 of 6")
        // On the last page of chapter 1, page 3, the next-chapter button jumps to page 4, where
        // chapter 2 starts.
        rule.onNodeWithText("Next: Chapter 2 The Climb").performClick()
        waitForText("Page 4 of 6")
        // Tapping the current chapter's title opens the chapter menu, where chapter 1 goes back to
        // page 1.
        rule.onNodeWithText("Chapter 2 The Climb").performClick()
        rule.onNodeWithText("Chapter 1 Arrival").performClick()
        waitForText("Page 1 of 6")
    }

    @Test
    fun job18ChapterSoundtrackPlaysFromBridge() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Every shadow MediaPlayer reports a 1,000 ms duration, and each one created is collected
        // so the test can check the latest.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1_000, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        openSection("Webtoons", "Skyward Tower")
        rule.onNodeWithText("Read").performClick()
        // waitForIdle runs the main looper, where the player posts its prepared event.
        rule.waitUntil(15_000) { rule.waitForIdle(); players.lastOrNull()?.state == ShadowMediaPlayer.State.PREPARED }
        val url = bridgeAssetUrl(bridge.url, "api/bridge/api/v1/files/webtoon-soundtrack", mapOf("itemId" to "webtoons/Skyward Tower", "index" to "0"))
        // The latest player must be set to the soundtrack URL for index 0 of the webtoon, and that
        // URL must serve data.
        assertEquals(DataSource.toDataSource(url), players.last().dataSource)
        assertTrue(URL(url).readBytes().isNotEmpty())
        rule.onNodeWithText("Play").performClick()
        waitForText("Pause")
        assertEquals(ShadowMediaPlayer.State.STARTED, players.last().state)
        rule.onNodeWithText("Pause").performClick()
        waitForText("Play")
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.last().state)
    }

    @Test
    fun job19DiscoverSearchesKindAndRequests() {
        openSection("Manga", "Ink Ronin")
        // Searching e in the Manga section must list Paper Moon Cafe but not Tower of Tides.
        rule.onNode(hasSetTextAction()).performTextReplacement("e")
        rule.onNodeWithText("Search").performClick()
        waitForText("Paper Moon Cafe")
        rule.onNodeWithText("Tower of Tides").assertDoesNotExist()
        rule.onNodeWithText("Request").performClick()
        waitForText("Requested Paper Moon Cafe (manga); it is queued.")
        // The request must reach the bridge, whose system status now names the title.
        assertTrue(URL(bridge.url + "api/system-status").readText().contains("Paper Moon Cafe"))
        // The snackbar times out before the test ends, so no timer outlives the test.
        rule.waitUntil(15_000) { rule.onAllNodesWithText("Requested Paper Moon Cafe (manga); it is queued.").fetchSemanticsNodes().isEmpty() }
    }
}
