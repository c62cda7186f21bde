/*
 * Draws the header row of the music library list as a full-width, vertically centred Row. A "Your
 * library" section title and a Refresh button are pushed apart to the two ends. Tapping Refresh
 * calls musicSectionLoadLibrary with the coroutine scope, API service, library state and message
 * callback that this item was built with. No other state is read or written here.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope

class MusicLibraryHeaderItem(
    private val scope: CoroutineScope,
    private val service: MediaVaultApiService,
    private val onMessage: (String) -> Unit,
    private val library: MutableState<MusicLibraryResponse>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        with(itemScope) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                SectionTitle(title = "Your library")
                // The click lambda is remembered across recompositions and is rebuilt only when
                // scope, service or onMessage change. Without remember, every recomposition would
                // create a fresh lambda for the button.
                TextButton(
                    onClick = remember(scope, service, onMessage) {
                        {
                            musicSectionLoadLibrary(scope, service, library, onMessage)
                        }
                    },
                    content = { Text("Refresh") }
                )
            }
        }
    }
}
