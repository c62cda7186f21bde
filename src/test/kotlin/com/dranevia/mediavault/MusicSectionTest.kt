/*
 * Tests the Music section through four test classes, each on a tall screen so the whole lazy list
 * is composed. They cover the library's totals, artist cards and refresh; search with a request;
 * playback queues started from tracks and shelves; and the Up next queue saved as a playlist.
 * Player checks read the stream URL from the PlayerView found in the latest dialog. The itemId in
 * that URL is the track's path under the media root.
 */
package com.dranevia.mediavault

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.assertCountEquals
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
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Switches to the Music tab; callers then wait for the text they need.
 */
private fun BridgeAppTest.openMusic() {
    rule.onNodeWithText("Music").performClick()
}

private fun findPlayerView(view: View): PlayerView? =
    view as? PlayerView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { findPlayerView(it) }

/** The stream URL handed to the player of the open audio player dialog. */
private fun streamUri(): String {
    // Walks the latest dialog's view tree to its PlayerView. Each !! fails the test if there is no
    // dialog, view, player or media item.
    val player: Player = findPlayerView(ShadowDialog.getLatestDialog().window!!.decorView)!!.player!!
    return player.currentMediaItem!!.localConfiguration!!.uri.toString()
}

private fun streamedItemId(): String = Uri.parse(streamUri()).getQueryParameter("itemId")!!

// A tall screen, so the lazy list composes the whole section.
@Config(qualifiers = "w411dp-h4000dp")
class MusicSectionTest : BridgeAppTest() {
    @Test
    fun libraryShowsTotalsArtistCardsAndRefreshes() {
        openMusic()
        waitForText("2 artists • 5 tracks", substring = true)
        rule.onNodeWithText("The Tin Sparrows").assertExists()
        // Each of the two artists shows one album.
        rule.onAllNodesWithText("1 albums", useUnmergedTree = true).assertCountEquals(2)
        // The artist's chip and its mix.
        rule.onAllNodesWithText("3 tracks", useUnmergedTree = true).assertCountEquals(2)
        // The card's size is the byte total of the artist's files, formatted by formatBytes.
        val size = File(mediaRoot, "music/The Tin Sparrows").walk().filter { it.isFile }.sumOf { it.length() }
        rule.onNodeWithText(formatBytes(size), useUnmergedTree = true).assertExists()
        rule.onNodeWithText("Gutter Song").assertExists()

        // Copying an existing track into a new artist folder adds one artist and one track, so
        // after Refresh the totals go from 2 and 5 to 3 and 6.
        File(mediaRoot, "music/Quiet Harbour/Demo/01 Night Swim.wav").apply { parentFile!!.mkdirs() }
            .writeBytes(File(mediaRoot, "music/The Tin Sparrows/Rust and Rain/01 Rust.wav").readBytes())
        rule.onNodeWithText("Refresh").performClick()
        waitForText("3 artists • 6 tracks", substring = true)
        rule.onNodeWithText("Night Swim").assertExists()
    }
}

// A class of its own too: its request snackbar would still show when a next test starts.
@Config(qualifiers = "w411dp-h4000dp")
class MusicSearchTest : BridgeAppTest() {
    @Test
    fun searchShowsShelvesAndSavePostsTheRequest() {
        openMusic()
        waitForText("Explore new music")
        waitForText("Glass Harbour")
        rule.onNodeWithText("Albums to add").assertExists()

        rule.onNode(hasSetTextAction()).performTextInput("Kites")
        rule.onNodeWithText("Search").performClick()
        waitForText("The Copper Kites")
        rule.onNodeWithText("Loud Kites").assertExists()
        rule.onNodeWithText("String and Sky").assertExists()
        // A search replaces the explore shelves with its own results.
        rule.onNodeWithText("Glass Harbour").assertDoesNotExist()

        // Index 1 picks the second request button; the message and status checked next name Loud
        // Kites.
        rule.onAllNodesWithText(MediaVaultChrome.musicRequestActionLabel)[1].performClick()
        waitForText("Requested The Copper Kites — Loud Kites (music); it is queued.")
        val status = URL(bridge.url + "api/system-status").readText()
        assertTrue(status, status.contains("\"title\":\"The Copper Kites — Loud Kites\",\"mediaType\":\"music\""))
    }
}

