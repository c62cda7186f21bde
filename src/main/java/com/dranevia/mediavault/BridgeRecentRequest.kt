/*
 * Describes one recent request: its id, title, media type, status, message and update time, all
 * defaulting to empty strings.
 */
package com.dranevia.mediavault

data class BridgeRecentRequest(
    val requestId: String = "",
    val title: String = "",
    val mediaType: String = "",
    val status: String = "",
    val statusMessage: String = "",
    val updatedAt: String = "",
)
