/*
 * Drives the uploads panel through Compose test nodes: listing, filter pills, opening and
 * downloading an item, multi-select downloads, uploads through the system picker, and a refused
 * upload ticket. Downloads are checked through the requests the shadow DownloadManager recorded,
 * and uploads by reading the files back from the media folder. Each test first calls openPanel,
 * since inPanel and pick look only inside the panel's dialog. The two upload cases sit in their
 * own classes, one with a storage cap.
 */
package com.dranevia.mediavault

import android.app.Activity
import android.app.DownloadManager
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * These are the three files the home folder is expected to hold; the filter test checks which of
 * them stay on screen.
 */
private val homeFiles = listOf("sunset.png", "notes.txt", "beach-clip.mp4")

private fun BridgeAppTest.openPanel() {
    rule.onNodeWithContentDescription("Uploads").performClick()
    // notes.txt appearing marks that the panel's list has loaded.
    waitForText("notes.txt")
}

/**
 * Limiting matches to nodes inside a dialog stops the same text on the screen beneath from
 * matching.
 */
private fun BridgeAppTest.inPanel(text: String) = rule.onNode(hasText(text) and hasAnyAncestor(isDialog()))

/** Hands the picker's result back as the system picker would: the picked URIs in the result's ClipData. */
private fun BridgeAppTest.pick(vararg names: String) {
    // Real files are written so each picked URI has content to upload.
    val dir = Files.createTempDirectory("picked").toFile()
    val uris = names.map { Uri.fromFile(File(dir, it).apply { writeText("picked $it") }) }
    inPanel("Upload").performClick()
    // Waiting lets the panel start the picker, so the shadow activity has its intent to answer.
    rule.waitForIdle()
    val activity = shadowOf(rule.activity)
    // The first URI creates the ClipData and the rest are added as items, which is the shape of a
    // multi-select result.
    val clip = ClipData.newRawUri(null, uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
    activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
}

class UploadsPanelTest : BridgeAppTest() {
    private fun fileUrl(id: String) = bridgeAssetUrl(bridge.url, "api/bridge/api/v1/files/home-media", mapOf("itemId" to id))

    private fun enqueued(): List<Pair<String, String>> {
        val downloads = shadowOf(rule.activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Ids are read from 0 through requestCount inclusive and missing ones dropped, so every
        // request is found whether ids start at 0 or 1.
        return (0L..downloads.requestCount).mapNotNull { downloads.getRequest(it) }
            .map { shadowOf(it).uri.toString() to shadowOf(it).title.toString() }
    }

    @Test
    fun browseListsOpensAndDownloads() {
        openPanel()
        // The 42 B and 77 B rows checked below leave 25 B of the 144 B total for beach-clip.mp4.
        waitForText("3 items · 144 B")
        // The rows in view show their sizes.
        inPanel("notes.txt").assert(hasText("42 B"))
        inPanel("sunset.png").assert(hasText("77 B"))
        // Outside selection mode the slots open an item on a long click.
        inPanel("sunset.png").performTouchInput { longClick() }
        waitForText(File(mediaRoot, "home/sunset.png").absolutePath)
        rule.onNodeWithContentDescription("sunset.png").assertExists()
        // The click is sent as a semantics action, not as a touch.
        inPanel("Download").performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(listOf(fileUrl("home/sunset.png") to "sunset.png"), enqueued())
    }

    @Test
    fun filterPillsGoByKindAndMimeType() {
        openPanel()
        // The pills are clicked in turn without resetting, so each must replace the last filter
        // and leave exactly its one file visible.
        mapOf("Images" to "sunset.png", "Videos" to "beach-clip.mp4", "Other" to "notes.txt").forEach { (pill, name) ->
            inPanel(pill).performClick()
            rule.waitForIdle()
            assertEquals(listOf(name), homeFiles.filter { rule.onAllNodes(hasText(it)).fetchSemanticsNodes().isNotEmpty() })
        }
    }

    @Test
    fun selectSeveralAndDownloadThem() {
        openPanel()
        inPanel("Select").performClick()
        // As the slots wire it: a tap makes the item the only one selected, a long click adds another.
        inPanel("sunset.png").performClick()
        inPanel("notes.txt").performTouchInput { longClick() }
        // The count in the label shows that both items are selected.
        inPanel("Download selected (2)").performClick()
        // The downloads are compared as sets, since the order they are enqueued in is not
        // asserted.
        assertEquals(
            setOf(fileUrl("home/sunset.png") to "sunset.png", fileUrl("home/notes.txt") to "notes.txt"),
            enqueued().toSet(),
        )
    }
}

class UploadsPanelUploadTest : BridgeAppTest() {
    @Test
    fun uploadPickedFiles() {
        openPanel()
        pick("lake.jpg", "harbor.mp4")
        waitForText("Saved 2 files to home")
        // The three files already there plus the two uploaded make five.
        waitForText("5 items", substring = true)
        // The list keeps its first row in view, so the new files are found through the pills.
        inPanel("Videos").performClick()
        waitForText("harbor.mp4")
        inPanel("Images").performClick()
        waitForText("lake.jpg")
        // The contents written by pick arrive unchanged in the home folder.
        assertEquals("picked lake.jpg", File(mediaRoot, "home/lake.jpg").readText())
        assertEquals("picked harbor.mp4", File(mediaRoot, "home/harbor.mp4").readText())
    }
}

class UploadsPanelRefusedTicketTest : BridgeAppTest() {
    /**
     * A one-byte cap is set so the upload ticket is refused, and the test expects the refusal's
     * message on screen.
     */
    override val storageCapBytes: Long? = 1

    @Test
    fun refusedTicketShowsItsError() {
        openPanel()
        pick("lake.jpg")
        waitForText("Storage cap reached", substring = true)
    }
}
