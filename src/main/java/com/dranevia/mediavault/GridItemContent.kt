/*
 * Renders one cell of a lazy grid of search results. The index picks the item, the item is checked
 * against the loaded owned items, and remembered select and download actions go to the result
 * card.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

class GridItemContent(
    val items: List<MediaSearchItem>,
    private val scope: CoroutineScope,
    private val api: MediaVaultApiService,
    private val device: VaultDevice,
    private val onMessage: (String) -> Unit,
    private val ownershipLoaded: MutableState<Boolean>,
    private val ownedItems: MutableState<List<VideoOwnershipItem>>,
    private val selectedDetail: MutableState<MediaSearchItem?>
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // Owned stays false until ownership has loaded, even if the list already holds a match.
        val owned = ownershipLoaded.value &&
            ownedItems.value.any { owned -> item.matchesOwnedItem(owned) }
        val select = remember(item) { item.toAction(selectedDetail) }
        // Keyed on every input, so a new scope, service, device or callback rebuilds the download
        // action.
        val download = remember(scope, api, device, onMessage, item) {
            item.toAction(scope, api, device, onMessage)
        }
        MediaResultCard(
            item = item,
            owned = owned,
            onSelect = select,
            onDownload = download
        )
    }
}
