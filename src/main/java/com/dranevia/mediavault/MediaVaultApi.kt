/*
 * Builds poster and bridge URLs from loose input and derives a device id and label from Android
 * settings and build fields; bridgeAssetUrl normalizes its base first, then strips the trailing
 * slash again before joining.
 */
package com.dranevia.mediavault

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.Settings

private const val TMDB_IMAGE_BASE = "https://image.tmdb.org/t/p/w500"

/**
 * A blank input falls back to a fixed default host, and the result always ends with exactly one
 * added slash, so "host" becomes "host/".
 */
fun normalizedBaseUrl(url: String): String = url.trim().ifBlank { "https://bridge.example" }.let { if (it.endsWith("/")) it else "$it/" }

fun tmdbPosterUrl(path: String?): String {
    val trimmed = path?.trim().orEmpty()
    if (trimmed.isBlank()) return ""
    // Relative paths are appended to the image base as given, so they must start with a slash.
    return if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) trimmed else "$TMDB_IMAGE_BASE$trimmed"
}

fun bridgeAssetUrl(baseUrl: String, path: String, query: Map<String, String> = emptyMap()): String {
    val root = normalizedBaseUrl(baseUrl).trimEnd('/')
    val relative = buildString {
        append(root)
        // The root has no trailing slash, so a path without a leading slash gets one.
        if (!path.startsWith("/")) append('/')
        append(path)
    }
    if (query.isEmpty()) return relative
    // Keys and values are encoded separately, so '&' or '=' inside them can't split pairs.
    val encoded = query.entries.joinToString("&") { (key, value) ->
        Uri.encode(key) + "=" + Uri.encode(value)
    }
    return "$relative?$encoded"
}

fun createVaultDevice(context: Context): VaultDevice {
    val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
    // Only the first character is title-cased, and a generic label is used when both parts are
    // blank.
    val manufacturer = Build.MANUFACTURER.orEmpty()
        .replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
    val label = listOf(manufacturer, Build.MODEL.orEmpty())
        .filter { it.isNotBlank() }
        .joinToString(" ")
        .ifBlank { "Android device" }
    return VaultDevice(
        deviceId = androidId.ifBlank { "android-${Build.ID}" },
        deviceLabel = label,
    )
}
