/*
 * Holds a playback position, duration and update time, each defaulting to zero.
 */
package com.dranevia.mediavault

data class AudioProgressSnapshot(
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val updatedAtMs: Long = 0L
)
