package com.dranevia.mediavault

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

// PLACEHOLDER: replaced by the section's issue.
@JvmName("ReadingSectionContent")
@Composable
internal fun ReadingSection(api: MediaVaultApiService, device: VaultDevice, kind: String, aggregateLabel: String, progressBySeries: Map<String, Int>, onOpenItem: (ReadingLibraryItem) -> Unit, onMessage: (String) -> Unit) {
    Text("ReadingSection")
}

internal fun ReadingSection(api: MediaVaultApiService, device: VaultDevice, kind: String, aggregateLabel: String, progressBySeries: Map<String, Int>, onOpenItem: (ReadingLibraryItem) -> Unit, onMessage: (String) -> Unit, composer: Composer, changed: Int) {
    val body: @Composable () -> Unit = { ReadingSection(api, device, kind, aggregateLabel, progressBySeries, onOpenItem, onMessage) }
    @Suppress("UNCHECKED_CAST")
    (body as Function2<Composer, Int, Unit>)(composer, changed)
}

internal fun openReader(
    readingProgressState: androidx.compose.runtime.MutableState<Map<String, Int>>,
    readerSessionState: androidx.compose.runtime.MutableState<ReaderSession?>,
    kind: String,
    item: ReadingLibraryItem,
) {
    readerSessionState.value = ReaderSession(item, kind)
}

@Composable
internal fun ReaderScreen(
    session: ReaderSession,
    api: MediaVaultApiService,
    serverUrl: String,
    readingProgressState: androidx.compose.runtime.MutableState<Map<String, Int>>,
    onClose: () -> Unit,
) {
    Text("Reader")
}
