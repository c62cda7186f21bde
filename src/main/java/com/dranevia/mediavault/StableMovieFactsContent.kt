/*
 * Fills the caller's flow row with genre chips followed by label-value fact tiles, and the row
 * wraps them as space allows.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlowRowScope.StableMovieFactsContent(
    genres: List<String>,
    primaryFacts: List<Pair<String, String>>,
    extraFacts: List<Pair<String, String>>
) {
    // Only the first six genres become chips. Every primary fact, then every extra fact, gets a
    // tile in that order.
    genres
        .take(6)
        .forEach { item -> LibraryChip(item) }
    (primaryFacts + extraFacts).forEach { (label, value) ->
        MediaInfoTile(label = label, value = value)
    }
}
