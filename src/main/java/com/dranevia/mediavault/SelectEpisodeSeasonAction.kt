package com.dranevia.mediavault

internal class SelectEpisodeSeasonAction(
    private val season: String,
    private val selectedSeason: androidx.compose.runtime.MutableState<String>
) : Function0<Unit> {
    /**
     * Writing the state recomposes whatever reads selectedSeason.
     */
    override fun invoke() {
        selectedSeason.value = season
    }
}
