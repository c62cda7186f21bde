/*
 * Pins down the pure rules behind the app's screens: audio and reading progress thresholds,
 * chapter navigation, soundtrack choice, matching catalogue hits to owned videos, playback
 * targets, dialog sizing and URL building. Each nested class tests one object. Under the Enclosed
 * runner each nested class runs as its own test class, so the groups share no state and need no
 * order. Most cases map a list of inputs through one function and compare the whole result list at
 * once, so a failure shows every case side by side.
 */
package com.dranevia.mediavault

import com.dranevia.mediavault.ReadingProgressState.Finished
import com.dranevia.mediavault.ReadingProgressState.InProgress
import com.dranevia.mediavault.ReadingProgressState.Unread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.runners.Enclosed
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the jobs rest on, one nested group per object. */
@RunWith(Enclosed::class)
class RulesTest {
    class AudioProgress {
        /**
         * Positions and durations are in milliseconds. The 10 s floor is checked on both sides:
         * 9_999 is not started, but 10_000 is, even when the duration is 0. The end bound is
         * whichever comes first. For 600_000, 95% is 570_000 and the last 15 s start at 585_000,
         * so 570_000 ends it. For 110_000, the last 15 s start at 95_000 while 95% is 104_500, so
         * 95_000 ends it.
         */
        @Test fun inProgressNeeds10sAndEndsAt95PercentOrLast15s() {
            val t = AudioProgressTracker
            assertFalse(t.isInProgress(9_999, 600_000))
            assertTrue(t.isInProgress(10_000, 0))
            assertTrue(t.isInProgress(569_999, 600_000))
            assertFalse(t.isInProgress(570_000, 600_000))
            assertTrue(t.isInProgress(94_999, 110_000))
            assertFalse(t.isInProgress(95_000, 110_000))
            // The label follows the same rule: 60_000 of 600_000 is in progress and reads
            // Continue, while 5_000 is under the 10 s floor and reads Play.
            assertEquals(listOf("Continue", "Play"), listOf(t.actionLabel(60_000, 600_000), t.actionLabel(5_000, 600_000)))
        }

        @Test fun percentFloorsAndClampsAndIsZeroForUnknownDuration() {
            // Pairs are position to duration. A duration of 0 gives 0, and a negative position
            // clamps to 0. 150 of 100 clamps to 100, and 599_999 of 600_000 is 99.9998%, which
            // floors to 99 instead of rounding to 100.
            assertEquals(listOf(0, 0, 100, 99), listOf(0L to 0L, -50L to 100L, 150L to 100L, 599_999L to 600_000L)
                .map { (p, d) -> AudioProgressTracker.progressPercent(p, d) })
        }
    }

    class ReadingProgress {
        private val t = ReadingProgressTracker

        /**
         * Spaces around the label are dropped and it is lowercased before being joined to the id
         * with a colon, so one label typed two ways keeps one key.
         */
        @Test fun keyIsTrimmedLowercaseLabelAndId() = assertEquals("comics:7", t.progressKey(" Comics ", "7"))

        @Test fun resumePageIsClampedToKnownPages() {
            // Arguments are saved page and page count, with pages zero-based. 12 of 10 lands on 9,
            // the last page. A missing or negative page starts at 0, and a count of 0 gives 0
            // whatever was saved.
            assertEquals(listOf(0, 0, 4, 9, 0), listOf(t.resumePage(null, 10), t.resumePage(-3, 10),
                t.resumePage(4, 10), t.resumePage(12, 10), t.resumePage(5, 0)))
        }

        @Test fun itemFinishesOnLastPageOnlyWithKnownCount() {
            // Page 9 of 10 is the last zero-based page and already counts as Finished, as does
            // anything past it. With a count of 0 even page 3 stays InProgress, since the end is
            // unknown. Only a missing page is Unread.
            assertEquals(listOf(Unread, InProgress, InProgress, Finished, Finished), listOf(t.itemState(null, 10),
                t.itemState(3, 0), t.itemState(8, 10), t.itemState(9, 10), t.itemState(12, 10)))
        }

        @Test fun chapterStateFollowsItsWindow() {
            // The window covers pages 10 up to but not including 20. Before its start, or with no
            // page, the chapter is Unread. Pages 10 to 18 are InProgress, 19 (its last page) is
            // Finished, and 25 past it stays Finished.
            val w = ReadingChapterWindow("2:Two", "Two", 10, 20)
            assertEquals(listOf(Unread, Unread, InProgress, InProgress, Finished, Finished),
                listOf(null, 9, 10, 18, 19, 25).map { t.chapterState(w, it) })
        }
    }

