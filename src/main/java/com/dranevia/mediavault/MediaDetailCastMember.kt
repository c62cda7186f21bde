/*
 * One cast entry in a media detail, with every field defaulting to an empty string.
 */
package com.dranevia.mediavault

data class MediaDetailCastMember(
    val name: String = "",
    val character: String = "",
    val profilePath: String = ""
)
