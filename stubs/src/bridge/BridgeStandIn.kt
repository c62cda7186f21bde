// Stand-in for the bridge server (the home media server the app talks to): serves the app's API
// on 127.0.0.1, computing every answer from the media folder it scans on each call, the media
// requests it holds in memory, and the catalogue file (stubs/catalogue.json) filtered by the query.
package bridge

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private const val UPLOAD_PATH = "api/bridge/api/v1/uploads/home-media"
private val VIDEO = setOf("mp4", "mkv", "mov", "webm", "avi", "m4v")
private val IMAGE = setOf("png", "jpg", "jpeg", "gif", "webp", "bmp")
private val AUDIO = setOf("wav", "mp3", "m4a", "m4b", "flac", "ogg", "aac")
private val MIME = mapOf(
    "mp4" to "video/mp4", "m4v" to "video/mp4", "mkv" to "video/x-matroska", "mov" to "video/quicktime", "webm" to "video/webm",
    "avi" to "video/x-msvideo", "png" to "image/png", "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "gif" to "image/gif",
    "webp" to "image/webp", "bmp" to "image/bmp", "wav" to "audio/wav", "mp3" to "audio/mpeg", "m4a" to "audio/mp4",
    "m4b" to "audio/mp4", "flac" to "audio/flac", "ogg" to "audio/ogg", "aac" to "audio/aac", "txt" to "text/plain",
    "nfo" to "text/plain", "json" to "application/json", "pdf" to "application/pdf",
)
private val FOLDER_RX = Regex("""^(.*?)\s*(?:\((\d{4})\))?\s*(?:\{tmdb-(\d+)\})?\s*$""")
private val EPISODE_RX = Regex("""(?i)S(\d+)E(\d+)""")
private val CHAPTER_RX = Regex("""(?i)\b(?:ch|chapter|ep)[ ._-]*0*(\d+)""")

private class HttpError(val code: Int, message: String) : Exception(message)
private class Part(val name: String?, val filename: String?, val data: ByteArray)
private class Stored(val requestId: String, val body: RequestBody, val title: String, val mediaType: String, val key: String,
                     val status: String, val statusMessage: String, val updatedAt: String)
private class Series(val item: ReadingItem, val pages: List<Pair<Page, File>>, val tracks: List<Pair<Soundtrack, File>>)

class BridgeStandIn(val mediaRoot: File, val catalogue: File = File("stubs/catalogue.json"), val storageCapBytes: Long? = null) {
    private val gson = Gson()
    private val requests = mutableListOf<Stored>()
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null

    val url: String get() = "http://127.0.0.1:${server!!.address.port}/"

