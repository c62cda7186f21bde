/*
 * Describes one audio file: id, display text, paths and size in bytes.
 */
package com.dranevia.mediavault

data class AudioTrackFile(
    val id: String = "",
    val title: String = "",
    val subtitle: String = "",
    val relativePath: String = "",
    val fullPath: String = "",
    val sizeBytes: Long = 0L
)
