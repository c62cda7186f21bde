/*
 * Holds title, mediaType and device, all required; the ids, year, poster, overview and metadata
 * default to null.
 */
package com.dranevia.mediavault

data class MediaRequestBody(
    val title: String,
    val mediaType: String,
    val tmdbId: Int? = null,
    val tvdbId: Int? = null,
    val year: Int? = null,
    val posterPath: String? = null,
    val overview: String? = null,
    val metadata: Map<String, Any>? = null,
    val device: VaultDevice
)
