/*
 * Uploads picked URIs while mirroring progress into Compose state. Each URI becomes an
 * UploadCandidate with a resolved name and MIME type, and the uploader streams progress and
 * messages through its callback. On success the library is fetched again and the selection reset.
 * Upload failures are caught and reported, then uploading is set back to false.
 */
package com.dranevia.mediavault

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

suspend fun uploadPickedMedia(
    uris: List<Uri>,
    uploading: MutableState<Boolean>,
    uploadProgress: MutableState<Int>,
    context: Context,
    uploader: MediaVaultUploader,
    uploadStatus: MutableState<String>,
    onMessage: (String) -> Unit,
    api: MediaVaultApiService,
    compactPortrait: Boolean,
    library: MutableState<HomeMediaLibraryResponse?>,
    selectedMedia: MutableState<HomeMediaItem?>
) {
    uploading.value = true
    uploadProgress.value = 0
    // The MIME type falls back to guessMimeFromUri only when the content resolver returns null.
    val candidates = uris.map { uri ->
        UploadCandidate(
            uri = uri,
            displayName = resolveDisplayName(context, uri),
            mimeType = context.contentResolver.getType(uri) ?: guessMimeFromUri(uri)
        )
    }
    val uploadResult = runCatching {
        uploader.upload(candidates) { progress, message ->
            uploadProgress.value = progress
            uploadStatus.value = message
        }
    }

    uploadResult.getOrNull()?.let { response ->
        uploadProgress.value = 100
        uploadStatus.value = response.message.ifBlank { "Upload complete" }
        onMessage(response.message.ifBlank { "Files uploaded to your server." })
        // A failed refresh is dropped silently, leaving the previous library and selection
        // unchanged.
        runCatching { api.homeMediaLibrary() }
            .onSuccess { refreshed ->
                library.value = refreshed
                // Compact portrait clears the selection; otherwise the first refreshed item is
                // chosen, or null for an empty list.
                selectedMedia.value = if (compactPortrait) null else refreshed.items.firstOrNull()
            }
    }

    uploadResult.exceptionOrNull()?.let { error ->
        reportUiFailure(error, "Upload failed.", onMessage)
        uploadStatus.value = error.message ?: "Upload failed"
    }

    uploading.value = false
}
