package com.dranevia.mediavault

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import java.net.URL
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

// A tall screen, so the lazy list composes the whole section.
@Config(qualifiers = "w411dp-h4000dp")
class MusicSectionTest : BridgeAppTest() {
    private fun openMusic() {
        rule.onNodeWithText("Music").performClick()
    }

    @Test
    fun libraryShowsTotalsArtistCardsAndRefreshes() {
        openMusic()
        waitForText("2 artists • 5 tracks", substring = true)
        rule.onNodeWithText("The Tin Sparrows").assertExists()
        rule.onAllNodesWithText("1 albums", useUnmergedTree = true).assertCountEquals(2)
        rule.onNodeWithText("3 tracks", useUnmergedTree = true).assertExists()
        val size = File(mediaRoot, "music/The Tin Sparrows").walk().filter { it.isFile }.sumOf { it.length() }
        rule.onNodeWithText(formatBytes(size), useUnmergedTree = true).assertExists()
        rule.onNodeWithText("Gutter Song").assertExists()

        File(mediaRoot, "music/Quiet Harbour/Demo/01 Night Swim.wav").apply { parentFile!!.mkdirs() }
            .writeBytes(File(mediaRoot, "music/The Tin Sparrows/Rust and Rain/01 Rust.wav").readBytes())
        rule.onNodeWithText("Refresh").performClick()
        waitForText("3 artists • 6 tracks", substring = true)
        rule.onNodeWithText("Night Swim").assertExists()
    }

    @Test
    fun upNextQueuesOnceAndSavesAPlaylist() {
        openMusic()
        waitForText("Gutter Song")
        rule.onNodeWithContentDescription("Add Gutter Song to Up next").performClick()
        waitForText("Gutter Song added to Up next.")
        rule.onAllNodesWithText("Gutter Song").assertCountEquals(2)
        rule.onNodeWithContentDescription("Add Gutter Song to Up next").performClick()
        rule.waitForIdle()
        rule.onAllNodesWithText("Gutter Song").assertCountEquals(2)

        rule.onNodeWithText("Save as playlist").performClick()
        waitForText("Play Playlist 1")
        rule.onNodeWithText("Play Playlist 1").performClick()
    }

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
        rule.onNodeWithText("Glass Harbour").assertDoesNotExist()

        rule.onAllNodesWithText(MediaVaultChrome.musicRequestActionLabel)[1].performClick()
        waitForText("Requested The Copper Kites — Loud Kites (music); it is queued.")
        val status = URL(bridge.url + "api/system-status").readText()
        assertTrue(status, status.contains("\"title\":\"The Copper Kites — Loud Kites\",\"mediaType\":\"music\""))
    }
}
