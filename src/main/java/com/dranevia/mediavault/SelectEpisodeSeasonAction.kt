/*
 * Click handler that selects its season by writing it into the shared selected-season state.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.MutableState

internal class SelectEpisodeSeasonAction(
    private val season: String,
    private val selectedSeason: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        selectedSeason.value = season
    }
}
