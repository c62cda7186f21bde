/*
 * Connects the vault top bar to shared state. It reads the section and server health, and writes
 * section choices and panel flags back to the same holders.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class MediaVaultTopBarContent(
    private val selectedSection: MutableState<MediaVaultDestination>,
    private val showUploadsPanel: MutableState<Boolean>,
    private val showStatusPanel: MutableState<Boolean>,
    private val showServerSettings: MutableState<Boolean>,
    private val serverHealth: MutableState<ServerHealthState>
) {
    @Composable
    operator fun invoke() {
        // Reading value here makes the bar recompose when the section or health changes. The click
        // handlers only ever set their flags to true.
        VaultTopBar(
            selectedSection = selectedSection.value,
            onSectionSelected = { selectedSection.value = it },
            serverHealth = serverHealth.value,
            onUploadsClick = { showUploadsPanel.value = true },
            onStatusClick = { showStatusPanel.value = true },
            onSettingsClick = { showServerSettings.value = true }
        )
    }
}
