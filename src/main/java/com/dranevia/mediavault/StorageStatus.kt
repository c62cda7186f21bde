/*
 * Reports storage use; cap, remaining and percent may be null, while used bytes default to zero.
 */
package com.dranevia.mediavault

data class StorageStatus(
    val mediaRoot: String = "",
    val storageCapBytes: Long? = null,
    val storageUsedBytes: Long = 0,
    val storageRemainingBytes: Long? = null,
    val usagePercent: Double? = null,
)