// The player tests each get a class, so each runs in a fresh JVM.
// A tall screen, so the lazy list composes the whole section.
@Config(qualifiers = "w411dp-h4000dp")
class MusicPlaybackTest : BridgeAppTest() {
    @Test
    fun tappingATrackPlaysItWithTheArtistQueueAndTheShelvesStartTheirQueues() {
        // Undecodable tracks: the player stops on an error instead of reaching the end and moving on through the queue.
        File(mediaRoot, "music").walk().filter { it.isFile }.forEach { it.writeText("not audio") }
        openMusic()
        waitForText("Rain")
        // Rain is the second of the album's three tracks, so the queue is the artist's tracks with
        // Rain at position 2.
        rule.onNodeWithText("Rain").performClick()
        waitForText("2 of 3")
        val uri = streamUri()
        assertTrue(uri, uri.startsWith(bridge.url + "api/bridge/api/v1/files/stream?library=music&itemId="))
        assertEquals("music/The Tin Sparrows/Rust and Rain/02 Rain.wav", streamedItemId())
        // The stream returns the whole file: its byte count equals the file's length.
        assertEquals(File(mediaRoot, "music/The Tin Sparrows/Rust and Rain/02 Rain.wav").length(), URL(uri).readBytes().size.toLong())
        rule.onNodeWithContentDescription("Next track").performClick()
        waitForText("3 of 3")
        assertEquals("music/The Tin Sparrows/Rust and Rain/03 Gutter Song.wav", streamedItemId())
        // Two clicks take the player from 3 of 3 back to 1 of 3.
        rule.onNodeWithContentDescription("Previous track").performClick()
        rule.onNodeWithContentDescription("Previous track").performClick()
        waitForText("1 of 3")
        assertEquals("music/The Tin Sparrows/Rust and Rain/01 Rust.wav", streamedItemId())
        rule.onNodeWithText("Close").performClick()

        // Play all queues all five library tracks, starting with the first track of Aurora Vale.
        rule.onNodeWithText("Play all").performClick()
        waitForText("1 of 5")
        assertEquals("music/Aurora Vale/Northern Lights/01 First Glow.wav", streamedItemId())
        rule.onNodeWithText("Close").performClick()
        // Shuffle's order is not fixed, so only the queue length is checked.
        rule.onNodeWithText("Shuffle").performClick()
        waitForText("1 of 5")
        rule.onNodeWithText("Close").performClick()
        rule.onNodeWithText("The Tin Sparrows mix").performClick()
        waitForText("1 of 3")
        assertEquals("music/The Tin Sparrows/Rust and Rain/01 Rust.wav", streamedItemId())
    }
}

// A tall screen, so the lazy list composes the whole section.
@Config(qualifiers = "w411dp-h4000dp")
class MusicUpNextTest : BridgeAppTest() {
    @Test
    fun upNextQueuesOnceAndSavesAPlaylist() {
        openMusic()
        waitForText("Gutter Song")
        // Adding a track makes it show a second time, in Up next. Adding it again leaves the count
        // at two.
        rule.onNodeWithContentDescription("Add Gutter Song to Up next").performClick()
        waitForText("Gutter Song added to Up next.")
        rule.onAllNodesWithText("Gutter Song").assertCountEquals(2)
        rule.onNodeWithContentDescription("Add Gutter Song to Up next").performClick()
        rule.waitForIdle()
        rule.onAllNodesWithText("Gutter Song").assertCountEquals(2)

        // Saving the Up next queue creates Playlist 1, and playing it starts with Gutter Song.
        rule.onNodeWithText("Save as playlist").performClick()
        waitForText("Play Playlist 1")
        rule.onNodeWithText("Play Playlist 1").performClick()
        waitForText("Now playing")
        assertEquals("music/The Tin Sparrows/Rust and Rain/03 Gutter Song.wav", streamedItemId())
    }
}
