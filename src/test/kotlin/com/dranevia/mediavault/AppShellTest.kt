package com.dranevia.mediavault

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString

class AppShellTest : BridgeAppTest() {
    @Test
    fun startShowsTabs() {
        listOf("Watch", "Webtoons", "Manga", "Music", "Audiobooks").forEach { rule.onNodeWithText(it).assertExists() }
        waitForText("Healthy")
        rule.onNodeWithText("Music").performClick()
        rule.onNodeWithText("MusicSection").assertExists()
    }
}
