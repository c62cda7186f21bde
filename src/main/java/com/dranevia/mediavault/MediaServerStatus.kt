/*
 * Status of one keyed server: the enabled and reachable flags start false, and the other text
 * starts empty.
 */
package com.dranevia.mediavault

data class MediaServerStatus(
    val key: String = "",
    val name: String = "",
    val enabled: Boolean = false,
    val reachable: Boolean = false,
    val url: String = "",
    val message: String = ""
)
