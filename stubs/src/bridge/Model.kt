// Stand-in for the bridge server: the JSON shapes it answers, named as the app's response classes
// name their fields, plus the catalogue file's entries (every parameter has a default, so Gson
// keeps the defaults of keys the file leaves out).
package bridge

import com.google.gson.annotations.SerializedName

data class Status(val ok: Boolean, val checkedAt: String, val bridge: BridgeState)
data class BridgeState(
    val configured: Boolean, val reachable: Boolean, val message: String, val localApiUrl: String,
    val publicApiUrl: String, val queueSize: Int, val totalRequests: Int, val activeDownloads: Int,
    val lastHandoff: String, val lastError: String, val recentRequests: List<RecentRequest>,
    val tunnel: Tunnel, val mediaServers: List<MediaServer>, val storage: Storage,
)
data class RecentRequest(val requestId: String, val title: String, val mediaType: String, val status: String, val statusMessage: String, val updatedAt: String)
data class Tunnel(val enabled: Boolean, val managed: Boolean, val mode: String, val status: String, val message: String, val publicApiUrl: String)
data class MediaServer(val key: String, val name: String, val enabled: Boolean, val reachable: Boolean, val url: String, val message: String)
data class Storage(val mediaRoot: String, val storageCapBytes: Long?, val storageUsedBytes: Long, val storageRemainingBytes: Long?, val usagePercent: Double?)

data class HomeList(val ok: Boolean, val rootPath: String, val totalItems: Int, val totalSizeBytes: Long, val items: List<HomeItem>)
data class HomeItem(
    val id: String, val name: String, val directory: String, val relativePath: String, val fullPath: String,
    val kind: String, val mimeType: String, val sizeBytes: Long, val modifiedAt: String, val previewable: Boolean,
)

data class VideoList(val ok: Boolean, val items: List<VideoItem>, val totals: VideoTotals)
data class VideoTotals(
    val totalSizeBytes: Long, val movieSizeBytes: Long, val showSizeBytes: Long, val animeSizeBytes: Long,
    val movieCount: Int, val showCount: Int, val animeCount: Int,
)
data class VideoItem(
    val id: String, val library: String, val label: String, val title: String, val year: String?, val tmdbId: Int?,
    val tvdbId: Int?, val relativePath: String, val fullPath: String, val sizeBytes: Long, val fileCount: Int,
    val videoCount: Int, val seasonCount: Int, val episodeCount: Int, val seasons: List<Season>, val modifiedAt: String,
    @Transient val firstVideo: java.io.File? = null,
)
data class Season(
    val id: String, val seasonNumber: Int, val label: String, val relativePath: String, val fullPath: String, val sizeBytes: Long,
    val fileCount: Int, val videoCount: Int, val episodeCount: Int, val modifiedAt: String, val episodes: List<Episode>,
)
data class Episode(
    val id: String, val seasonNumber: Int?, val episodeNumber: Int?, val episodeLabel: String, val title: String,
    val relativePath: String, val fullPath: String, val sizeBytes: Long, val modifiedAt: String,
)
data class Ownership(val ok: Boolean, val count: Int, val items: List<Owned>)
data class Owned(val library: String, val title: String, val year: String?, val tmdbId: Int?, val tvdbId: Int?)

data class Track(val id: String, val title: String, val subtitle: String, val relativePath: String, val fullPath: String, val sizeBytes: Long)
data class MusicList(val ok: Boolean, val rootPath: String, val totalArtists: Int, val totalTracks: Int, val totalSizeBytes: Long, val items: List<MusicItem>)
data class MusicItem(
    val id: String, val artistName: String, val relativePath: String, val fullPath: String, val albumCount: Int, val trackCount: Int,
    val sizeBytes: Long, val modifiedAt: String, val modifiedEpoch: Long, val albumPreview: List<String>, val tracks: List<Track>,
)
data class BookList(val ok: Boolean, val rootPath: String, val totalBooks: Int, val totalTracks: Int, val totalSizeBytes: Long, val items: List<BookItem>)
data class BookItem(
    val id: String, val title: String, val author: String, val relativePath: String, val fullPath: String,
    val trackCount: Int, val sizeBytes: Long, val modifiedAt: String, val tracks: List<Track>,
)

data class ReadingList(val ok: Boolean, val rootPath: String, val downloadedCount: Int, val queuedCount: Int, val failedCount: Int, val items: List<ReadingItem>)
data class ReadingItem(
    val id: String, val requestId: String?, val title: String, val kind: String, val relativePath: String, val fullPath: String,
    val format: String, val pageCount: Int, val soundtrackCount: Int, val readerAvailable: Boolean, val status: String,
    val statusMessage: String, val modifiedAt: String,
)
data class Pages(val ok: Boolean, val itemId: String, val title: String, val pageCount: Int, val soundtrackCount: Int, val soundtracks: List<Soundtrack>, val pages: List<Page>)
data class Page(val index: Int, val name: String, val chapter: String?, val chapterIndex: Int?, val chapterPage: Int?)
data class Soundtrack(
    val index: Int, val name: String, val chapter: String?, val chapterIndex: Int?, val chapterKey: String?,
    val kind: String, val mimeType: String?, val autoPlay: Boolean,
)

