package com.dranevia.mediavault

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One reading section (Webtoons or Manga): kind is the section label, which also keys the saved
 * progress, and aggregateLabel the item kind ("webtoon" or "manga") the library and the search
 * are narrowed to.
 */
@JvmName("ReadingSectionContent")
@Composable
internal fun ReadingSection(api: MediaVaultApiService, device: VaultDevice, kind: String, aggregateLabel: String, progressBySeries: Map<String, Int>, onOpenItem: (ReadingLibraryItem) -> Unit, onMessage: (String) -> Unit) {
    val scope = rememberCoroutineScope()
    val libraryRequested = remember { mutableStateOf(false) }
    val libraryLoading = remember { mutableStateOf(false) }
    val libraryLoaded = remember { mutableStateOf(false) }
    val libraryError = remember { mutableStateOf<String?>(null) }
    val library = remember { mutableStateOf<List<ReadingLibraryItem>>(emptyList()) }
    val libraryResponse = remember { mutableStateOf<ReadingLibraryResponse?>(null) }
    val query = remember { mutableStateOf("") }
    val searchedQuery = remember { mutableStateOf<String?>(null) }
    val searching = remember { mutableStateOf(false) }
    val searchError = remember { mutableStateOf<String?>(null) }
    val results = remember { mutableStateOf<List<ReadingSearchItem>>(emptyList()) }
    val accent = destinationAccent(if (aggregateLabel == "manga") MediaVaultDestination.Manga else MediaVaultDestination.Webtoons)

    // A request resets libraryRequested, which loads the library again.
    LaunchedEffect(libraryRequested.value) {
        if (!libraryRequested.value) {
            libraryRequested.value = true
            VaultQueryAction(libraryLoaded, scope, libraryLoading, libraryError, api, aggregateLabel, library, null,
                { response: ReadingLibraryResponse -> libraryResponse.value = response })()
        }
    }
    val search = VaultQueryTextAction(searchedQuery, scope, searching, searchError, api, aggregateLabel, results, kind,
        { response: ReadingSearchResponse -> response.error?.let(onMessage) })

    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { SectionTitle(kind) }
        item {
            val response = libraryResponse.value
            CompactMetricStrip(
                metrics = listOf(
                    CompactMetric("Downloaded", (response?.downloadedCount ?: 0).toString(), "readable"),
                    CompactMetric("Queued", (response?.queuedCount ?: 0).toString(), "requested"),
                    CompactMetric("Failed", (response?.failedCount ?: 0).toString(), "downloads"),
                ),
                accent = accent,
            )
        }
        if (libraryLoading.value && !libraryLoaded.value) item { Text("Loading the $kind library…", color = VaultMuted) }
        libraryError.value?.let { error -> item { Text(error, color = VaultAccentWarm) } }
        if (libraryLoaded.value && library.value.isEmpty()) item { Text("No $aggregateLabel series in the library yet.", color = VaultMuted) }
        val items = library.value
        items(
            count = items.size,
            key = ReadingItemKey(items) { (this as ReadingLibraryItem).id },
            contentType = ReadingItemContentType(items, ReadingNoContentType()),
        ) { index -> ReadingProgressItemContent(items, kind, progressBySeries, onOpenItem)(this, index) }
        item { SectionTitle("Discover") }
        item {
            SearchBar(
                query = query.value,
                placeholder = "Search $aggregateLabel titles",
                onQueryChange = { query.value = it },
                onSearch = { if (query.value.isNotBlank()) search(query.value.trim()) },
            )
        }
        if (searching.value) item { Text("Searching…", color = VaultMuted) }
        searchError.value?.let { error -> item { Text(error, color = VaultAccentWarm) } }
        searchedQuery.value?.let { searched ->
            if (!searching.value && results.value.isEmpty()) item { Text("No $aggregateLabel titles match \"$searched\".", color = VaultMuted) }
        }
        val found = results.value
        items(
            count = found.size,
            key = ReadingItemKey(found) { (this as ReadingSearchItem).id },
            contentType = ReadingItemContentType(found, ReadingNoContentType()),
        ) { index ->
            ReadingDiscoveryItemContent(found, aggregateLabel, scope, api, device, kind, onMessage, libraryRequested, libraryLoading, library, libraryLoaded)(this, index)
        }
    }
}

