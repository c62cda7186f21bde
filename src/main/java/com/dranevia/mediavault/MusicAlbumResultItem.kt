/*
 * Renders one album search result as a card with an add-to-library action. Each pass records
 * whether the item changed and may skip the whole body. Otherwise it builds the overview and badge
 * text and reuses or rebuilds the add handler inside its own replace group. It then hands
 * everything to MusicResultCard.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlinx.coroutines.CoroutineScope

internal class MusicAlbumResultItem(
    private val scope: CoroutineScope,
    private val api: MediaVaultApiService,
    private val device: VaultDevice,
    private val onMessage: (String) -> Unit
) : Function3<MusicAlbum, Composer, Int, Unit> {
    override fun invoke(
        item: MusicAlbum,
        composer: Composer,
        changed: Int
    ) {
        var dirty = changed
        // A zero under mask 6 means the caller left the item's change state unknown, so the
        // composer is asked and 4 (changed) or 2 (unchanged) is recorded.
        if ((dirty and 6) == 0) {
            dirty = dirty or if (composer.changed(item)) 4 else 2
        }
        // Skips only for an unchanged item while the composer allows skipping; dirty 18 skips, but
        // a changed item (4) or a set bit 0 never matches 18.
        if ((dirty and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1268917018,
                dirty,
                -1,
                "com.dranevia.mediavault.MusicSection.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MediaVaultApp.kt:1284)"
            )
        }
        // Nulls are dropped before joining, so year 2019 with 12 tracks gives "2019 • 12 tracks",
        // a missing count gives "2019", and both missing give an empty string.
        val overview = listOf(
            item.year,
            item.trackCount?.let { count -> "$count tracks" }
        ).filterNotNull().joinToString(" • ")
        val badges = listOfNotNull(item.year)

        // Add handler, kept across recompositions while its inputs and the item are the same
        composer.startReplaceGroup(-1690842042)
        // `or` never short-circuits, so every input is compared and its stored copy refreshed on
        // each pass; the last term is true when the flags mark the item as changed.
        val inputsChanged = composer.changedInstance(scope) or composer.changedInstance(api) or
            composer.changed(device) or composer.changed(onMessage) or ((dirty and 0xe) == 4)
        var onAddToLibrary = composer.rememberedValue()
        // The lambda captures the item, so it must be rebuilt when the item changes, or a reused
        // card would submit the previous album.
        if (inputsChanged || onAddToLibrary === Composer.Empty) {
            onAddToLibrary = {
                musicSectionSubmitMusic(
                    scope = scope,
                    onMessage = onMessage,
                    api = api,
                    device = device,
                    searchText = "${item.artistName} — ${item.collectionName}",
                    options = mapOf(
                        "scope" to "album",
                        "sourceId" to item.sourceId,
                        "collectionName" to item.collectionName,
                        "artistName" to item.artistName,
                        "year" to item.year,
                        "trackCount" to item.trackCount
                    ),
                    imageUrl = item.coverUrl
                )
            }
            composer.updateRememberedValue(onAddToLibrary)
        }
        composer.endReplaceGroup()

        MusicResultCard(
            title = item.collectionName,
            subtitle = item.artistName,
            overview = overview,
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
