/*
 * Tunnel state record; every field defaults to false or an empty string.
 */
package com.dranevia.mediavault

data class TunnelStatus(
    val enabled: Boolean = false,
    val managed: Boolean = false,
    val mode: String = "",
    val status: String = "",
    val message: String = "",
    val publicApiUrl: String = ""
)
