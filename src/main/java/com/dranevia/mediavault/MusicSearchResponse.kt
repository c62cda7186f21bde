/*
 * Carries search results grouped into artists, albums and tracks, with an optional error message.
 */
package com.dranevia.mediavault

data class MusicSearchResponse(
    val ok: Boolean = false,
    val artists: List<MusicArtist> = emptyList(),
    val albums: List<MusicAlbum> = emptyList(),
    val tracks: List<MusicTrack> = emptyList(),
    val basedOn: List<String> = emptyList(),
    val error: String? = null
)
