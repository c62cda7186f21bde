/*
 * Renders the artist shelf as one lazy-list entry, titled by whether a query is present. It passes
 * the artist list, a remembered key function, and a composable that draws each artist through
 * MusicArtistResultItem.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlinx.coroutines.CoroutineScope

internal class MusicDiscoveryShelfItem(
    private val discoveryArtists: List<MusicArtist>,
    private val query: MutableState<String>,
    private val scope: CoroutineScope,
    private val api: MediaVaultApiService,
    private val device: VaultDevice,
    private val onMessage: (String) -> Unit
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // Skips only when the bits under 0x11 equal 16 and the composer is skipping; a set bit 0
        // always runs the body.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                1625864651,
                changed,
                -1,
                "com.dranevia.mediavault.MusicSection.<anonymous>.<anonymous>.<anonymous> (MediaVaultApp.kt:1249)"
            )
        }
        // An empty or whitespace-only query gives "Explore new music"; any other query gives
        // "Artists".
        val title = if (musicSectionQuery(query).isBlank()) "Explore new music" else "Artists"

        // Key function, created once and kept across recompositions
        composer.startReplaceGroup(1510484087)
        var idOf = composer.rememberedValue()
        // The key depends only on its argument, so it is built once; two artists with the same id
        // and name produce the same key.
        if (idOf === Composer.Empty) {
            idOf = { item: MusicArtist -> "artist-${item.foreignArtistId}-${item.artistName}" }
            composer.updateRememberedValue(idOf)
        }
        composer.endReplaceGroup()

        MusicResultShelf(
            title = title,
            items = discoveryArtists,
            key = idOf as (MusicArtist) -> Any,
            itemContent = composableLambdaInstance(
                918893929,
                true,
                MusicArtistResultItem(scope, api, device, onMessage)
            ),
            composer,
            3456
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
