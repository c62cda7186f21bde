/*
 * Draws the Discover and Library toggle buttons in a flow row, both driven by one shared flag.
 * Discover is selected when the flag is false and Library when it is true, so exactly one of the
 * two shows as selected.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package com.dranevia.mediavault

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun FlowRowScope.MediaSectionToggles(showingLibrary: MutableState<Boolean>) {
    VaultToggleButton(selected = !showingLibrary.value, text = "Discover") {
        showingLibrary.value = false
    }
    VaultToggleButton(selected = showingLibrary.value, text = "Library") {
        showingLibrary.value = true
    }
}
