package com.dranevia.mediavault

import androidx.compose.material3.SnackbarHostState

private suspend fun showMediaVaultSnackbar(
    snackbars: SnackbarHostState,
    message: String
) {
    // Suspends until this snackbar is dismissed or times out.
    snackbars.showSnackbar(message)
}