    fun start(port: Int = 0): BridgeStandIn {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        pool = Executors.newCachedThreadPool().also { s.executor = it }
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath.trimStart('/')
            val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
                .associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=', "")) }
            fun p(name: String) = q[name] ?: throw HttpError(400, "Missing query parameter: $name")
            fun int(name: String) = p(name).toIntOrNull() ?: throw HttpError(400, "Query parameter $name must be a number")
            val cat by lazy { loadCatalogue() }
            when (path) {
                "api/system-status" -> json(ex, status())
                "api/bridge/api/v1/libraries/home-media" -> home().map { it.first }.let { items ->
                    json(ex, HomeList(true, File(mediaRoot, "home").absolutePath, items.size, items.sumOf { it.sizeBytes }, items))
                }
                "api/bridge/api/v1/libraries/videos" -> videos().let { v ->
                    fun size(lib: String) = v.filter { it.library == lib }.sumOf { it.sizeBytes }
                    fun count(lib: String) = v.count { it.library == lib }
                    json(ex, VideoList(true, v, VideoTotals(v.sumOf { it.sizeBytes }, size("movie"), size("tv"), size("anime"),
                        count("movie"), count("tv"), count("anime"))))
                }
                "api/bridge/api/v1/libraries/video-ownership" -> videos().map { Owned(it.library, it.title, it.year, it.tmdbId, it.tvdbId) }
                    .let { json(ex, Ownership(true, it.size, it)) }
                "api/bridge/api/v1/libraries/music" -> music().let { m ->
                    json(ex, MusicList(true, File(mediaRoot, "music").absolutePath, m.size, m.sumOf { it.trackCount }, m.sumOf { it.sizeBytes }, m))
                }
                "api/bridge/api/v1/libraries/audiobooks" -> books().let { b ->
                    json(ex, BookList(true, File(mediaRoot, "audiobooks").absolutePath, b.size, b.sumOf { it.trackCount }, b.sumOf { it.sizeBytes }, b))
                }
                "api/bridge/api/v1/libraries/webtoons" -> series().map { it.item }.let { r ->
                    val queued = synchronized(requests) { requests.count { it.mediaType in setOf("webtoon", "manga") && it.status == "queued" } }
                    json(ex, ReadingList(true, mediaRoot.absolutePath, r.count { it.readerAvailable }, queued, 0, r))
                }
                "api/bridge/api/v1/libraries/webtoons/pages" -> findSeries(p("itemId")).let { s ->
                    json(ex, Pages(true, s.item.id, s.item.title, s.pages.size, s.tracks.size, s.tracks.map { it.first }, s.pages.map { it.first }))
                }
                "api/bridge/api/v1/files/home-media" -> send(ex, home().firstOrNull { it.first.id == p("itemId") }?.second, "No home media file with itemId ${p("itemId")}")
                "api/bridge/api/v1/files/webtoon-page" -> send(ex, findSeries(p("itemId")).pages.firstOrNull { it.first.index == int("page") }?.second, "No page ${p("page")}")
                "api/bridge/api/v1/files/webtoon-soundtrack" ->
                    send(ex, findSeries(p("itemId")).tracks.firstOrNull { it.first.index == int("index") }?.second, "No soundtrack ${p("index")}")
                "api/bridge/api/v1/files/stream" -> send(ex, streamFile(p("library"), p("itemId")), "No ${p("library")} video or audio file for itemId ${p("itemId")}")
                "api/home-media-upload-ticket" -> json(ex, ticket())
                UPLOAD_PATH -> json(ex, upload(ex))
                "api/request-media" -> json(ex, request(ex))
                "api/discover/search" -> p("q").let { t ->
                    json(ex, MediaSearch(true, cat.media.filter { has(t, it.title) }.map {
                        SearchItem(it.id, it.title, it.posterPath, it.releaseDate, it.overview, it.popularity, it.voteAverage, it.originalLanguage, it.type)
                    }))
                }
                "api/discover/media-details" -> {
                    val id = int("id"); val type = p("type")
                    val m = cat.media.firstOrNull { it.id == id && it.type.equals(type, true) }
                        ?: throw HttpError(404, "No $type with id $id in the catalogue")
                    json(ex, gson.toJsonTree(m).asJsonObject.apply { remove("newRelease"); addProperty("ok", true) })
                }
                "api/discover/new-releases" -> json(ex, NewReleases(true, cat.media.filter { it.newRelease }.map {
                    NewRelease(it.id, it.title, it.posterPath, it.releaseDate, it.overview, it.voteAverage, it.popularity)
                }))
                "api/music-search" -> p("term").let { t ->
                    val m = cat.music
                    json(ex, MusicSearch(true, m.artists.filter { has(t, it.artistName) }, m.albums.filter { has(t, it.collectionName, it.artistName) },
                        m.tracks.filter { has(t, it.trackName, it.artistName, it.collectionName) }, emptyList()))
                }
                "api/music-recommendations" -> json(ex, recommendations(cat))
                "api/audiobook-search" -> p("term").let { t -> json(ex, ListResults(true, cat.audiobooks.filter { has(t, it.title, it.author) })) }
                "api/webtoon-search" -> {
                    val t = p("q"); val kind = p("kind")
                    json(ex, ListResults(true, cat.reading.filter { it.kind.equals(kind, true) && has(t, it.title) }))
                }
                else -> throw HttpError(404, "Unknown path: /$path")
            }
        } catch (e: HttpError) {
            json(ex, Failure(error = e.message.orEmpty()), e.code)
        } catch (e: Exception) {
            runCatching { json(ex, Failure(error = e.toString()), 500) }
        } finally {
            ex.close()
        }
    }

    // ---- answers ----

    private fun status(): Status {
        val reqs = synchronized(requests) { requests.toList() }.asReversed()
        val used = usedBytes()
        val cap = storageCapBytes
        val storage = Storage(mediaRoot.absolutePath, cap, used, cap?.let { maxOf(0L, it - used) },
            cap?.let { if (it > 0) Math.round(used * 1000.0 / it) / 10.0 else 100.0 })
        val library = MediaServer("stand-in", "stand-in library", true, mediaRoot.isDirectory, mediaRoot.absoluteFile.toURI().toString(),
            "${videos().size} video items under ${mediaRoot.absolutePath}")
        return Status(true, Instant.now().toString(), BridgeState(
            true, true, "Stand-in bridge serving ${mediaRoot.absolutePath}", url, "", reqs.count { it.status == "queued" }, reqs.size, 0,
            reqs.firstOrNull()?.updatedAt.orEmpty(), "",
            reqs.take(20).map { RecentRequest(it.requestId, it.title, it.mediaType, it.status, it.statusMessage, it.updatedAt) },
            Tunnel(false, false, "none", "stopped", "The stand-in runs no tunnel", ""), listOf(library), storage,
        ))
    }

    private fun ticket(): Ticket {
        val used = usedBytes()
        val cap = storageCapBytes
        return if (cap != null && used >= cap) Ticket(false, "", "", "Storage cap reached: $used bytes used of $cap bytes")
        else Ticket(true, url + UPLOAD_PATH, Instant.now().plusSeconds(15 * 60).toString(), null)
    }

    private fun upload(ex: HttpExchange): Uploaded {
        if (ex.requestMethod != "POST") throw HttpError(405, "Upload with POST")
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = Regex("""boundary="?([^";]+)"?""").find(type)?.groupValues?.get(1)
            ?: throw HttpError(400, "Expected multipart/form-data with a boundary")
        val home = File(mediaRoot, "home").apply { mkdirs() }
        val saved = multipart(ex.requestBody.readBytes(), boundary).filter { it.name == "files" && !it.filename.isNullOrBlank() }.mapNotNull { part ->
            val name = part.filename!!.substringAfterLast('/').substringAfterLast('\\')
            if (name.isBlank() || name == "." || name == "..") return@mapNotNull null
            val file = File(home, name).apply { writeBytes(part.data) }
            UploadedFile(name, part.data.size.toLong(), file.absolutePath)
        }
        if (saved.isEmpty()) throw HttpError(400, "No file parts named \"files\" in the upload")
        return Uploaded(true, "Saved ${saved.size} file${if (saved.size == 1) "" else "s"} to home", UUID.randomUUID().toString(), home.absolutePath, saved)
    }

    private fun multipart(body: ByteArray, boundary: String): List<Part> {
        val data = "\r\n".toByteArray() + body
        val delim = "\r\n--$boundary".toByteArray()
        val parts = mutableListOf<Part>()
        var pos = indexOf(data, delim, 0)
        while (pos >= 0) {
            val start = pos + delim.size
            if (start + 1 < data.size && data[start] == '-'.code.toByte() && data[start + 1] == '-'.code.toByte()) break
            val next = indexOf(data, delim, start)
            if (next < 0) break
            val headerEnd = indexOf(data, "\r\n\r\n".toByteArray(), start)
            if (headerEnd in 0 until next) {
                val disposition = String(data, start, headerEnd - start, Charsets.UTF_8).lines()
                    .firstOrNull { it.trim().startsWith("content-disposition", true) }.orEmpty()
                parts += Part(Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1),
                    Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1), data.copyOfRange(headerEnd + 4, next))
            }
            pos = next
        }
        return parts
    }

    private fun request(ex: HttpExchange): RequestAnswer {
        if (ex.requestMethod != "POST") throw HttpError(405, "Request media with POST")
        val b = gson.fromJson(ex.requestBody.reader().readText(), RequestBody::class.java) ?: throw HttpError(400, "Empty request body")
        val title = b.title?.trim().orEmpty()
        val type = b.mediaType?.trim()?.lowercase().orEmpty()
        if (title.isEmpty() || type.isEmpty()) throw HttpError(400, "title and mediaType are required")
        val key = "$type:" + (b.tmdbId?.toString() ?: ("title:" + title.lowercase().replace(Regex("[^a-z0-9]+"), " ").trim()))
        synchronized(requests) {
            requests.firstOrNull { it.key == key }?.let {
                return RequestAnswer(true, "${it.title} was already requested (${it.status}, ${it.updatedAt}).", true)
            }
            val who = b.device?.deviceLabel?.ifBlank { null } ?: b.device?.deviceId ?: "an unknown device"
            requests += Stored("req-" + UUID.randomUUID().toString().take(8), b, title, type, key, "queued",
                "Queued from $who; the stand-in keeps it in memory", Instant.now().toString())
        }
        return RequestAnswer(true, "Requested $title ($type); it is queued.", false)
    }

    private fun recommendations(cat: Catalogue): MusicSearch {
        val libraryArtists = music().map { it.artistName }
        val seeds = cat.music.artists.filter { a -> libraryArtists.any { it.equals(a.artistName, true) } }
        val genres = seeds.flatMap { it.genres }.map { it.lowercase() }.toSet()
        val artists = cat.music.artists.filter { it in seeds || it.genres.any { g -> g.lowercase() in genres } }
        fun related(name: String) = artists.any { it.artistName.equals(name, true) }
        return MusicSearch(true, artists, cat.music.albums.filter { related(it.artistName) }, cat.music.tracks.filter { related(it.artistName) },
            libraryArtists.filter { n -> seeds.any { it.artistName.equals(n, true) } })
    }

    private fun streamFile(library: String, id: String): File? = when (library) {
        "movie", "tv", "anime" -> videos().filter { it.library == library }.let { items ->
            items.firstOrNull { it.id == id }?.firstVideo
                ?: items.flatMap { it.seasons }.flatMap { it.episodes }.firstOrNull { it.id == id }?.let { File(it.fullPath) }
        }
        "music" -> music().flatMap { it.tracks }.firstOrNull { it.id == id }?.let { File(it.fullPath) }
        "audiobooks" -> books().flatMap { it.tracks }.firstOrNull { it.id == id }?.let { File(it.fullPath) }
        else -> throw HttpError(400, "Unknown library: $library")
    }

    // ---- media folder scans ----

    private fun home(): List<Pair<HomeItem, File>> {
        val root = File(mediaRoot, "home")
        return files(root).map { f ->
            val r = f.relativeTo(root).invariantSeparatorsPath
            val kind = when { isImage(f) -> "image"; isVideo(f) -> "video"; else -> "other" }
            HomeItem(rel(f), f.name, r.substringBeforeLast('/', ""), r, f.absolutePath, kind, mime(f), f.length(), iso(f.lastModified()), kind != "other") to f
        }
    }

    private fun videos(): List<VideoItem> = listOf("movie", "tv", "anime").flatMap { lib ->
        dirs(File(mediaRoot, "videos/$lib")).map { d ->
            val m = FOLDER_RX.find(d.name)!!.groupValues
            val all = files(d)
            val videos = all.filter(::isVideo)
            val seasons = if (lib == "movie") emptyList() else dirs(d).map(::season)
            VideoItem(rel(d), lib, d.name, m[1].ifBlank { d.name }, m[2].ifBlank { null }, m[3].toIntOrNull(), null, rel(d), d.absolutePath,
                all.sumOf { it.length() }, all.size, videos.size, seasons.size, seasons.sumOf { it.episodeCount }, seasons, newest(d, all), videos.firstOrNull())
        }
    }

    private fun season(s: File): Season {
        val all = files(s)
        val number = Regex("""\d+""").find(s.name)?.value?.toInt() ?: 0
        val episodes = all.filter(::isVideo).map { f ->
            val m = EPISODE_RX.find(f.nameWithoutExtension)
            val sn = m?.groupValues?.get(1)?.toInt() ?: number
            val en = m?.groupValues?.get(2)?.toInt()
            val label = if (en != null) "S%02dE%02d".format(sn, en) else f.nameWithoutExtension
            val title = m?.let { f.nameWithoutExtension.substring(it.range.last + 1).trim(' ', '-', '.', '_') }.orEmpty().ifBlank { label }
            Episode(rel(f), sn, en, label, title, rel(f), f.absolutePath, f.length(), iso(f.lastModified()))
        }
        return Season(rel(s), number, if (number == 0) s.name else "Season $number", rel(s), s.absolutePath, all.sumOf { it.length() },
            all.size, episodes.size, episodes.size, newest(s, all), episodes)
    }

    private fun music(): List<MusicItem> = dirs(File(mediaRoot, "music")).map { a ->
        val all = files(a)
        val tracks = all.filter(::isAudio).map { f -> track(f, listOfNotNull(a.name, f.parentFile.takeIf { it != a }?.name).joinToString(" · ")) }
        val modified = maxOf(a.lastModified(), all.maxOfOrNull { it.lastModified() } ?: 0L)
        MusicItem(rel(a), a.name, rel(a), a.absolutePath, dirs(a).size, tracks.size, all.sumOf { it.length() }, iso(modified),
            modified / 1000, dirs(a).map { it.name }, tracks)
    }

    private fun books(): List<BookItem> = dirs(File(mediaRoot, "audiobooks")).map { b ->
        val author = b.name.substringBefore(" - ", "").trim()
        val title = b.name.substringAfter(" - ").trim()
        val all = files(b)
        val tracks = all.filter(::isAudio).map { track(it, listOf(author, title).filter(String::isNotBlank).joinToString(" · ")) }
        BookItem(rel(b), title, author, rel(b), b.absolutePath, tracks.size, all.sumOf { it.length() }, newest(b, all), tracks)
    }

    private fun track(f: File, subtitle: String) =
        Track(rel(f), f.nameWithoutExtension.replace(Regex("""^\d+[ ._-]*"""), "").ifBlank { f.nameWithoutExtension }, subtitle, rel(f), f.absolutePath, f.length())

    private fun series(): List<Series> = listOf("webtoons" to "webtoon", "manga" to "manga").flatMap { (folder, kind) ->
        dirs(File(mediaRoot, folder)).map { d ->
            val chapters = dirs(d)
            val loose = plainFiles(d)
            var i = 0
            val pages = loose.filter(::isImage).map { Page(i++, it.name, null, null, null) to it } +
                chapters.flatMapIndexed { ci, c -> plainFiles(c).filter(::isImage).mapIndexed { pi, f -> Page(i++, f.name, c.name, ci + 1, pi + 1) to f } }
            val tracks = loose.filter(::isAudio).mapIndexed { ti, f ->
                val n = CHAPTER_RX.find(f.nameWithoutExtension)?.groupValues?.get(1)?.toInt()
                val label = n?.let { chapters.getOrNull(it - 1)?.name ?: "Chapter $it" }
                Soundtrack(ti, f.nameWithoutExtension, label, n, n?.let { "$it:$label" }, if (n != null) "chapter" else "global", mime(f), false) to f
            }
            val item = ReadingItem(rel(d), null, d.name, kind, rel(d), d.absolutePath, "images", pages.size, tracks.size, pages.isNotEmpty(),
                if (pages.isNotEmpty()) "downloaded" else "empty", "${chapters.size} chapters, ${pages.size} pages, ${tracks.size} soundtracks",
                newest(d, files(d)))
            Series(item, pages, tracks)
        }
    }

    private fun findSeries(id: String) = series().firstOrNull { it.item.id == id } ?: throw HttpError(404, "No webtoon or manga series with id $id")

    // ---- helpers ----

    private fun loadCatalogue(): Catalogue =
        catalogue.takeIf { it.isFile }?.reader()?.use { gson.fromJson(it, Catalogue::class.java) } ?: Catalogue()

    private fun has(query: String, vararg fields: String) = fields.any { it.contains(query.trim(), ignoreCase = true) }
    private fun usedBytes() = files(mediaRoot).sumOf { it.length() }
    private fun rel(f: File) = f.relativeTo(mediaRoot).invariantSeparatorsPath
    private fun iso(ms: Long) = Instant.ofEpochMilli(ms).toString()
    private fun newest(d: File, all: List<File>) = iso(maxOf(d.lastModified(), all.maxOfOrNull { it.lastModified() } ?: 0L))
    private fun natural(s: String) = s.lowercase().replace(Regex("""\d+""")) { it.value.padStart(12, '0') }
    private fun listed(d: File) = (d.listFiles() ?: emptyArray()).filter { !it.name.startsWith(".") }.sortedBy { natural(it.name) }
    private fun dirs(d: File) = listed(d).filter { it.isDirectory }
    private fun plainFiles(d: File) = listed(d).filter { it.isFile }
    private fun files(d: File): List<File> = if (!d.isDirectory) emptyList() else plainFiles(d) + dirs(d).flatMap { files(it) }
    private fun isVideo(f: File) = f.extension.lowercase() in VIDEO
    private fun isImage(f: File) = f.extension.lowercase() in IMAGE
    private fun isAudio(f: File) = f.extension.lowercase() in AUDIO
    private fun mime(f: File) = MIME[f.extension.lowercase()] ?: "application/octet-stream"
    private fun dec(s: String) = URLDecoder.decode(s, Charsets.UTF_8)

    private fun indexOf(a: ByteArray, b: ByteArray, from: Int): Int {
        outer@ for (i in from..a.size - b.size) {
            for (j in b.indices) if (a[i + j] != b[j]) continue@outer
            return i
        }
        return -1
    }

    private fun json(ex: HttpExchange, body: Any, code: Int = 200) {
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun send(ex: HttpExchange, file: File?, missing: String) {
        if (file == null || !file.isFile) throw HttpError(404, missing)
        ex.responseHeaders.set("Content-Type", mime(file))
        ex.sendResponseHeaders(200, if (file.length() == 0L) -1 else file.length())
        file.inputStream().use { it.copyTo(ex.responseBody) }
    }
}

/** args: port, media folder [, storage cap bytes]; the catalogue is stubs/catalogue.json under the working directory. */
fun main(args: Array<String>) {
    require(args.size >= 2) { "usage: <port> <media folder> [storage cap bytes]" }
    val standIn = BridgeStandIn(File(args[1]), File("stubs/catalogue.json"), args.getOrNull(2)?.toLong()).start(args[0].toInt())
    println(standIn.url)
    Thread.currentThread().join()
}
