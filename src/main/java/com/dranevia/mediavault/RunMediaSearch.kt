package com.dranevia.mediavault

import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun runMediaSearch(
    searching: MutableState<Boolean>,
    api: MediaVaultApiService,
    query: MutableState<String>,
    results: MutableState<List<MediaSearchItem>>,
    onMessage: (String) -> Unit,
) {
    searching.value = true
    // The query is trimmed before sending; on failure, or an answer with ok false, the previous
    // results stay as they were. Cancellation is passed on, with no message.
    runCatching { api.searchMedia(query.value.trim()) }
        .onSuccess { if (it.ok) results.value = it.results else onMessage(it.error?.takeIf { e -> e.isNotBlank() } ?: "Search failed.") }
        .onFailure { if (it is CancellationException) throw it; reportUiFailure(it, "Search failed.", onMessage) }
    searching.value = false
}
