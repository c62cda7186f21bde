/*
 * One track record; id, sourceId, trackName and artistName are required, and the other fields have
 * defaults.
 */
package com.dranevia.mediavault

data class MusicTrack(
    val id: String,
    val sourceId: Long,
    val trackName: String,
    val artistName: String,
    val collectionName: String = "",
    val year: String? = null,
    val durationMs: Long? = null,
    val coverUrl: String = "",
    val scope: String = "track"
)
