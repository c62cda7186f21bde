/*
 * Renders one new-release entry of a lazy list as a featured card. The entry is rebuilt as a
 * search item, so the details and request actions take the same item type as search results.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.NewReleaseListItem(
    items: List<NewReleaseItem>,
    index: Int,
    scope: CoroutineScope,
    api: MediaVaultApiService,
    device: VaultDevice,
    onMessage: (String) -> Unit,
    selectedDetail: MutableState<MediaSearchItem?>,
) {
    // Index must lie within items, or this throws.
    val item = items[index]
    // Type is always "movie", so every new release is looked up and requested as a movie.
    val searchItem = MediaSearchItem(
        id = item.id,
        type = "movie",
        title = item.title,
        posterPath = item.posterPath,
        releaseDate = item.releaseDate,
        overview = item.overview,
        popularity = item.popularity,
        voteAverage = item.voteAverage,
    )
    FeaturedReleaseCard(
        item = item,
        onDetails = { selectedDetail.value = searchItem },
        onRequest = { requestMedia(scope, onMessage, api, device, searchItem) },
    )
}
