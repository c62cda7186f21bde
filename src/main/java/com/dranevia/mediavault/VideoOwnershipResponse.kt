/*
 * Holds a success flag, a count and items; count is stored apart from items, not derived.
 */
package com.dranevia.mediavault

data class VideoOwnershipResponse(
    val ok: Boolean = false,
    val count: Int = 0,
    val items: List<VideoOwnershipItem> = emptyList()
)
