/*
 * Holds one album as immutable data; year and trackCount may be null, and scope defaults to
 * "album".
 */
package com.dranevia.mediavault

data class MusicAlbum(
    val id: String,
    val sourceId: Long,
    val collectionName: String,
    val artistName: String,
    val year: String? = null,
    val trackCount: Int? = null,
    val coverUrl: String = "",
    val scope: String = "album"
)
