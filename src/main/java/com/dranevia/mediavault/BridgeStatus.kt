/*
 * Holds one read-only snapshot of bridge state; every field has a default, so BridgeStatus() gives
 * a not-configured, unreachable, empty status.
 */
package com.dranevia.mediavault

/**
 * Lists default to empty, and tunnel and storage default to their no-argument instances.
 */
data class BridgeStatus(
    val configured: Boolean = false,
    val reachable: Boolean = false,
    val message: String = "",
    val localApiUrl: String = "",
    val publicApiUrl: String = "",
    val queueSize: Int = 0,
    val totalRequests: Int = 0,
    val activeDownloads: Int = 0,
    val lastHandoff: String = "",
    val lastError: String = "",
    val recentRequests: List<BridgeRecentRequest> = emptyList(),
    val tunnel: TunnelStatus = TunnelStatus(),
    val mediaServers: List<MediaServerStatus> = emptyList(),
    val storage: StorageStatus = StorageStatus()
)
