/*
 * Holds one playable audio item: its library, id, display text and optional path.
 */
package com.dranevia.mediavault

data class AudioPlaybackTarget(
    val library: String,
    val itemId: String,
    val title: String,
    val subtitle: String = "",
    val fullPath: String = ""
)
