/*
 * Draws a lazy-list header showing the track and artist totals from shared library state.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class MusicAppHeaderItem(private val library: MutableState<MusicLibraryResponse>) {
    @Composable
    fun LazyItemScope.Content() {
        // Reading the state here recomposes the header whenever the library value is replaced.
        val data = library.value
        MusicAppHeader(data.totalTracks, data.totalArtists)
    }
}
