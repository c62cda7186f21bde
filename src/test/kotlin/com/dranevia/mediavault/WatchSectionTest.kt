/*
 * Exercises the Watch section against the test bridge, driving the real UI. It covers search with
 * Play or Add buttons, new releases with details and requests, library totals and cards, and
 * playback through the player dialog, including picking episodes and moving across seasons. The
 * abstract base holds the shared steps: waiting for the first loads, finding a button by its
 * card's title, scrolling the lazy library by key, and reading the URI that the dialog's player
 * holds. Playback counts as working once that URI equals a stream address built here and the
 * address answers 200. Most concrete classes hold a single test.
 */
package com.dranevia.mediavault

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performTextInput
import androidx.core.view.children
import androidx.media3.ui.PlayerView
import com.google.gson.Gson
import java.io.File
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A fixed phone-sized screen keeps layouts, and which list rows are composed without scrolling,
 * the same on every run.
 */
@Config(qualifiers = "w411dp-h891dp")
abstract class WatchSectionTest : BridgeAppTest() {
    /** Interactions wait until the section's first loads have answered (new releases shown). */
    protected fun search(text: String, expect: String) {
        waitForText("Ember Road")
        // onNode needs exactly one editable node on screen, so the search box must be the only
        // text field.
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNodeWithText("Search").performClick()
        waitForText(expect)
    }

    /** The button labelled [label] inside the card that shows [title]. */
    protected fun button(label: String, title: String): SemanticsMatcher =
        hasText(label) and hasParent(hasText(title) or hasAnyChild(hasText(title)))

    /**
     * This polls for up to 15 s; the short sleep between checks lets background loads answer.
     */
    protected fun waitFor(matcher: SemanticsMatcher) = rule.waitUntil(15_000) {
        Thread.sleep(20)
        rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }

    protected fun openLibrary() {
        waitForText("Ember Road")
        rule.onNodeWithText("Library").performClick()
        waitForText("Paper Lanterns")
    }

    /** Scrolls the library list to the item with this id (its lazy key). */
    protected fun scrollLibraryTo(itemId: String) {
        // The list is found as the scrollable node whose grandchild shows Paper Lanterns, so this
        // works only while that row is still composed, as it is right after openLibrary.
        rule.onNode(hasScrollAction() and hasAnyChild(hasAnyChild(hasText("Paper Lanterns")))).performScrollToKey(itemId)
    }

    /**
     * Searches the view tree depth-first and returns the first PlayerView, or null if there is
     * none.
     */
    protected fun findPlayer(view: View): PlayerView? =
        view as? PlayerView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { findPlayer(it) }

    /** The uri of the media item on the player that the player dialog's PlayerView holds. */
    protected fun playerUri(): String? = rule.runOnIdle {
        // The player dialog is taken to be the latest dialog Robolectric recorded. A null at any
        // step gives null, so callers keep polling.
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { findPlayer(it) }
            ?.player?.currentMediaItem?.localConfiguration?.uri?.toString()
    }

    protected fun waitForStream(library: String, itemId: String) {
        // bridgeAssetUrl encodes the query, so item ids with spaces and braces are compared in
        // their encoded form.
        val expected = bridgeAssetUrl(bridge.url, "api/bridge/api/v1/files/stream", mapOf("library" to library, "itemId" to itemId))
        rule.waitUntil(15_000) { playerUri() == expected }
        // Once the player holds the address, it is fetched directly to check that the bridge
        // serves it.
        assertEquals(200, (URL(expected).openConnection() as HttpURLConnection).responseCode)
    }
}

// One class a job: each runs in a fresh JVM, so no player or snackbar outlives its test.

class WatchSearchTest : WatchSectionTest() {
    @Test
    fun searchShowsPlayForOwnedAndAddForOthers() {
        // Harbor matches both titles; Starfall Harbor is owned and Harbor Lights is not.
        search("Harbor", "Harbor Lights")
        // Play is waited for on its own, because the results text appearing does not mean the
        // button is already there.
        waitFor(button("Play", "Starfall Harbor"))
        rule.onNode(button("Add to database", "Harbor Lights")).assertExists()
        // An owned result offers Play in place of Add to database.
        rule.onNode(button("Add to database", "Starfall Harbor")).assertDoesNotExist()
    }

