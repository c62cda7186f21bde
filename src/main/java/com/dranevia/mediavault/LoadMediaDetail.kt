/*
 * Fetches details for one search item and passes the item and its result to showMediaDetail, which
 * receives the shared selection and loading states.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadMediaDetail(
    api: MediaVaultApiService,
    item: MediaSearchItem,
    selectedDetail: MutableState<MediaSearchItem?>,
    selectedDetailData: MutableState<MediaDetailResponse?>,
    selectedDetailLoading: MutableState<Boolean>,
) {
    // Any exception from the fetch becomes null, so showMediaDetail gets null details instead of
    // an error.
    val details = runCatching { api.mediaDetails(item.id, item.type) }.getOrNull()
    // The state writes happen on the main dispatcher, whatever thread the fetch finished on.
    withContext(Dispatchers.Main) {
        showMediaDetail(item, details, selectedDetail, selectedDetailData, selectedDetailLoading)
    }
}
