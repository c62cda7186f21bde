/*
 * Shows the new releases as a horizontal lazy row. Each release, along with the shared scope,
 * service, device, message callback and detail selection, is handed to ReleaseItem.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

internal class MediaSectionNewReleasesRow(
    private val scope: CoroutineScope,
    private val api: MediaVaultApiService,
    private val device: VaultDevice,
    private val onMessage: (String) -> Unit,
    private val releases: MutableState<List<NewReleaseItem>>,
    private val selectedDetail: MutableState<MediaSearchItem?>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            // Release ids serve as item keys and must be unique in the list. They keep each
            // entry's remembered state attached to its release when the list reorders or changes.
            items(releases.value, key = { it.id }) { release ->
                ReleaseItem(
                    release = release,
                    scope = scope,
                    api = api,
                    device = device,
                    onMessage = onMessage,
                    selectedDetail = selectedDetail
                )
            }
        }
    }
}