    @Test
    fun searchRefusedByTheServerReportsItsErrorAndKeepsTheResults() = runBlocking {
        // A dynamic proxy answers every method of the service with the same refused response, so
        // any call runMediaSearch makes gets ok false and the error text.
        val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MediaVaultApiService::class.java)) { _, _, _ ->
            MediaSearchResponse(ok = false, error = "Catalogue offline")
        } as MediaVaultApiService
        val results = mutableStateOf(listOf(MediaSearchItem(id = 1, title = "Earlier")))
        val messages = mutableListOf<String>()
        // The arguments are a loading flag, the proxy service, the query, the current results and
        // a message sink.
        runMediaSearch(mutableStateOf(false), api, mutableStateOf("harbor"), results, { messages += it })
        // Exactly one message is sent, the server's error text, and the earlier results are kept
        // rather than cleared.
        assertEquals(listOf("Catalogue offline"), messages)
        assertEquals(listOf("Earlier"), results.value.map { it.title })
    }
}

class WatchNewReleasesTest : WatchSectionTest() {
    @Test
    fun newReleasesShowDetailsAndRequest() {
        waitForText("Ember Road")
        // Both new releases must be shown before any click.
        waitForText("The Lantern Thief")
        rule.onNode(button("Details", "Ember Road")).performClick()
        // Runtime appears only in the details dialog, so it marks that the dialog is open.
        waitForText("Runtime")
        rule.onNodeWithText("Close").performClick()
        rule.onNode(button("Add", "Ember Road")).performClick()
        waitForText("Requested Ember Road", substring = true)
        // The bridge's status answer lists recent requests, so the title appearing there shows the
        // request reached it.
        assertTrue(URL(bridge.url + "api/system-status").readText().contains("Ember Road"))
    }
}

class WatchDetailsTest : WatchSectionTest() {
    @Test
    fun resultOpensDetails() {
        search("Starfall", "Starfall Harbor")
        rule.onNodeWithText("Starfall Harbor").performClick()
        // A cast name appearing marks that the full details have loaded.
        waitForText("Lena Okafor")
        // Overview, genre, runtime, rating with vote count, certification, a percentage score and
        // a role line must all be shown.
        listOf("A harbor pilot guides a falling star's crew home.", "Adventure", "118 min", "7.4 (812 votes)", "PG-13", "88%",
            "Tomas Reyes as Pilot Hale").forEach { rule.onNodeWithText(it).assertExists() }
    }
}

class WatchRequestTest : WatchSectionTest() {
    @Test
    fun addToDatabaseRequestsThenReportsDuplicate() {
        search("Glass", "Glass Meridian")
        rule.onNode(button("Add to database", "Glass Meridian")).performClick()
        // The first request is queued.
        waitForText("Requested Glass Meridian (movie); it is queued.")
        assertTrue(URL(bridge.url + "api/system-status").readText().contains("Glass Meridian"))
        // Requesting the same title again is reported as a duplicate, not queued a second time.
        rule.onNode(button("Add to database", "Glass Meridian")).performClick()
        waitForText("Glass Meridian was already requested", substring = true)
    }
}

class WatchLibraryTest : WatchSectionTest() {
    @Test
    fun libraryShowsTotalsAndCards() {
        openLibrary()
        // Totals come from the same endpoint, so the screen is checked against live numbers
        // instead of fixed ones.
        val totals = Gson().fromJson(URL(bridge.url + "api/bridge/api/v1/libraries/videos").readText(), VideoLibraryResponse::class.java).totals
        listOf(formatBytes(totals.movieSizeBytes), formatBytes(totals.showSizeBytes), formatBytes(totals.animeSizeBytes), "Shows", "Anime")
            .forEach { rule.onAllNodesWithText(it).onFirst().assertExists() }
        // Three movies, one show and one anime are expected in the media folder.
        assertEquals(Triple(3, 1, 1), Triple(totals.movieCount, totals.showCount, totals.animeCount))
        // Quiet Orchard has no video file, and its card shows No video where Play would be.
        rule.onNode(button("No video", "Quiet Orchard")).assertExists()
        // The anime item lies past the first rows, so it is reached by its lazy key, its path
        // under the media folder.
        scrollLibraryTo("videos/anime/Moonlit Foxes (2022) {tmdb-930001}")
        waitForText("Moonlit Foxes")
    }
}

