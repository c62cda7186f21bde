package com.dranevia.mediavault

import androidx.compose.runtime.MutableState

internal suspend fun runMediaSearch(
    searching: MutableState<Boolean>,
    api: MediaVaultApiService,
    query: MutableState<String>,
    results: MutableState<List<MediaSearchItem>>,
    onMessage: (String) -> Unit,
) {
    searching.value = true
    // The query is trimmed before sending; on failure the previous results stay as they were.
    runCatching { api.searchMedia(query.value.trim()) }
        .onSuccess { results.value = it.results }
        .onFailure { reportUiFailure(it, "Search failed.", onMessage) }
    searching.value = false
}
