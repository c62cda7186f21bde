/*
 * One titled entry whose library defaults to "movie"; year and both IDs may be null.
 */
package com.dranevia.mediavault

data class VideoOwnershipItem(
    val library: String = "movie",
    val title: String = "",
    val year: String? = null,
    val tmdbId: Int? = null,
    val tvdbId: Int? = null
)
