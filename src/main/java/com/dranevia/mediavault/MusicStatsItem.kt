/*
 * Adds one lazy-list item summarizing the music library with an artist count and a track count.
 * The track metric's subtitle shows the total size as formatted by formatBytes. isCompact chooses
 * between a CompactMetricStrip tinted with the Music destination accent and a row of two
 * MetricCards. Both layouts read libraryState inside the item's content, so a new library response
 * replaces the shown numbers.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class MusicStatsItem(
    private val isCompact: Boolean,
    private val libraryState: MutableState<MusicLibraryResponse>,
) : (LazyListScope) -> Unit {
    override operator fun invoke(listScope: LazyListScope) {
        listScope.item {
            // isCompact is a plain constructor value fixed for this instance. Switching layouts
            // requires building a new MusicStatsItem, while libraryState is the only value read as
            // state.
            if (isCompact) {
                CompactMetricStrip(
                    items = listOf(
                        CompactMetric(
                            title = "Artists",
                            value = libraryState.value.totalArtists.toString(),
                            subtitle = "On your server",
                        ),
                        CompactMetric(
                            title = "Tracks",
                            value = libraryState.value.totalTracks.toString(),
                            subtitle = formatBytes(libraryState.value.totalSizeBytes),
                        ),
                    ),
                    destinationColor = destinationAccent(MediaVaultDestination.Music)
                )
            } else {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Giving both cards weight(1f) splits the row's width equally once the 12 dp
                    // gap between them is taken out.
                    MetricCard("Artists", libraryState.value.totalArtists.toString(), "On your server", Modifier.weight(1f))
                    MetricCard("Tracks", libraryState.value.totalTracks.toString(), formatBytes(libraryState.value.totalSizeBytes), Modifier.weight(1f))
                }
            }
        }
    }
}
