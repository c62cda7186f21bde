/*
 * Holds one artist as immutable data; only id, artistName and foreignArtistId are required, other
 * text defaults empty, and scope defaults to "artist".
 */
package com.dranevia.mediavault

data class MusicArtist(
    val id: String,
    val artistName: String,
    val foreignArtistId: String,
    val overview: String = "",
    val status: String = "",
    val artistType: String = "",
    val disambiguation: String = "",
    val genres: List<String> = emptyList(),
    val coverUrl: String = "",
    val scope: String = "artist"
)
