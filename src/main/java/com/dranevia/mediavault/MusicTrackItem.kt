/*
 * Builds one lazy-list item that lays out tracks as a result shelf. The shelf is titled "Songs to
 * add" while the query is blank and "Songs" otherwise. Each card's add action packs the track's
 * fields into a map under scope "track". It hands that map, an "artist — track" label and the
 * cover URL to musicSectionSubmitMusic, using the held coroutine scope, api, device and onMessage.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Adds one shelf of song results to a lazy list; each card sends that track, as scope "track", to
 * musicSectionSubmitMusic.
 */
internal class MusicTrackItem(
    private val discoveryTracks: List<MusicTrack>,
    private val queryState: MutableState<String>,
    private val scope: CoroutineScope,
    private val api: MediaVaultApiService,
    private val device: VaultDevice,
    private val onMessage: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override operator fun invoke(listScope: LazyListScope) {
        listScope.item {
            // Card keys join sourceId, artistName and trackName; for example, source 42, artist A
            // and track B give "track-42-A-B". Because queryState is read here inside composition,
            // the title follows query edits.
            MusicResultShelf(
                title = if (queryState.value.isBlank()) "Songs to add" else "Songs",
                items = discoveryTracks,
                key = { "track-${it.sourceId}-${it.artistName}-${it.trackName}" },
                itemContent = @Composable { track ->
                    val addTrack = {
                        musicSectionSubmitMusic(
                            scope,
                            onMessage,
                            api,
                            device,
                            "${track.artistName} — ${track.trackName}",
                            mapOf(
                                "scope" to "track",
                                "sourceId" to track.sourceId,
                                "trackName" to track.trackName,
                                "artistName" to track.artistName,
                                "collectionName" to track.collectionName,
                                "durationMs" to track.durationMs,
                                "year" to track.year,
                            ),
                            track.coverUrl
                        )
                    }
                    // The overview drops a blank collection name and any null year or duration,
                    // then joins the rest with " • ". For example, collection "Live", year 2001
                    // and durationMs 185000 give "Live • 2001 • " followed by formatSongLength's
                    // text for 185000. addTrack runs only when the card's add action fires.
                    MusicResultCard(
                        title = track.trackName,
                        subtitle = track.artistName,
                        overview = listOfNotNull(
                            track.collectionName.ifBlank { null },
                            track.year,
                            track.durationMs?.let(::formatSongLength),
                        ).joinToString(" • "),
                        imageUrl = track.coverUrl,
                        badges = listOfNotNull(track.year),
                        onAddToLibrary = addTrack,
                    )
                }
            )
        }
    }
}
