/*
 * Holds a status check result: ok flag, check time and bridge state, each with a default.
 */
package com.dranevia.mediavault

data class SystemStatusResponse(
    val ok: Boolean = false,
    val checkedAt: String = "",
    val bridge: BridgeStatus = BridgeStatus()
)
