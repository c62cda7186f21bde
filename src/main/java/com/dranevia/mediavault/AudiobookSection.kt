package com.dranevia.mediavault

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The Audiobooks section: the bridge's audiobook library with play and progress, and the catalogue
 * search whose results can be added to the database. It owns the progress map, the queue and the
 * target that the cards and the audio player share.
 */
@JvmName("AudiobookSectionContent")
@Composable
internal fun AudiobookSection(api: MediaVaultApiService, serverUrl: String, device: VaultDevice, onMessage: (String) -> Unit) {
    val scope = rememberCoroutineScope()
    val library = remember { mutableStateOf(AudiobookLibraryResponse()) }
    val query = remember { mutableStateOf("") }
    val results = remember { mutableStateOf<List<AudiobookItem>>(emptyList()) }
    val searching = remember { mutableStateOf(false) }
    val audiobookProgress = remember { mutableStateOf<Map<String, AudioProgressSnapshot>>(emptyMap()) }
    val playbackQueue = remember { mutableStateOf<List<AudioPlaybackTarget>>(emptyList()) }
    val playbackTarget = remember { mutableStateOf<AudioPlaybackTarget?>(null) }

    // Keyed on the address: the api proxy never equals itself, so it would reload on every recomposition.
    LaunchedEffect(serverUrl) {
        runCatching { api.audiobookLibrary() }
            .onSuccess { library.value = it }
            .onFailure { reportUiFailure(it, "Audiobook library failed.", onMessage) }
    }

    val books = library.value.items
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            SectionTitle("Audiobooks")
        }
        item {
            CompactMetricStrip(
                items = listOf(
                    CompactMetric("Books", library.value.totalBooks.toString(), "On your server"),
                    CompactMetric("Tracks", library.value.totalTracks.toString(), formatBytes(library.value.totalSizeBytes)),
                ),
                destinationColor = destinationAccent(MediaVaultDestination.Audiobooks),
            )
        }
        item {
            SearchBar(query.value, "Search audiobooks", { query.value = it }) {
                scope.launch { audiobookSearch(searching, api, query, results, onMessage) }
            }
        }
        if (searching.value) {
            item { LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = VaultAccentWarm) }
        }
        items(results.value.size) { index ->
            AudiobookSectionItemCard(results.value, scope, api, device, onMessage)(this, index)
        }
        items(
            count = books.size,
            key = AudiobookItemsKeyLookup({ it.id }, books),
            contentType = AudiobookItemsContentTypeLookup(AudiobookItemsDefaultContentType, books),
        ) { index ->
            AudiobookLibraryItemCard(books, audiobookProgress, playbackQueue, playbackTarget)(this, index)
        }
    }

    // Closing the player or moving on records where that track stopped; a track in progress resumes there.
    AudioPlayerHost(serverUrl, playbackQueue, playbackTarget, { target, positionMs, durationMs ->
        audiobookProgress.value += target.itemId to AudioProgressSnapshot(positionMs, durationMs, System.currentTimeMillis())
    }, audiobookProgress.value)
}

internal fun AudiobookSection(api: MediaVaultApiService, serverUrl: String, device: VaultDevice, onMessage: (String) -> Unit, composer: Composer, changed: Int) {
    val body: @Composable () -> Unit = { AudiobookSection(api, serverUrl, device, onMessage) }
    @Suppress("UNCHECKED_CAST")
    (body as Function2<Composer, Int, Unit>)(composer, changed)
}

/** The book's most recently played track with its snapshot, or null when none of its tracks has one. */
internal fun audiobookBookProgress(
    progress: MutableState<Map<String, AudioProgressSnapshot>>,
    item: AudiobookLibraryItem,
): Pair<AudioTrackFile, AudioProgressSnapshot>? =
    item.tracks
        .mapNotNull { track -> progress.value[track.id]?.let { track to it } }
        .maxByOrNull { it.second.updatedAtMs }

internal fun startAudiobookPlayback(
    queueState: MutableState<List<AudioPlaybackTarget>>,
    targetState: MutableState<AudioPlaybackTarget?>,
    target: AudioPlaybackTarget,
    queue: List<AudioPlaybackTarget>,
) {
    queueState.value = queue
    targetState.value = target
}

@Composable
internal fun AudiobookPlayButtonLabel(label: String) {
    Icon(Icons.Rounded.PlayArrow, contentDescription = null, modifier = Modifier.size(18.dp))
    Text(label, fontWeight = FontWeight.SemiBold)
}

@Composable
internal fun AudiobookProgressStrip(snapshot: AudioProgressSnapshot) {
    val percent = AudioProgressTracker.progressPercent(snapshot.positionMs, snapshot.durationMs)
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        LinearProgressIndicator(
            progress = { percent / 100f },
            modifier = Modifier.fillMaxWidth(),
            color = VaultAccentWarm,
            trackColor = VaultBorder,
        )
        Text(
            "$percent% · ${formatListeningTime(snapshot.positionMs)} of ${formatListeningTime(snapshot.durationMs)}",
            color = VaultMuted,
            fontSize = 12.sp,
        )
    }
}

@Composable
internal fun AudioTrackRow(track: AudioTrackFile, onPlay: () -> Unit, trailing: (@Composable RowScope.() -> Unit)?) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(track.title, color = VaultText, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                listOf(track.subtitle, formatBytes(track.sizeBytes)).filter { it.isNotBlank() }.joinToString(" • "),
                color = VaultMuted,
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        trailing?.invoke(this)
        IconButton(onClick = onPlay) {
            Icon(Icons.Rounded.PlayArrow, contentDescription = "Play ${track.title}", tint = VaultAccent)
        }
    }
}

private fun formatListeningTime(ms: Long): String {
    val seconds = ms / 1000
    return if (seconds >= 3600) {
        String.format(java.util.Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    } else {
        String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }
}

/** "public-domain archive" reads "Public Domain Archive". */
internal fun String.formatExternalSource(): String =
    split('-', '_', ' ').filter { it.isNotBlank() }.joinToString(" ") { part -> part.replaceFirstChar { it.uppercase() } }

/** Blank for an unknown (zero) length, so the card drops it. */
internal fun Int.formatAudiobookDuration(): String {
    if (this <= 0) return ""
    val hours = this / 3600
    val minutes = this % 3600 / 60
    return if (hours > 0) "${hours}h ${minutes}m" else "${minutes}m"
}

/** Posts an audiobook request with its source, archive and URL fields as metadata, and reports the answer. */
fun requestAudiobook(
    scope: CoroutineScope,
    onMessage: (String) -> Unit,
    api: MediaVaultApiService,
    device: VaultDevice,
    item: AudiobookItem,
) {
    scope.launch {
        runCatching {
            api.requestMedia(
                MediaRequestBody(
                    title = item.title,
                    mediaType = "audiobook",
                    year = item.year?.take(4)?.toIntOrNull(),
                    posterPath = item.coverUrl.ifBlank { null },
                    overview = item.overview.ifBlank { null },
                    metadata = mapOf(
                        "source" to item.source,
                        "archiveIdentifier" to item.archiveIdentifier,
                        "archiveUrl" to item.archiveUrl,
                        "zipUrl" to item.zipUrl,
                        "rssUrl" to item.rssUrl,
                        "librivoxUrl" to item.librivoxUrl,
                    ),
                    device = device,
                ),
            )
        }.onSuccess { response ->
            onMessage(requestAnswerMessage(response, item.title))
        }.onFailure { reportUiFailure(it, "Audiobook request failed.", onMessage) }
    }
}
