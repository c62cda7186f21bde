/*
 * Renders the music search bar as one lazy-list entry. It reads the current query for display and
 * wires two remembered handlers. Typing updates the shared query state and clears results when the
 * input is blank. Searching hands the query, result states and loading flag to
 * musicSectionSearchMusic.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlinx.coroutines.CoroutineScope

internal class MusicSearchBarItem(
    private val query: MutableState<String>,
    private val scope: CoroutineScope,
    private val api: MediaVaultApiService,
    private val onMessage: (String) -> Unit,
    private val artists: MutableState<List<MusicArtist>>,
    private val albums: MutableState<List<MusicAlbum>>,
    private val tracks: MutableState<List<MusicTrack>>,
    private val loading: MutableState<Boolean>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // Skips only when the bits under 0x11 equal 16 and the composer is skipping.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -378207769,
                changed,
                -1,
                "com.dranevia.mediavault.MusicSection.<anonymous>.<anonymous>.<anonymous> (MediaVaultApp.kt:1206)"
            )
        }
        // The query is read once per pass and shown as the bar's text.
        val currentQuery = musicSectionQuery(query)

        // Query change handler, kept across recompositions while the query state is the same
        composer.startReplaceGroup(1510433468)
        // The handler writes into this query state, so it is rebuilt whenever the composer sees a
        // different query state.
        val queryChanged = composer.changed(query)
        var onQueryChange = composer.rememberedValue()
        if (queryChanged || onQueryChange === Composer.Empty) {
            onQueryChange = { value: String ->
                musicSectionSetQuery(query, value)

                if (value.isBlank()) {
                    musicSectionSetArtists(artists, emptyList())
                    musicSectionSetAlbums(albums, emptyList())
                    musicSectionSetTracks(tracks, emptyList())
                }
            }
            composer.updateRememberedValue(onQueryChange)
        }
        composer.endReplaceGroup()

        // Search handler, kept across recompositions while its inputs are the same
        composer.startReplaceGroup(1510442101)
        // `or` never short-circuits, so all four inputs are compared and stored on every pass,
        // whichever changed first.
        val searchInputsChanged = composer.changed(query) or composer.changedInstance(scope) or
            composer.changedInstance(api) or composer.changed(onMessage)
        var onSearch = composer.rememberedValue()
        if (searchInputsChanged || onSearch === Composer.Empty) {
            // Searching happens only when this handler is invoked; typing alone never starts a
            // search.
            onSearch = {
                musicSectionSearchMusic(
                    scope,
                    query,
                    artists,
                    albums,
                    tracks,
                    loading,
                    api,
                    onMessage
                )
            }
            composer.updateRememberedValue(onSearch)
        }
        composer.endReplaceGroup()

        SearchBar(
            query = currentQuery,
            placeholder = "What do you want to hear?",
            onQueryChange = onQueryChange as (String) -> Unit,
            onSearch = onSearch as () -> Unit,
            composer,
            48
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