class WatchPlayMovieTest : WatchSectionTest() {
    @Test
    fun playMovieStreamsIt() {
        openLibrary()
        rule.onNode(button("Play", "Paper Lanterns")).performClick()
        // Done marks that the player dialog is open.
        waitForText("Done")
        rule.onNodeWithContentDescription("Previous video").assertExists()
        rule.onNodeWithContentDescription("Next video").assertExists()
        rule.onNodeWithContentDescription("Forward 30 seconds").assertExists()
        // A movie streams with its folder path as the item id.
        waitForStream("movie", "videos/movie/Paper Lanterns (2021) {tmdb-910002}")
    }
}

class WatchEpisodesTest : WatchSectionTest() {
    @Test
    fun showOpensPickerAndPlaysChosenEpisode() {
        // Season folders are this prefix followed by 1 or 2.
        val episodes = "videos/tv/Copper Valley (2020) {tmdb-920001}/Season 0"
        (3..20).forEach { File(mediaRoot, episodes + "1/Copper Valley S01E%02d Shaft %d.mp4".format(it, it)).writeText("not video") }
        openLibrary()
        scrollLibraryTo("videos/tv/Copper Valley (2020) {tmdb-920001}")
        waitFor(button("Play", "Copper Valley"))
        rule.onNode(button("Play", "Copper Valley")).performClick()
        waitForText("Choose an episode to play")
        // Season 1 is shown first, with Pilot in it.
        rule.onNodeWithText("Pilot").assertExists()
        rule.onNodeWithText("Season 2").performClick()
        waitForText("New Ore")
        rule.onNodeWithText("Pilot").assertDoesNotExist()
        // The picker's Play button is the one inside the dialog.
        rule.onNode(hasText("Play") and hasAnyAncestor(isDialog())).performClick()
        waitForStream("tv", episodes + "2/Copper Valley S02E01 New Ore.mp4")
        rule.onNodeWithContentDescription("Previous video").performClick()
        // Previous from the first episode of season 2 crosses back to episode 20 of season 1, and
        // Next and Previous then move across that boundary again.
        waitForStream("tv", episodes + "1/Copper Valley S01E20 Shaft 20.mp4")
        rule.onNodeWithContentDescription("Next video").performClick()
        waitForStream("tv", episodes + "2/Copper Valley S02E01 New Ore.mp4")
        rule.onNodeWithContentDescription("Previous video").performClick()
        waitForStream("tv", episodes + "1/Copper Valley S01E20 Shaft 20.mp4")
        rule.onNodeWithText("Episodes").performClick()
        // Back marks that the episode list inside the player is open.
        waitForText("Back")
        // The list opens at the playing episode, deep in season 1.
        waitForText("Shaft 20")
        // Pilot, at the top of season 1, is not composed because the list is scrolled to episode
        // 20.
        rule.onNodeWithText("Pilot").assertDoesNotExist()
        listOf("Season 1", "Season 2").forEach { rule.onNodeWithText(it).assertExists() }
    }
}

class WatchPlayFromDiscoverTest : WatchSectionTest() {
    @Test
    fun playOnOwnedResultPlaysLibraryItem() {
        search("Starfall", "Starfall Harbor")
        waitFor(button("Play", "Starfall Harbor"))
        rule.onNode(button("Play", "Starfall Harbor")).performClick()
        waitForText("Done")
        // An owned search result plays the library item that matches it.
        waitForStream("movie", "videos/movie/Starfall Harbor (2019) {tmdb-910001}")
    }
}
