/*
 * Defaults describe a failed search: ok false, no results, null error.
 */
package com.dranevia.mediavault

data class ReadingSearchResponse(
    val ok: Boolean = false,
    val results: List<ReadingSearchItem> = emptyList(),
    val error: String? = null,
)
