package com.dranevia.mediavault

import androidx.compose.runtime.MutableState

suspend fun audiobookSearch(loading: androidx.compose.runtime.MutableState<kotlin.Boolean>, api: com.dranevia.mediavault.MediaVaultApiService, query: androidx.compose.runtime.MutableState<kotlin.String>, results: androidx.compose.runtime.MutableState<kotlin.collections.List<com.dranevia.mediavault.AudiobookItem>>, onMessage: (kotlin.String) -> kotlin.Unit) {
loading.value = true
// The query is trimmed, and any thrown error becomes a failed result.
val result: Result<AudiobookSearchResponse> = runCatching { api.audiobookSearch(query.value.trim()) }
// On failure the previous results stay shown.
result.onSuccess { results.value = it.results }
val error: Throwable? = result.exceptionOrNull()
if (error != null) {
com.dranevia.mediavault.reportUiFailure(error, "Audiobook search failed.", onMessage)
}
// Cleared on both paths because errors were caught above.
loading.value = false
}