    class Navigation {
        private val n = ReaderNavigation
        /**
         * Early (0 to 12) and late (10 to 20) overlap on pages 10 and 11, which tests which window
         * a lookup picks.
         */
        private val late = ReadingChapterWindow("2:Late", "Late", 10, 20)
        private val early = ReadingChapterWindow("1:Early", "Early", 0, 12)
        private val last = ReadingChapterWindow("3:Last", "Last", 20, 30)

        @Test fun pageLookupIsEndExclusiveListOrderFirstAndDefaultsFallBack() {
            val chapters = listOf(late, early)
            // Page 11 lies in both windows; the one listed first wins, here late even though early
            // starts sooner.
            assertEquals(late, n.chapterForPage(chapters, 11))
            assertEquals(early, n.chapterForPage(chapters, 9))
            // The end bound is exclusive: 20 ends late and lies inside no window, so no chapter is
            // found.
            assertNull(n.chapterForPage(chapters, 20))
            // With no page the default is early, the second in the list. With page 99, beyond
            // every window, it is late. An empty chapter list falls back to the all-chapters key.
            assertEquals("1:Early", n.defaultChapterKey(chapters, null))
            assertEquals("2:Late", n.defaultChapterKey(chapters, 99))
            assertEquals(ReaderNavigation.AllChaptersKey, n.defaultChapterKey(emptyList(), 3))
        }

        @Test fun previousAndNextStopAtEndsAndUnknownKeyStartsAtFirst() {
            // Here the chapters are listed in reading order: early, late, last.
            val chapters = listOf(early, late, last)
            // Previous of the first chapter and previous of an unknown key are both null.
            assertEquals(listOf(early, null, null), listOf("2:Late", "1:Early", "x").map { n.previousChapter(chapters, it) })
            // Next of the last chapter is null, but next of an unknown key is the first chapter,
            // so an unknown key starts reading from the top.
            assertEquals(listOf(last, null, early), listOf("2:Late", "3:Last", "x").map { n.nextChapter(chapters, it) })
        }

        @Test fun swipeAdvancesOnlyFromLastVisiblePage() {
            // Pairs are visible page index to page count. Only index 4 of 5, the last, may
            // advance; 3 of 5 may not. A chapter with no pages never advances.
            assertEquals(listOf(true, false, false), listOf(4 to 5, 3 to 5, 0 to 0).map { (i, c) -> n.canSwipeAdvanceContinuousChapter(i, c) })
        }
    }

    class Soundtrack {
        /**
         * The key carries index 3 before the colon and a label with punctuation, so matching by
         * key, by label and by index can all be tried.
         */
        private val chapter = ReadingChapterWindow("3:Chapter 3!", "Chapter 3!", 0, 10)
        /**
         * Tracks 1 to 4 each match by one route: the exact key, the label written as a hyphenated
         * slug, a longer label that starts with the chapter's words, and index 3. Track 0 has no
         * chapter, track 5 has a blank label, and track 6 names chapter 4, so none of these three
         * match.
         */
        private val tracks = listOf(
            ReadingSoundtrack(0, "Theme", autoPlay = true),
            ReadingSoundtrack(1, "Key", chapterKey = "3:Chapter 3!"),
            ReadingSoundtrack(2, "Label", chapter = "chapter-3"),
            ReadingSoundtrack(3, "Longer", chapter = "Chapter 3: The Storm", autoPlay = true),
            ReadingSoundtrack(4, "Index", chapterIndex = 3),
            ReadingSoundtrack(5, "Blank", chapter = " ", kind = "Chapter"),
            ReadingSoundtrack(6, "Other", chapter = "Chapter 4", chapterIndex = 4),
        )

        @Test fun chapterTracksMatchByKeyLabelOrKeyIndex() {
            // Matches come back in the tracks' list order.
            assertEquals(listOf(1, 2, 3, 4), ReaderSoundtrackSelector.tracksForChapter(tracks, chapter).map { it.index })
            // No chapter means no chapter tracks, even though track 0 is set to auto-play.
            assertTrue(ReaderSoundtrackSelector.tracksForChapter(tracks, null).isEmpty())
            // No "N:" prefix, so the key gives no index.
            assertTrue(ReaderSoundtrackSelector.tracksForChapter(tracks.subList(4, 5), ReadingChapterWindow("3", "Prologue", 0, 5)).isEmpty())
            // Labels match as whole words: chapter 1's track is not chapter 10's.
            assertTrue(ReaderSoundtrackSelector.tracksForChapter(listOf(ReadingSoundtrack(7, "One", chapter = "Chapter 1")),
                ReadingChapterWindow("10:Chapter 10", "Chapter 10", 0, 5)).isEmpty())
        }

