/*
 * Search outcome: an ok flag, results defaulting to an empty list, and a nullable error.
 */
package com.dranevia.mediavault

data class MediaSearchResponse(
    val ok: Boolean = false,
    val results: List<MediaSearchItem> = emptyList(),
    val error: String? = null
)
