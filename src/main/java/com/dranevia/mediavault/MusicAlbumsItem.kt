/*
 * Builds a single lazy-list item that renders albums as a result shelf, with one card per album.
 * Each card's add action packs the album's fields into a map tagged with scope "album". It passes
 * that map, an "artist — album" label and the cover URL to musicSectionSubmitMusic, together with
 * the held coroutine scope, api, device and onMessage callback.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Adds one shelf of album search or discovery results to a lazy list; each card sends that album,
 * as scope "album", to musicSectionSubmitMusic.
 */
internal class MusicAlbumsItem(
    private val discoveryAlbums: List<MusicAlbum>,
    private val queryState: MutableState<String>,
    private val scope: CoroutineScope,
    private val api: MediaVaultApiService,
    private val device: VaultDevice,
    private val onMessage: (String) -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * Calls item exactly once, whatever the album count, so an empty list still yields one shelf
     * item that receives the empty list.
     */
    override operator fun invoke(listScope: LazyListScope) {
        listScope.item {
            // queryState is read inside the item's composable content, so the title switches
            // between "Albums to add" and "Albums" as the query turns blank or non-blank. Card
            // keys join sourceId, artistName and collectionName; for example, source 7, artist A
            // and album B give "album-7-A-B".
            MusicResultShelf(
                title = if (queryState.value.isBlank()) "Albums to add" else "Albums",
                items = discoveryAlbums,
                key = { "album-${it.sourceId}-${it.artistName}-${it.collectionName}" },
                itemContent = @Composable { album ->
                    val addAlbum = {
                        musicSectionSubmitMusic(
                            scope,
                            onMessage,
                            api,
                            device,
                            "${album.artistName} — ${album.collectionName}",
                            mapOf(
                                "scope" to "album",
                                "sourceId" to album.sourceId,
                                "collectionName" to album.collectionName,
                                "artistName" to album.artistName,
                                "trackCount" to album.trackCount,
                                "year" to album.year,
                            ),
                            album.coverUrl
                        )
                    }
                    // The overview keeps trackCount only when it is above zero and drops nulls.
                    // For example, 12 tracks and year 2019 give "12 songs • 2019", while 0 tracks
                    // and no year give an empty string. addAlbum runs only when the card's add
                    // action fires.
                    MusicResultCard(
                        title = album.collectionName,
                        subtitle = album.artistName,
                        overview = listOfNotNull(
                            album.trackCount?.takeIf { it > 0 }
                                ?.let { trackCount -> "$trackCount songs" },
                            album.year,
                        ).joinToString(" • "),
                        imageUrl = album.coverUrl,
                        badges = listOfNotNull(album.year),
                        onAddToLibrary = addAlbum,
                    )
                }
            )
        }
    }
}
