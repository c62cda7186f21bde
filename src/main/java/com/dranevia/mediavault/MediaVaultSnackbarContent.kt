/*
 * Hosts snackbars for the given SnackbarHostState, so messages posted to that state show wherever
 * this is composed.
 */
package com.dranevia.mediavault

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

internal class MediaVaultSnackbarContent(
    private val snackbars: SnackbarHostState
) {
    @Composable
    operator fun invoke() {
        SnackbarHost(hostState = snackbars)
    }
}
