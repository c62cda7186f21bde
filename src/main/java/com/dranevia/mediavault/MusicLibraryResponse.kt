/*
 * Holds a music library summary: counts of artists and tracks, total bytes, and the item list.
 */
package com.dranevia.mediavault

data class MusicLibraryResponse(
    val ok: Boolean = false,
    val rootPath: String = "",
    val totalArtists: Int = 0,
    val totalTracks: Int = 0,
    val totalSizeBytes: Long = 0,
    val items: List<MusicLibraryItem> = emptyList()
)