internal fun ReadingSection(api: MediaVaultApiService, device: VaultDevice, kind: String, aggregateLabel: String, progressBySeries: Map<String, Int>, onOpenItem: (ReadingLibraryItem) -> Unit, onMessage: (String) -> Unit, composer: Composer, changed: Int) {
    val body: @Composable () -> Unit = { ReadingSection(api, device, kind, aggregateLabel, progressBySeries, onOpenItem, onMessage) }
    @Suppress("UNCHECKED_CAST")
    (body as Function2<Composer, Int, Unit>)(composer, changed)
}

/** Opens the reader at the saved page of the item, under the section label kind. */
internal fun openReader(
    readingProgressState: MutableState<Map<String, Int>>,
    readerSessionState: MutableState<ReaderSession?>,
    kind: String,
    item: ReadingLibraryItem,
) {
    val savedPage = readingProgressState.value[ReadingProgressTracker.progressKey(kind, item.id)]
    readerSessionState.value = ReaderSession(item, kind, ReadingProgressTracker.resumePage(savedPage, item.pageCount))
}

/**
 * Loads the reading library into library, narrowed to itemKind (and to the relative folder, when
 * one is given); loaded becomes true once a load succeeds, and onDone gets the answer.
 */
@Suppress("UNCHECKED_CAST")
fun onVaultQueryAction(
    loaded: MutableState<*>,
    scope: CoroutineScope,
    loading: MutableState<*>,
    error: MutableState<*>,
    service: MediaVaultApiService,
    itemKind: String,
    library: MutableState<*>,
    folder: String?,
    onDone: Function1<*, *>,
): Any? = scope.launch {
    (loading as MutableState<Boolean>).value = true
    runCatching { service.readingLibrary() }
        .onSuccess { response ->
            (library as MutableState<List<ReadingLibraryItem>>).value = response.items.filter { item ->
                item.kind.equals(itemKind, ignoreCase = true) && (folder == null || item.relativePath.startsWith(folder))
            }
            (error as MutableState<String?>).value = null
            (loaded as MutableState<Boolean>).value = true
            (onDone as (Any?) -> Any?)(response)
        }
        .onFailure { (error as MutableState<String?>).value = "The library could not be loaded: ${it.message ?: it.javaClass.simpleName}" }
    loading.value = false
}

/**
 * Searches the catalogue for text among titles of itemKind; results get the results and
 * searchedQuery the text they answer. sectionLabel names the section in the error, and onDone gets
 * the answer.
 */
@Suppress("UNCHECKED_CAST")
fun onVaultQueryTextAction(
    searchedQuery: MutableState<*>,
    scope: CoroutineScope,
    searching: MutableState<*>,
    error: MutableState<*>,
    service: MediaVaultApiService,
    itemKind: String,
    results: MutableState<*>,
    sectionLabel: String,
    onDone: Function1<*, *>,
    text: String,
): Any? = scope.launch {
    (searching as MutableState<Boolean>).value = true
    runCatching { service.readingSearch(text, itemKind) }
        .onSuccess { response ->
            (results as MutableState<List<ReadingSearchItem>>).value = response.results
            (searchedQuery as MutableState<String?>).value = text
            (error as MutableState<String?>).value = null
            (onDone as (Any?) -> Any?)(response)
        }
        .onFailure { (error as MutableState<String?>).value = "The $sectionLabel search failed: ${it.message ?: it.javaClass.simpleName}" }
    searching.value = false
}

/** Title, format, page count, a status for items not readable yet, the progress and the open action. */
@Composable
internal fun ReadingSectionOutlineContent(
    progressState: ReadingProgressState,
    resumePage: Int,
    item: ReadingLibraryItem,
    onOpenReader: (ReadingLibraryItem) -> Unit,
) {
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(item.title, color = VaultText, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Text(listOf(item.format, "${item.pageCount} pages").filter { it.isNotBlank() }.joinToString(" · "), color = VaultMuted, fontSize = 13.sp)
        if (!item.readerAvailable) {
            Text(item.statusMessage.ifBlank { item.status }, color = VaultAccentWarm, fontSize = 13.sp)
        }
        Text(
            when (progressState) {
                ReadingProgressState.Unread -> "Unread"
                ReadingProgressState.InProgress -> "In progress at page ${resumePage + 1}"
                ReadingProgressState.Finished -> "Finished"
            },
            color = VaultText,
            fontSize = 13.sp,
        )
        Button(
            onClick = { onOpenReader(item) },
            enabled = item.readerAvailable,
            colors = ButtonDefaults.buttonColors(containerColor = VaultAccent, contentColor = VaultSurface),
        ) {
            Text(
                when (progressState) {
                    ReadingProgressState.Unread -> "Read"
                    ReadingProgressState.InProgress -> "Resume"
                    ReadingProgressState.Finished -> "Open"
                },
            )
        }
    }
}