        @Test fun selectionPrefersIndexThenAutoPlayThenFirstMatch() {
            val s = ReaderSoundtrackSelector
            // The third argument is a preferred track index; 4 is among the chapter's matches, so
            // it wins.
            assertEquals(4, s.selectedTrackForChapter(tracks, chapter, 4)?.index)
            // Index 0 is the global theme, which is not a match, so the matching auto-play track 3
            // is chosen instead.
            assertEquals(3, s.selectedTrackForChapter(tracks, chapter, 0)?.index)
            // Among the first three tracks no match auto-plays and index 9 matches nothing, so the
            // first match, 1, is chosen.
            assertEquals(1, s.selectedTrackForChapter(tracks.subList(0, 3), chapter, 9)?.index)
            assertNull(s.selectedTrackForChapter(tracks, null, 1))
        }
    }

    class LibraryMatcher {
        private val m = MediaLibraryMatcher
        /**
         * The hit's release date gives the year 2017 that the year checks below compare against.
         */
        private val hit = MediaSearchItem(id = 42, title = "Spider-Man: Homecoming", releaseDate = "2017-07-05")

        /**
         * Punctuation runs become single spaces and the ends are trimmed: both the hyphen and the
         * colon with its space turn into one space.
         */
        @Test fun titlesKeepOnlyLowercaseLettersAndDigits() =
            assertEquals("spider man homecoming", m.normalizedTitle(" Spider-Man: Homecoming "))

        @Test fun ownershipNeedsLibraryThenTmdbIdOrTitleAndCompatibleYear() {
            fun owned(o: VideoOwnershipItem) = m.matchesSearchToOwnership(hit, o)
            // A matching TMDB id is enough on its own, whatever the title and year.
            assertTrue(owned(VideoOwnershipItem(title = "Other", year = "1999", tmdbId = 42)))
            // An entry in the tv library is refused even with the same id and title; the other
            // entries keep the default library.
            assertFalse(owned(VideoOwnershipItem(library = "tv", title = hit.title, tmdbId = 42)))
            // A different id does not block a match by normalized title with the same year.
            assertTrue(owned(VideoOwnershipItem(title = "spider man homecoming", year = "2017", tmdbId = 7)))
            // With no year on the entry, the normalized title alone is enough.
            assertTrue(owned(VideoOwnershipItem(title = "Spider Man Homecoming")))
            // A year of 2016 against the hit's 2017 blocks the title match.
            assertFalse(owned(VideoOwnershipItem(title = hit.title, year = "2016")))
            // A title that is only the start of the hit's title does not match.
            assertFalse(owned(VideoOwnershipItem(title = "Spider-Man", year = "2017")))
            // When the hit has no release date, any owned year is accepted.
            assertTrue(m.matchesSearchToOwnership(hit.copy(releaseDate = ""), VideoOwnershipItem(title = hit.title, year = "2010")))
        }

        @Test fun playableItemIsFirstMatchWithVideos() {
            // Each of the first three items fails one rule. a has a matching title but no videos,
            // b has the id but sits in tv, and c has videos but the wrong year.
            val items = listOf(
                VideoLibraryItem("a", title = hit.title, year = "2017"),
                VideoLibraryItem("b", library = "tv", tmdbId = 42, videoCount = 3),
                VideoLibraryItem("c", title = hit.title, year = "2016", videoCount = 1),
                VideoLibraryItem("d", title = "Other", tmdbId = 42, videoCount = 1),
                VideoLibraryItem("e", title = "spider man homecoming", videoCount = 2),
            )
            // d matches by id and is listed before e, so list order decides between two matches.
            assertEquals("d", m.playableItemFor(hit, items)?.id)
            // Without d, e matches by normalized title.
            assertEquals("e", m.playableItemFor(hit, items.filter { it.id != "d" })?.id)
            // The first three items alone give nothing.
            assertNull(m.playableItemFor(hit, items.take(3)))
        }
    }

    class PlaybackResolver {
        private val r = MediaPlaybackResolver

        @Test fun episodesBecomeTargetsAndShowsWithSeveralNeedThePicker() {
            // The first season holds one episode with an id and a full path, and one with neither.
            // The unlabelled second season holds an episode with only a relative path.
            val show = VideoLibraryItem("show", library = "tv", title = "Show", seasons = listOf(
                VideoSeasonItem(label = "Season 1", episodes = listOf(
                    VideoEpisodeItem(id = "e1", episodeLabel = "E01", title = "Pilot", fullPath = "/p1"),
                    VideoEpisodeItem(title = "Lost"))),
                VideoSeasonItem(episodes = listOf(VideoEpisodeItem(relativePath = "tv/Show/e2.mkv", episodeLabel = "E02")))))
            // The second target shows the fallbacks. The relative path stands in for the id, the
            // show title for the episode title, the missing season label is left out of the
            // subtitle, and the missing full path becomes empty. The episode with neither id nor
            // path gives no target.
            assertEquals(listOf(listOf("e1", "Pilot", "Show • Season 1 • E01", "/p1", "E01"), listOf("tv/Show/e2.mkv", "Show", "Show • E02", "", "E02")),
                r.playbackTargetsFor(show).map { listOf(it.itemId, it.title, it.subtitle, it.fullPath, it.episodeLabel) })
            assertEquals("e1", r.defaultTargetFor(show).itemId)
            // Two targets in a tv item need the picker. Keeping only the first season leaves one
            // target, and the same seasons under the movie library need no picker.
            assertTrue(r.needsEpisodePicker(show))
            assertFalse(r.needsEpisodePicker(show.copy(seasons = show.seasons.take(1))))
            assertFalse(r.needsEpisodePicker(show.copy(library = "movie")))
        }

