/*
 * Shows message on the host state, suspending until the snackbar is dismissed.
 */
package com.dranevia.mediavault

import androidx.compose.material3.SnackbarHostState

internal suspend fun showMediaVaultSnackbar(
    snackbars: SnackbarHostState,
    message: String
) {
    snackbars.showSnackbar(message)
}