/** A catalogue series: cover, title, year, format, status, chapters or volumes, score, genres, overview. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun ReadingDiscoveryCard(item: ReadingSearchItem, accent: Color, onRequest: () -> Unit) {
    OutlineCard {
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            if (item.coverUrl.isNotBlank()) {
                AsyncImage(
                    model = item.coverUrl,
                    contentDescription = item.title,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .size(MediaVaultChrome.readingCompactCoverWidthDp.dp, MediaVaultChrome.readingCompactCoverHeightDp.dp)
                        .background(VaultPanelRaised, RoundedCornerShape(8.dp)),
                )
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(item.title, color = VaultText, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Text(listOf(item.year, item.format, item.status).filter { it.isNotBlank() }.joinToString(" · "), color = VaultMuted, fontSize = 13.sp)
                Text(
                    listOfNotNull(
                        item.chapters?.let { "$it chapters" },
                        item.volumes?.let { "$it volumes" },
                        item.averageScore.takeIf { it > 0 }?.let { "Score ${it.toInt()}" },
                    ).joinToString(" · "),
                    color = accent,
                    fontSize = 13.sp,
                )
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    item.genres.forEach { LibraryChip(it) }
                }
                if (item.overview.isNotBlank()) {
                    Text(
                        item.overview,
                        color = VaultText,
                        fontSize = 13.sp,
                        maxLines = MediaVaultChrome.readingCompactSummaryLines,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                Button(onClick = onRequest, colors = ButtonDefaults.buttonColors(containerColor = accent, contentColor = VaultSurface)) {
                    Text("Request")
                }
            }
        }
    }
}

/**
 * Requests a catalogue series of the given kind, with the search item's fields as metadata,
 * reports the answer, and has the section load its library again.
 */
internal class ReadingSectionDiscoverAction(
    private val item: ReadingSearchItem,
    private val coroutineScope: CoroutineScope,
    private val onMessage: (String) -> Unit,
    private val api: MediaVaultApiService,
    private val device: VaultDevice,
    private val kind: String,
    private val sectionLabel: String,
    private val libraryLoading: MutableState<Boolean>,
    private val libraryRequested: MutableState<Boolean>,
    library: MutableState<List<ReadingLibraryItem>>,
    private val libraryLoaded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            runCatching {
                api.requestMedia(
                    MediaRequestBody(
                        title = item.title,
                        mediaType = kind,
                        year = item.year.take(4).toIntOrNull(),
                        posterPath = item.coverUrl.ifBlank { null },
                        overview = item.overview.ifBlank { null },
                        metadata = mapOf(
                            "id" to item.id,
                            "kind" to item.kind,
                            "year" to item.year,
                            "chapters" to item.chapters,
                            "volumes" to item.volumes,
                            "status" to item.status,
                            "format" to item.format,
                            "countryOfOrigin" to item.countryOfOrigin,
                            "popularity" to item.popularity,
                            "averageScore" to item.averageScore,
                            "genres" to item.genres,
                            "siteUrl" to item.siteUrl,
                            "coverUrl" to item.coverUrl,
                        ).filterValues { it != null }.mapValues { it.value!! },
                        device = device,
                    ),
                )
            }.onSuccess { response ->
                onMessage(requestAnswerMessage(response, item.title))
                // The shown library stays in place until the new load replaces it.
                if (!libraryLoading.value) {
                    libraryLoaded.value = false
                    libraryRequested.value = false
                }
            }.onFailure { reportUiFailure(it, "Request failed.", onMessage) }
        }
    }
}
