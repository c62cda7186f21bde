/*
 * Uploads user-picked content URIs to a bridge. It fetches an upload ticket, copies each item into
 * a cache file, then posts all copies in one multipart request to the ticket's URL. Progress goes
 * to the callback as a percentage with a message. Temp copies are deleted in the finally block
 * whether the upload returns or throws.
 */
package com.dranevia.mediavault

import android.content.Context
import com.google.gson.GsonBuilder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

class MediaVaultUploader(
    private val context: Context,
    private val api: MediaVaultApiService,
) {
    suspend fun upload(
        files: List<UploadCandidate>,
        onProgress: (Int, String) -> Unit,
    ): UploadResponse = withContext(Dispatchers.IO) {
        val ticket = api.homeMediaUploadTicket()
        // A failed ticket or a blank URL aborts before any file is read, using the server's error
        // text when present.
        if (!ticket.ok || ticket.uploadUrl.isBlank()) error(ticket.error ?: "Could not obtain an upload ticket.")
        val resolver = context.contentResolver
        val tempDir = File(context.cacheDir, "mediavault-uploads").apply { mkdirs() }
        // Temp copies are tracked as soon as they are created so they are removed on any failure.
        val tempFiles = mutableListOf<File>()
        try {
            // Preparing progress is index * 100 / size, so three files report 0, 33 and 66, then
            // jump to 92.
            val copied = files.mapIndexed { index, candidate ->
                onProgress(index * 100 / files.size.coerceAtLeast(1), "Preparing ${candidate.displayName}")
                val input = resolver.openInputStream(candidate.uri)
                    ?: error("Could not open ${candidate.displayName}.")
                val file = File(tempDir, "upload-${System.nanoTime()}-$index")
                tempFiles += file
                // Every item is fully copied before any network work, so the cache must hold all
                // of them at once.
                input.use { source -> file.outputStream().use { output -> source.copyTo(output) } }
                file to MultipartBody.Part.createFormData(
                    "files",
                    candidate.displayName,
                    file.asRequestBody(candidate.mimeType.toMediaTypeOrNull()),
                )
            }
            onProgress(92, "Uploading to your bridge")
            val request = Request.Builder()
                .url(ticket.uploadUrl)
                .post(
                    MultipartBody.Builder().setType(MultipartBody.FORM)
                        .apply { copied.forEach { (_, part) -> addPart(part) } }
                        .build(),
                )
                .build()
            OkHttpClient.Builder().build().newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                // A non-2xx response throws with the body text, or with the status code when the
                // body is blank.
                if (!response.isSuccessful) error(body.ifBlank { "Upload failed with ${response.code}." })
                onProgress(100, "Upload complete")
                // The body is parsed with a default Gson, and a null parse result becomes
                // UploadResponse(ok = false).
                return@withContext GsonBuilder().create().fromJson(body, UploadResponse::class.java) ?: UploadResponse(ok = false)
            }
        } finally {
            // runCatching keeps one failed delete from stopping the rest or replacing the
            // exception already in flight.
            tempFiles.forEach { file -> runCatching { file.delete() } }
        }
    }
}
