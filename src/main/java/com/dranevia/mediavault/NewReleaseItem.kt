/*
 * One new-release entry; @SerializedName maps snake_case JSON keys such as poster_path and
 * vote_average onto camelCase properties.
 */
package com.dranevia.mediavault

import com.google.gson.annotations.SerializedName

data class NewReleaseItem(
    val id: Int,
    val title: String,
    @SerializedName("poster_path")
    val posterPath: String = "",
    @SerializedName("release_date")
    val releaseDate: String = "",
    val overview: String = "",
    @SerializedName("vote_average")
    val voteAverage: Double = 0.0,
    val popularity: Double = 0.0
)
