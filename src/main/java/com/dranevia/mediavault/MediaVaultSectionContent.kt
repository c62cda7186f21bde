/*
 * Maps each destination value to its section composable and hands every section the same API
 * service, device and snackbar messaging. Watch, Music and Audiobooks also get the current server
 * URL. Webtoons and Manga share one reading composable, which gets the progress map and a callback
 * that opens the reader through the shared progress and session states.
 */
package com.dranevia.mediavault

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Renders the section chosen in the app's animated content host; messages from a section go to the snackbar host.
internal class MediaVaultSectionContent(
    private val api: MediaVaultApiService,
    private val device: VaultDevice,
    private val scope: CoroutineScope,
    private val serverUrlState: MutableState<String>,
    private val snackbars: SnackbarHostState,
    private val readingProgressState: MutableState<Map<String, Int>>,
    private val readerSessionState: MutableState<ReaderSession?>,
) : (AnimatedContentScope, MediaVaultDestination, Composer, Int) -> Unit {
    /**
     * Runs once per composition of the host's content for the given section. Server URL and
     * progress are read through .value here, so each section receives the values current at this
     * call.
     */
    override operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        section: MediaVaultDestination,
        composer: Composer,
        changed: Int,
    ) {
        // The trace event opened here is closed at the end of invoke under the same check, so
        // nothing between the two may return early.
        if (isTraceInProgress()) {
            traceEventStart(1940997227, changed, -1, "com.dranevia.mediavault.MediaVaultApp.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MediaVaultApp.kt:341)")
        }

        // Each branch wraps its section in its own start/end replace group, which keeps one
        // section's slots apart from another's when the destination changes. Each start needs its
        // matching end.
        when (section) {
            MediaVaultDestination.Watch -> {
                composer.startReplaceGroup(-1583791228)
                // showSnackbar suspends until the snackbar is dismissed, so messages are launched
                // in scope rather than awaited in the callback.
                MediaSection(
                    api = api,
                    serverUrl = serverUrlState.value,
                    device = device,
                    onMessage = { message ->
                        scope.launch { snackbars.showSnackbar(message) }
                    },
                    composer = composer,
                    changed = 384,
                )
                composer.endReplaceGroup()
            }
            MediaVaultDestination.Webtoons -> {
                composer.startReplaceGroup(-1583778694)
                // Webtoons and Manga differ only in kind, label and the kind given to openReader.
                // Both read the same progress map, passed whole rather than filtered by kind.
                ReadingSection(
                    api = api,
                    device = device,
                    kind = "Webtoons",
                    aggregateLabel = "webtoon",
                    progressBySeries = readingProgressState.value,
                    onOpenItem = { item -> openReader(readingProgressState, readerSessionState, "Webtoons", item) },
                    onMessage = { message -> scope.launch { snackbars.showSnackbar(message) } },
                    composer = composer,
                    changed = 200112,
                )
                composer.endReplaceGroup()
            }
            MediaVaultDestination.Manga -> {
                composer.startReplaceGroup(-1583759630)
                ReadingSection(
                    api = api,
                    device = device,
                    kind = "Manga",
                    aggregateLabel = "manga",
                    progressBySeries = readingProgressState.value,
                    onOpenItem = { item -> openReader(readingProgressState, readerSessionState, "Manga", item) },
                    onMessage = { message -> scope.launch { snackbars.showSnackbar(message) } },
                    composer = composer,
                    changed = 200112,
                )
                composer.endReplaceGroup()
            }
            MediaVaultDestination.Music -> {
                composer.startReplaceGroup(-1583741020)
                // Same wiring as Watch: no reading progress or reader session is involved.
                MusicSection(
                    api = api,
                    serverUrl = serverUrlState.value,
                    device = device,
                    onMessage = { message -> scope.launch { snackbars.showSnackbar(message) } },
                    composer = composer,
                    changed = 384,
                )
                composer.endReplaceGroup()
            }
            MediaVaultDestination.Audiobooks -> {
                composer.startReplaceGroup(-1583728632)
                // Same wiring as Music, with the audiobook section.
                AudiobookSection(
                    api = api,
                    serverUrl = serverUrlState.value,
                    device = device,
                    onMessage = { message -> scope.launch { snackbars.showSnackbar(message) } },
                    composer = composer,
                    changed = 384,
                )
                composer.endReplaceGroup()
            }
        }

        // Closes the trace event started at the top of invoke.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
