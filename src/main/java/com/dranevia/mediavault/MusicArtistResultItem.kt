/*
 * Renders one artist search result as a card whose add action submits the artist with genre and
 * monitoring options. It follows the same flow as the album card: record the item's change state,
 * possibly skip, derive the subtitle and badges, and reuse or rebuild the add handler in a replace
 * group. The card reads the overview straight from the item. Tracing brackets the body only while
 * a trace is active.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlinx.coroutines.CoroutineScope

internal class MusicArtistResultItem(
    private val scope: CoroutineScope,
    private val api: MediaVaultApiService,
    private val device: VaultDevice,
    private val onMessage: (String) -> Unit
) : Function3<MusicArtist, Composer, Int, Unit> {
    override fun invoke(
        item: MusicArtist,
        composer: Composer,
        changed: Int
    ) {
        var dirty = changed
        if ((dirty and 6) == 0) {
            // When bit 8 is set the item is compared by instance instead of by equality; either
            // result is then recorded as 4 (changed) or 2 (unchanged) in the dirty flags.
            val itemChanged =
                if ((dirty and 8) == 0) composer.changed(item) else composer.changedInstance(item)
            dirty = dirty or if (itemChanged) 4 else 2
        }
        // The body is skipped only when the item is recorded unchanged and the composer is
        // skipping; a changed item or a set bit 0 always recomposes.
        if ((dirty and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                918893929,
                dirty,
                -1,
                "com.dranevia.mediavault.MusicSection.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MediaVaultApp.kt:1254)"
            )
        }
        // Blank parts are left out, so "Group", "" and "UK" give "Group • UK", and three blank
        // parts give an empty subtitle.
        val subtitle = listOf(
            item.artistType,
            item.status,
            item.disambiguation
        ).filter { it.isNotBlank() }.joinToString(" • ")
        // Shows at most four genres, or fewer if the artist has fewer.
        val badges = item.genres.take(4)

        // Add handler, kept across recompositions while its inputs and the item are the same
        composer.startReplaceGroup(-1690892241)
        val inputsChanged = composer.changedInstance(scope) or composer.changedInstance(api) or
            // The last term is true when the flags mark the item changed, or when the instance
            // flag 8 is set and the item instance differs.
            composer.changed(device) or composer.changed(onMessage) or
            ((dirty and 0xe) == 4 || (dirty and 8) != 0 && composer.changedInstance(item))
        var onAddToLibrary = composer.rememberedValue()
        if (inputsChanged || onAddToLibrary === Composer.Empty) {
            // The handler captures this item's id, name and genres, so it is rebuilt whenever the
            // item changes.
            onAddToLibrary = {
                musicSectionSubmitMusic(
                    scope = scope,
                    onMessage = onMessage,
                    api = api,
                    device = device,
                    searchText = item.artistName,
                    options = mapOf(
                        "scope" to "artist",
                        "foreignArtistId" to item.foreignArtistId,
                        "artistName" to item.artistName,
                        "genres" to item.genres,
                        "searchForMissingAlbums" to true,
                        "monitorNewItems" to "all"
                    ),
                    imageUrl = item.coverUrl
                )
            }
            composer.updateRememberedValue(onAddToLibrary)
        }
        composer.endReplaceGroup()

        MusicResultCard(
            title = item.artistName,
            subtitle = subtitle,
            overview = item.overview,
            imageUrl = item.coverUrl,
            badges = badges,
            onAddToLibrary = onAddToLibrary as () -> Unit,
            composer,
            0
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
