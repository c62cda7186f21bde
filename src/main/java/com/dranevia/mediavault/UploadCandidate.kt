/*
 * Pairs an Android Uri with a display name and MIME type; no field has a default.
 */
package com.dranevia.mediavault

import android.net.Uri

data class UploadCandidate(
    val uri: Uri,
    val displayName: String,
    val mimeType: String
)
