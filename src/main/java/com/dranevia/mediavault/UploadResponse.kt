/*
 * Upload result carrying status, message, batch and UploadedFile entries; every field has an empty
 * or false default.
 */
package com.dranevia.mediavault

data class UploadResponse(
    val ok: Boolean = false,
    val message: String = "",
    val batchId: String = "",
    val targetDirectory: String = "",
    val files: List<UploadedFile> = emptyList()
)
