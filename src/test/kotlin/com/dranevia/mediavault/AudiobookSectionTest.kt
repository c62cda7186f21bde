/*
 * Checks the Audiobooks section end to end: the book list, playing a book with its tracks as the
 * queue, resuming a track with Continue, and catalogue search with its request. Tests run in name
 * order. They find the player by walking the latest dialog's views down to its PlayerView. The
 * last test calls audiobookSearch directly with a proxy API that refuses every call.
 */
package com.dranevia.mediavault

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.view.children
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import java.io.File
import java.lang.reflect.Proxy
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

// A tall screen, so the first book card and a search result show whole without scrolling.
@Config(qualifiers = "h1600dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AudiobookSectionTest : BridgeAppTest() {
    /**
     * Depth-first search: returns the view itself if it is a PlayerView, else the first match
     * among its children, or null.
     */
    private fun findPlayerView(view: View): PlayerView? =
        view as? PlayerView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { findPlayerView(it) }

    /** The player the open audio player dialog holds. */
    private fun player(): Player = findPlayerView(ShadowDialog.getLatestDialog().window!!.decorView)!!.player!!

    /**
     * The itemId query parameter of the player's current stream URL, which is the track's path
     * under the media root.
     */
    private fun streamedItemId(): String = Uri.parse(player().currentMediaItem!!.localConfiguration!!.uri.toString()).getQueryParameter("itemId")!!

    private val book = "audiobooks/Ivo Brandt - Salt and Stone"

    /** Undecodable tracks stop the player on the track it was given; a playable one ends at once here and it moves on. */
    private fun openAudiobooks() {
        // Every file of the book is overwritten with text, so the bridge streams bytes that no
        // decoder accepts.
        File(mediaRoot, book).listFiles()!!.forEach { it.writeText("not audio") }
        rule.onNodeWithText("Audiobooks").performClick()
        waitForText("Salt and Stone")
    }

    @Test
    fun job24LibraryListsBooksAndPlayStartsTheFirstTrackWithTheBookAsQueue() {
        openAudiobooks()
        listOf("Ivo Brandt", "3 tracks", "Prologue", "The Quarry", "Epilogue")
            .forEach { waitForText(it) }
        rule.onAllNodesWithText("Play")[0].performClick()
        // Waits up to 30 seconds for the dialog to show the first of the book's three tracks.
        waitForText("1 of 3", timeoutMs = 30_000)
        val uri = player().currentMediaItem!!.localConfiguration!!.uri.toString()
        assertTrue(uri, uri.startsWith(bridge.url + "api/bridge/api/v1/files/stream?library=audiobooks&itemId="))
        assertEquals("audiobooks/Ivo Brandt - Salt and Stone/01 Prologue.wav", streamedItemId())
        // The stream serves the file's bytes exactly as openAudiobooks wrote them.
        assertEquals("not audio", URL(uri).readText())
    }

    @Test
    fun job25TrackPlayedPastTenSecondsShowsContinueWhichResumesIt() {
        openAudiobooks()
        rule.onNodeWithContentDescription("Play The Quarry").performClick()
        waitForText("2 of 3", timeoutMs = 30_000)
        // One 30-second jump puts the position past the ten seconds the test name sets for
        // Continue. That also matches the expected progress text "% · 0:3", which covers any
        // position from 0:30 to 0:39.
        rule.onNodeWithContentDescription("Forward 30 seconds").performClick()
        rule.onNodeWithText("Close").performClick()
        waitForText("Continue")
        waitForText("% · 0:3", substring = true)
        rule.onNodeWithText("Continue").performClick()
        waitForText("2 of 3", timeoutMs = 30_000)
        assertEquals("audiobooks/Ivo Brandt - Salt and Stone/02 The Quarry.wav", streamedItemId())
        // Continue must load the same track and seek to where it was left, at least 30,000 ms in.
        assertTrue(player().currentPosition.toString(), player().currentPosition >= 30_000)
    }

    @Test
    fun job26SearchShowsCatalogueBooksAndAddRecordsTheRequest() {
        openAudiobooks()
        rule.onNode(hasSetTextAction()).performTextInput("keeper")
        rule.onNodeWithText("Search").performClick()
        listOf("Maren Holt • Public Domain Archive", "12 chapters", "8h 0m", "1911").forEach { waitForText(it) }
        rule.onNodeWithText("Add to database").performClick()
        waitForText("Requested The Lighthouse Keeper (audiobook); it is queued.")
        val status = URL(bridge.url + "api/system-status").readText()
        assertTrue(status, status.contains("\"title\":\"The Lighthouse Keeper\",\"mediaType\":\"audiobook\""))
    }

    @Test
    fun job26SearchRefusedByTheServerReportsItsErrorAndKeepsTheResults() = runBlocking {
        // Every call to this proxy returns a refused search response carrying the error text.
        val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MediaVaultApiService::class.java)) { _, _, _ ->
            AudiobookSearchResponse(ok = false, error = "Catalogue offline")
        } as MediaVaultApiService
        val results = mutableStateOf(listOf(AudiobookItem("1", "Earlier")))
        val messages = mutableListOf<String>()
        // The search runs directly, outside the UI, with a message callback that collects whatever
        // it reports.
        audiobookSearch(mutableStateOf(false), api, mutableStateOf("keeper"), results, { messages += it })
        assertEquals(listOf("Catalogue offline"), messages)
        assertEquals(listOf("Earlier"), results.value.map { it.title })
    }
}
