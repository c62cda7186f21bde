/*
 * Describes one media entry; only id and name must be given.
 */
package com.dranevia.mediavault

/**
 * Unset fields default to empty strings, kind "file", the generic binary MIME type, zero size and
 * not previewable.
 */
data class HomeMediaItem(
    val id: String,
    val name: String,
    val directory: String = "",
    val relativePath: String = "",
    val fullPath: String = "",
    val kind: String = "file",
    val mimeType: String = "application/octet-stream",
    val sizeBytes: Long = 0,
    val modifiedAt: String = "",
    val previewable: Boolean = false
)
