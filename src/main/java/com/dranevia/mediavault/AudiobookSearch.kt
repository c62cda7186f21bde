package com.dranevia.mediavault

import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

suspend fun audiobookSearch(loading: MutableState<Boolean>, api: MediaVaultApiService, query: MutableState<String>, results: MutableState<List<AudiobookItem>>, onMessage: (String) -> Unit) {
loading.value = true
// The query is trimmed, and any thrown error becomes a failed result.
val result: Result<AudiobookSearchResponse> = runCatching { api.audiobookSearch(query.value.trim()) }
// On failure, or when the server answers ok false, the previous results stay shown.
result.onSuccess { if (it.ok) results.value = it.results else onMessage(it.error?.takeIf { e -> e.isNotBlank() } ?: "Audiobook search failed.") }
val error: Throwable? = result.exceptionOrNull()
// Cancellation is not a failure: it is passed on, and shows no message.
if (error is CancellationException) throw error
if (error != null) {
reportUiFailure(error, "Audiobook search failed.", onMessage)
}
// Cleared on both paths because other errors were caught above.
loading.value = false
}
