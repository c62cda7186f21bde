package com.dranevia.mediavault

import android.net.Uri
import android.view.View
import android.view.ViewGroup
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
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

// A tall screen, so the first book card and a search result show whole without scrolling.
@Config(qualifiers = "h1600dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AudiobookSectionTest : BridgeAppTest() {
    private fun findPlayerView(view: View): PlayerView? =
        view as? PlayerView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { findPlayerView(it) }

    /** The player the open audio player dialog holds. */
    private fun player(): Player = findPlayerView(ShadowDialog.getLatestDialog().window!!.decorView)!!.player!!

    private fun streamedItemId(): String = Uri.parse(player().currentMediaItem!!.localConfiguration!!.uri.toString()).getQueryParameter("itemId")!!

    private fun openAudiobooks() {
        rule.onNodeWithText("Audiobooks").performClick()
        waitForText("Salt and Stone")
    }

    @Test
    fun job24LibraryListsBooksAndPlayStartsTheFirstTrackWithTheBookAsQueue() {
        openAudiobooks()
        listOf("Ivo Brandt", "3 tracks", formatBytes(3 * 3244L), "Prologue", "The Quarry", "Epilogue")
            .forEach { waitForText(it) }
        rule.onAllNodesWithText("Play")[0].performClick()
        waitForText("1 of 3", timeoutMs = 30_000)
        val uri = player().currentMediaItem!!.localConfiguration!!.uri.toString()
        assertTrue(uri, uri.startsWith(bridge.url + "api/bridge/api/v1/files/stream?library=audiobooks&itemId="))
        assertEquals("audiobooks/Ivo Brandt - Salt and Stone/01 Prologue.wav", streamedItemId())
        assertEquals(3244, URL(uri).readBytes().size)
    }

    @Test
    fun job25TrackPlayedPastTenSecondsShowsContinueWhichResumesIt() {
        // A one-minute track, so 30 s in counts as in progress.
        File(mediaRoot, "audiobooks/Ivo Brandt - Salt and Stone/02 The Quarry.wav").writeBytes(wav(60))
        openAudiobooks()
        rule.onNodeWithContentDescription("Play The Quarry").performClick()
        waitForText("2 of 3", timeoutMs = 30_000)
        rule.onNodeWithContentDescription("Forward 30 seconds").performClick()
        rule.onNodeWithText("Close").performClick()
        waitForText("Continue")
        waitForText("% · 0:3", substring = true)
        rule.onNodeWithText("Continue").performClick()
        waitForText("2 of 3", timeoutMs = 30_000)
        assertEquals("audiobooks/Ivo Brandt - Salt and Stone/02 The Quarry.wav", streamedItemId())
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

    /** A silent mono 8-bit 8 kHz WAV of the given length. */
    private fun wav(seconds: Int): ByteArray {
        val data = seconds * 8000
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
            .put("data".toByteArray()).putInt(data)
        return header.array() + ByteArray(data) { 128.toByte() }
    }
}
