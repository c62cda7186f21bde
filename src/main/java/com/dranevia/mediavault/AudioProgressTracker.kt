/*
 * Classifies audio playback progress from a position and duration in milliseconds, giving a
 * clamped percentage and a Continue or Play label.
 */
package com.dranevia.mediavault

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

object AudioProgressTracker {
    private const val MIN_RESUME_MS = 10_000L
    private const val FINISHED_PERCENT = 95
    private const val FINISHED_REMAINING_MS = 15_000L

    fun isInProgress(positionMs: Long, durationMs: Long): Boolean {
        if (positionMs < MIN_RESUME_MS) return false
        // With no known duration, any position at or past the ten-second minimum counts as in
        // progress.
        if (durationMs <= 0L) return true
        return progressPercent(positionMs, durationMs) < FINISHED_PERCENT &&
            durationMs - positionMs > FINISHED_REMAINING_MS
    }

    fun progressPercent(positionMs: Long, durationMs: Long): Int {
        if (durationMs <= 0L) return 0
        // Negative positions count as zero and the result is clamped to 0..100, so 150 000 of 100
        // 000 ms gives 100.
        return ((positionMs.coerceAtLeast(0L) * 100L) / durationMs.coerceAtLeast(1L))
            .toInt()
            .coerceIn(0, 100)
    }

    fun actionLabel(positionMs: Long, durationMs: Long): String {
        return if (isInProgress(positionMs, durationMs)) "Continue" else "Play"
    }
}
