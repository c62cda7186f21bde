/*
 * Ticket reply with an upload URL and expiry; error is the only nullable field, defaulting to
 * null.
 */
package com.dranevia.mediavault

data class UploadTicketResponse(
    val ok: Boolean = false,
    val uploadUrl: String = "",
    val expiresAt: String = "",
    val error: String? = null
)
