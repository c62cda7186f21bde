/*
 * Drives MainActivity against the local bridge server from BridgeAppTest to check the top bar's
 * section tabs, the server settings dialog and the system status dialog. Settings are checked both
 * on screen and through the stored preference. Status is checked through a request posted straight
 * to the bridge.
 */
package com.dranevia.mediavault

import android.content.Context
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Test

class AppShellTest : BridgeAppTest() {
    private fun saveServerUrl(url: String) {
        rule.onNodeWithContentDescription("Server Settings").performClick()
        // Only the text field inside the dialog is matched, and its whole text is replaced with
        // the given URL.
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement(url)
        rule.onNodeWithText("Save").performClick()
    }

    private fun storedUrl() = rule.activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_SERVER_URL, null)

    @Test
    fun startShowsTopBarAndWatchThenSwitchesSection() {
        listOf("Watch", "Webtoons", "Manga", "Music", "Audiobooks").forEach { rule.onNodeWithText(it).assertExists() }
        waitForText("Healthy")
        waitForText("Ember Road")
        rule.onNodeWithText("Music").performClick()
        waitForText("2 artists • 5 tracks on your server")
    }

    @Test
    fun serverSettingsSavesSurvivesRestartAndFallsBackToDefault() {
        waitForText("Healthy")
        // A blank URL stores DEFAULT_SERVER_URL, which the test expects to report Down here.
        saveServerUrl("  ")
        assertEquals(DEFAULT_SERVER_URL, storedUrl())
        waitForText("Down")
        saveServerUrl(bridge.url)
        waitForText("Healthy")
        waitForText("Ember Road")
        // Recreating the activity checks that the saved URL is read back from preferences on
        // start.
        rule.activityRule.scenario.recreate()
        assertEquals(bridge.url, storedUrl())
        waitForText("Healthy")
        waitForText("Ember Road")
    }

    @Test
    fun systemStatusShowsFiguresRefreshesAndExplainsDown() {
        rule.onNodeWithContentDescription("System Status").performClick()
        waitForText(bridge.url)
        rule.onNodeWithText(mediaRoot.path).assertExists()
        (URL(bridge.url + "api/request-media").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write("""{"title":"Status Check Title","mediaType":"movie","tmdbId":990001,"device":{"deviceId":"t","deviceLabel":"t"}}""".toByteArray()) }
            assertEquals(200, responseCode)
        }
        rule.onNodeWithText("Refresh").performClick()
        waitForText("Status Check Title", substring = true)
        // With the server stopped, Refresh must explain the failure and mark the status Down.
        bridge.stop()
        rule.onNodeWithText("Refresh").performClick()
        waitForText("The server could not be reached", substring = true)
        waitForText("Down")
    }
}
