/*
 * Carries search results, a success flag and a nullable error, which is null by default.
 */
package com.dranevia.mediavault

data class AudiobookSearchResponse(
    val ok: Boolean = false,
    val results: List<AudiobookItem> = emptyList(),
    val error: String? = null,
)
