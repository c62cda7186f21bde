/*
 * Holds one artist's library entry as immutable data: paths, counts, size, modification time,
 * album preview strings and AudioTrackFile entries.
 */
package com.dranevia.mediavault

data class MusicLibraryItem(
    val id: String,
    val artistName: String,
    val relativePath: String,
    val fullPath: String,
    val albumCount: Int = 0,
    val trackCount: Int = 0,
    val sizeBytes: Long = 0L,
    val modifiedAt: String = "",
    val modifiedEpoch: Long = 0L,
    val albumPreview: List<String> = emptyList(),
    val tracks: List<AudioTrackFile> = emptyList()
)