        @Test fun itemWithoutPlayableEpisodesIsOneTarget() {
            // The only episode has no id or path, so the item itself becomes the single target.
            val movie = VideoLibraryItem("m1", library = "anime", label = "Anime", title = "Film", year = "2020", fullPath = "/m.mkv",
                seasons = listOf(VideoSeasonItem(episodes = listOf(VideoEpisodeItem(title = "Lost")))))
            // The subtitle joins the library label and the year with a bullet; the library key,
            // id, title and path come straight from the item.
            assertEquals(listOf(listOf("anime", "m1", "Film", "Anime • 2020", "/m.mkv")),
                r.playbackTargetsFor(movie).map { listOf(it.library, it.itemId, it.title, it.subtitle, it.fullPath) })
            assertFalse(r.needsEpisodePicker(movie))
        }
    }

    class Chrome {
        private val c = MediaVaultChrome

        @Test fun detailHeightIsFractionWithin420FloorAnd90PercentCap() {
            // Pairs are available height in dp to compact. Compact takes 82% and regular 76%, so
            // 800 gives 656 and 608. 500 regular gives 380, which is raised to the 420 floor. 400
            // compact gives 328, raised to 420 but then capped at 90% of 400, which is 360, so the
            // cap beats the floor. A height of 0 still gives 1.
            assertEquals(listOf(656, 608, 420, 360, 1), listOf(800 to true, 800 to false, 500 to false, 400 to true, 0 to true)
                .map { (h, compact) -> c.mediaDetailDialogHeightDp(h, compact) })
        }

        @Test fun loaderShowsOnlyWhileLoadingWithoutBaseMetadata() {
            // Pairs are base metadata present to loading. The loader shows only while loading with
            // nothing to show yet. Once base metadata is there, it stays hidden even while loading
            // goes on.
            assertEquals(listOf(true, false, false), listOf(false to true, true to true, false to false)
                .map { (meta, loading) -> c.shouldShowMediaDetailsLoader(meta, loading) })
        }

        @Test fun tabIconsFrom400dpInclusive() {
            // The width is in dp, and 400 is the first width that shows icons.
            assertFalse(c.shouldShowTabIcons(399))
            assertTrue(c.shouldShowTabIcons(400))
        }
    }

    class ApiUrls {
        @Test fun baseUrlDefaultsWhenBlankAndEndsInSlash() {
            // A blank address falls back to the default bridge. Surrounding spaces are trimmed,
            // and a trailing slash is added only when missing.
            assertEquals(listOf("https://bridge.example/", "http://vault.local:8080/", "http://vault.local/"),
                listOf("  ", " http://vault.local:8080 ", "http://vault.local/").map(::normalizedBaseUrl))
        }

        @Test fun posterPathsJoinW500BaseUnlessAbsoluteOrBlank() {
            // A relative path is trimmed and joined to the w500 base, and absolute http or https
            // addresses pass through unchanged. Null or blank gives an empty string, not a bare
            // base.
            assertEquals(listOf("", "", "https://image.tmdb.org/t/p/w500/abc.jpg", "http://img.local/a.jpg", "https://img.local/b.jpg"),
                listOf(null, " ", " /abc.jpg ", "http://img.local/a.jpg", "https://img.local/b.jpg").map(::tmdbPosterUrl))
        }
    }

    /**
     * Only this group runs under Robolectric; the other groups are plain JVM tests.
     */
    @RunWith(RobolectricTestRunner::class)
    class AssetUrls {
        @Test fun assetUrlJoinsWithOneSlashAndEncodesQuery() {
            // Base and path join with exactly one slash, whichever side carries it.
            assertEquals("http://vault.local/media/1", bridgeAssetUrl("http://vault.local/", "media/1"))
            assertEquals("http://vault.local/media/1", bridgeAssetUrl("http://vault.local", "/media/1"))
            // A blank base uses the default bridge. Query keys and values are percent-encoded
            // (space as %20, slash as %2F, colon as %3A), in the insertion order linkedMapOf
            // keeps.
            assertEquals("https://bridge.example/api/x?item%20id=a%20b%2Fc%3A1&page=2",
                bridgeAssetUrl(" ", "api/x", linkedMapOf("item id" to "a b/c:1", "page" to "2")))
        }
    }
}
