package com.dranevia.mediavault

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsTabs() {
        listOf("Watch", "Webtoons", "Manga", "Music", "Audiobooks").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("Music").performClick()
        rule.onNodeWithText("MusicSection").assertExists()
    }
}
