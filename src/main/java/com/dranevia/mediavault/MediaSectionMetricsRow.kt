/*
 * Draws the movie, show and anime totals of the current video library, each as a count plus its
 * byte size formatted by formatBytes. The compact layout packs the three into one strip tinted
 * with the Watch destination accent. Otherwise they appear as three cards side by side. Values are
 * read from the library state on each composition, so a new library response redraws the figures.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class MediaSectionMetricsRow(
    private val isCompact: Boolean,
    private val library: MutableState<VideoLibraryResponse>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // isCompact is fixed at construction, so switching layouts needs a new instance.
        if (isCompact) {
            CompactMetricStrip(
                metrics = listOf(
                    CompactMetric("Movies", library.value.totals.movieCount.toString(), formatBytes(library.value.totals.movieSizeBytes)),
                    CompactMetric("Shows", library.value.totals.showCount.toString(), formatBytes(library.value.totals.showSizeBytes)),
                    CompactMetric("Anime", library.value.totals.animeCount.toString(), formatBytes(library.value.totals.animeSizeBytes))
                ),
                accent = destinationAccent(MediaVaultDestination.Watch)
            )
        } else {
            // The cards share the width equally through weight(1f) each, sit 12 dp apart and are
            // aligned to the top.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each card shows the count as its value and the formatted byte size as its
                // detail.
                MetricCard(
                    title = "Movies",
                    value = library.value.totals.movieCount.toString(),
                    detail = formatBytes(library.value.totals.movieSizeBytes),
                    modifier = Modifier.weight(1f)
                )
                MetricCard(
                    title = "Shows",
                    value = library.value.totals.showCount.toString(),
                    detail = formatBytes(library.value.totals.showSizeBytes),
                    modifier = Modifier.weight(1f)
                )
                MetricCard(
                    title = "Anime",
                    value = library.value.totals.animeCount.toString(),
                    detail = formatBytes(library.value.totals.animeSizeBytes),
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}
