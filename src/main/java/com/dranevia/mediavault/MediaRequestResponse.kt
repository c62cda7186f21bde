/*
 * Outcome flags plus a message; with nothing set, ok and duplicate stay false.
 */
package com.dranevia.mediavault

data class MediaRequestResponse(
    val ok: Boolean = false,
    val message: String = "",
    val duplicate: Boolean = false
)