data class Ticket(val ok: Boolean, val uploadUrl: String, val expiresAt: String, val error: String?)
data class Uploaded(val ok: Boolean, val message: String, val batchId: String, val targetDirectory: String, val files: List<UploadedFile>)
data class UploadedFile(val filename: String, val size: Long, val savedPath: String)

data class MediaSearch(val ok: Boolean, val results: List<SearchItem>)
data class SearchItem(
    val id: Int, val title: String, val posterPath: String, val releaseDate: String, val overview: String,
    val popularity: Double, val voteAverage: Double, val originalLanguage: String, val type: String,
)
data class NewReleases(val ok: Boolean, val results: List<NewRelease>)
data class NewRelease(
    val id: Int, val title: String, @SerializedName("poster_path") val posterPath: String,
    @SerializedName("release_date") val releaseDate: String, val overview: String,
    @SerializedName("vote_average") val voteAverage: Double, val popularity: Double,
)
data class MusicSearch(val ok: Boolean, val artists: List<Artist>, val albums: List<Album>, val tracks: List<Song>, val basedOn: List<String>)
data class ListResults<T>(val ok: Boolean, val results: List<T>)
data class Failure(val ok: Boolean = false, val error: String, val message: String = error)
data class RequestAnswer(val ok: Boolean, val message: String, val duplicate: Boolean)

// Catalogue entries (stubs/catalogue.json) and the request body the app posts.
data class Catalogue(
    val media: List<Media> = emptyList(), val music: MusicCatalogue = MusicCatalogue(),
    val audiobooks: List<Audiobook> = emptyList(), val reading: List<ReadingEntry> = emptyList(),
)
data class Media(
    val id: Int = 0, val type: String = "movie", val title: String = "", val newRelease: Boolean = false,
    val posterPath: String = "", val backdropPath: String = "", val overview: String = "", val genres: List<String> = emptyList(),
    val runtimeMinutes: Int? = null, val releaseDate: String = "", val voteAverage: Double = 0.0, val voteCount: Int? = null,
    val popularity: Double = 0.0, val originalLanguage: String = "", val status: String = "", val cast: List<CastMember> = emptyList(),
    val director: String = "", val imdbId: String = "", val rottenTomatoes: String = "", val awards: String = "",
    val awardRibbon: String? = null, val omdbRated: String = "", val boxOffice: String = "",
)
data class CastMember(val name: String = "", val character: String = "", val profilePath: String = "")
data class MusicCatalogue(val artists: List<Artist> = emptyList(), val albums: List<Album> = emptyList(), val tracks: List<Song> = emptyList())
data class Artist(
    val id: String = "", val artistName: String = "", val foreignArtistId: String = "", val overview: String = "", val status: String = "",
    val artistType: String = "", val disambiguation: String = "", val genres: List<String> = emptyList(), val coverUrl: String = "", val scope: String = "artist",
)
data class Album(
    val id: String = "", val sourceId: Long = 0, val collectionName: String = "", val artistName: String = "",
    val year: String? = null, val trackCount: Int? = null, val coverUrl: String = "", val scope: String = "album",
)
data class Song(
    val id: String = "", val sourceId: Long = 0, val trackName: String = "", val artistName: String = "", val collectionName: String = "",
    val year: String? = null, val durationMs: Long? = null, val coverUrl: String = "", val scope: String = "track",
)
data class Audiobook(
    val id: String = "", val title: String = "", val author: String = "", val overview: String = "", val year: String? = null,
    val chapterCount: Int = 0, val durationSeconds: Int = 0, val source: String = "", val archiveIdentifier: String = "",
    val archiveUrl: String = "", val zipUrl: String = "", val rssUrl: String = "", val librivoxUrl: String = "", val coverUrl: String = "",
)
data class ReadingEntry(
    val id: String = "", val title: String = "", val year: String = "", val chapters: Int? = null, val volumes: Int? = null,
    val status: String = "", val format: String = "", val kind: String = "webtoon", val countryOfOrigin: String = "",
    val popularity: Double = 0.0, val averageScore: Double = 0.0, val overview: String = "", val genres: List<String> = emptyList(),
    val siteUrl: String = "", val coverUrl: String = "",
)
data class RequestBody(
    val title: String? = null, val mediaType: String? = null, val tmdbId: Int? = null, val tvdbId: Int? = null, val year: Int? = null,
    val posterPath: String? = null, val overview: String? = null, val metadata: Map<String, Any?>? = null, val device: Device? = null,
)
data class Device(
    val deviceId: String = "", val deviceLabel: String = "", val platform: String = "", val browser: String = "",
    val mobile: Boolean = false, val language: String = "", val timeZone: String = "", val screen: String = "",
)
