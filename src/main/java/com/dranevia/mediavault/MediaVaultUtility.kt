/*
 * Defines three fixed entries, each pairing a lookup key with a display label.
 */
package com.dranevia.mediavault

enum class MediaVaultUtility(
    val key: String,
    val label: String
) {
    Uploads("uploads", "Uploads"),
    Status("status", "System Status"),
    Settings("settings", "Server Settings")
}
