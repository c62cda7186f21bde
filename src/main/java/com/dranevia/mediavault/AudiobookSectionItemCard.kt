/*
 * Renders one audiobook result, chosen by index, as a MediaStackCard with cover, title, subtitle,
 * description, metadata and an "Add to database" action. The action is an AudiobookRequestAction
 * built from the item plus the scope, API service, device and message callback this class holds.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

internal class AudiobookSectionItemCard(
    private val items: List<AudiobookItem>,
    private val coroutineScope: CoroutineScope,
    private val api: MediaVaultApiService,
    private val device: VaultDevice,
    private val onMessage: (String) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
                        val item = items[index]
                        // A blank author becomes "Unknown author" and a blank formatted source is
                        // dropped, so an empty author with a blank source gives just "Unknown
                        // author". Metadata keeps the chapter count even at 0 but drops any blank
                        // entry, such as a null year.
                        MediaStackCard(
                            imageUrl = item.coverUrl,
                            title = item.title,
                            subtitle = listOf(item.author.ifBlank { "Unknown author" }, item.source.formatExternalSource())
                                .filter { it.isNotBlank() }
                                .joinToString(" • "),
                            body = item.overview.ifBlank { "No description returned from the configured sources." },
                            metadata = listOf(
                                "${item.chapterCount} chapters",
                                item.durationSeconds.formatAudiobookDuration(),
                                item.year.orEmpty()
                            ).filter { it.isNotBlank() },
                            action = "Add to database",
                            onAction = remember(coroutineScope, api, device, onMessage, item) {
                                // remember keeps this action across recompositions and rebuilds it
                                // only when the item or one of the four dependencies changes.
                                AudiobookRequestAction(item, coroutineScope, onMessage, api, device)
                            }
                        )
    }
}
