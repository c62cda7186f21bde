/*
 * One search hit: only id and title are required, other text defaults empty, numbers zero, type
 * "movie".
 */
package com.dranevia.mediavault

data class MediaSearchItem(
    val id: Int,
    val title: String,
    val posterPath: String = "",
    val releaseDate: String = "",
    val overview: String = "",
    val popularity: Double = 0.0,
    val voteAverage: Double = 0.0,
    val originalLanguage: String = "",
    val type: String = "movie"
)
