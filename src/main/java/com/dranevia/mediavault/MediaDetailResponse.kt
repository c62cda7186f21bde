/*
 * Holds the detail data for one media item, with defaults so that absent fields read as empty
 * strings, empty lists or null.
 */
package com.dranevia.mediavault

/**
 * An instance built without setting ok has ok false.
 */
data class MediaDetailResponse(
    val ok: Boolean = false,
    val error: String? = null,
    val id: Int? = null,
    val type: String = "movie",
    val title: String = "",
    val posterPath: String = "",
    val backdropPath: String = "",
    val overview: String = "",
    val genres: List<String> = emptyList(),
    val runtimeMinutes: Int? = null,
    val releaseDate: String = "",
    val voteAverage: Double? = null,
    val voteCount: Int? = null,
    val status: String = "",
    val cast: List<MediaDetailCastMember> = emptyList(),
    val director: String = "",
    val imdbId: String = "",
    val rottenTomatoes: String = "",
    val awards: String = "",
    val awardRibbon: String? = null,
    val omdbRated: String = "",
    val boxOffice: String = ""
)
