/*
 * Builds the per-index renderer for a lazy list of reading search results, drawing each result as
 * a discovery card. Each card's request action receives the caller's shared library state holders,
 * so a request can update the requested, loading, loaded and library values that the caller also
 * reads.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ReadingDiscoveryItemContent(
    items: List<ReadingSearchItem>,
    kind: String,
    coroutineScope: CoroutineScope,
    api: MediaVaultApiService,
    device: VaultDevice,
    sectionLabel: String,
    onMessage: (String) -> Unit,
    libraryRequested: MutableState<Boolean>,
    libraryLoading: MutableState<Boolean>,
    library: MutableState<List<ReadingLibraryItem>>,
    libraryLoaded: MutableState<Boolean>
): (@Composable LazyItemScope.(index: Int) -> Unit) = { index: Int ->
    val item = items[index]
    val accent = if (kind.equals("manga", ignoreCase = true)) {
        // The kind check ignores case, so "Manga" or "MANGA" picks the manga accent. Any other
        // kind, including an empty string, gets the webtoon accent.
        destinationAccent(MediaVaultDestination.Manga)
    } else {
        destinationAccent(MediaVaultDestination.Webtoons)
    }
    val onRequest = remember(coroutineScope, api, kind, device, sectionLabel, onMessage, libraryRequested, item) {
        // The action is remembered per item and its keyed inputs, so recomposition reuses it.
        // libraryLoading, library and libraryLoaded are not remember keys, so passing new holders
        // for those keeps the earlier action.
        ReadingSectionDiscoverAction(
            item = item,
            coroutineScope = coroutineScope,
            onMessage = onMessage,
            api = api,
            device = device,
            kind = kind,
            sectionLabel = sectionLabel,
            libraryLoading = libraryLoading,
            libraryRequested = libraryRequested,
            library = library,
            libraryLoaded = libraryLoaded
        )
    }
    ReadingDiscoveryCard(
        item = item,
        accent = accent,
        onRequest = onRequest
    )
}
