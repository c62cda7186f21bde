/*
 * Holds one library audiobook: its paths, track count, byte size, timestamp and track list; only
 * id and title lack defaults.
 */
package com.dranevia.mediavault

data class AudiobookLibraryItem(
    val id: String,
    val title: String,
    val author: String = "",
    val relativePath: String = "",
    val fullPath: String = "",
    val trackCount: Int = 0,
    val sizeBytes: Long = 0L,
    val modifiedAt: String = "",
    val tracks: List<AudioTrackFile> = emptyList(),
)
