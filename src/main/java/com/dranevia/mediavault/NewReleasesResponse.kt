/*
 * Wraps a list of new releases with a success flag and an optional error message.
 */
package com.dranevia.mediavault

data class NewReleasesResponse(
    val ok: Boolean = false,
    val results: List<NewReleaseItem> = emptyList(),
    val error: String? = null
)
