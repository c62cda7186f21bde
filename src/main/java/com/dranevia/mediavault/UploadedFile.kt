/*
 * Describes one file by name, size and saved path, each defaulting to empty or zero.
 */
package com.dranevia.mediavault

data class UploadedFile(
    val filename: String = "",
    val size: Long = 0L,
    val savedPath: String = ""
)
