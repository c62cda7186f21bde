/*
 * Narrows soundtracks to those linked to a chapter, then picks one: the track whose index equals
 * the selection, else the first autoplay track, else the first linked track.
 */
package com.dranevia.mediavault

object ReaderSoundtrackSelector {
  fun tracksForChapter(
    tracks: List<ReadingSoundtrack>,
    chapter: ReadingChapterWindow?,
  ): List<ReadingSoundtrack> {
    return tracks.filter { matchesChapter(it, chapter) }
  }

  fun selectedTrackForChapter(
    tracks: List<ReadingSoundtrack>,
    chapter: ReadingChapterWindow?,
    selectedIndex: Int,
  ): ReadingSoundtrack? {
    val chapterTracks = tracksForChapter(tracks, chapter)
    return chapterTracks.firstOrNull { it.index == selectedIndex }
      ?: chapterTracks.firstOrNull { it.autoPlay }
      ?: chapterTracks.firstOrNull()
  }

  private fun matchesChapter(track: ReadingSoundtrack, chapter: ReadingChapterWindow?): Boolean {
    val hasChapterMetadata =
      !track.chapterKey.isNullOrBlank() ||
        !track.chapter.isNullOrBlank() ||
        track.chapterIndex != null ||
        track.kind.equals("chapter", ignoreCase = true)
    // A track with no chapter metadata, or a null chapter, never matches, so a null chapter yields
    // an empty list.
    if (!hasChapterMetadata || chapter == null) return false

    // A key like "3:intro" gives index 3, while a key without a colon or with a non-numeric prefix
    // gives null.
    val indexKey = chapter.key.substringBefore(':', "").toIntOrNull()
    val normalizedTrack = normalizeChapterLabel(track.chapter.orEmpty())
    val normalizedChapter = normalizeChapterLabel(chapter.label)
    // A blank label is skipped, and contains matches whole words, so "chapter 1" is not found in
    // "chapter 10" and a blank chapter label matches no track.
    return track.chapterKey == chapter.key ||
      normalizedTrack.isNotBlank() &&
      (normalizedTrack == normalizedChapter ||
        " $normalizedTrack ".contains(" $normalizedChapter ") ||
        " $normalizedChapter ".contains(" $normalizedTrack ")) ||
      track.chapterIndex != null && track.chapterIndex == indexKey
  }

  private fun normalizeChapterLabel(label: String): String {
    // Lowercases the label and turns each run of other characters into one space, so "Chapter-01!"
    // becomes "chapter 01".
    return label.lowercase().replace(Regex("[^a-z0-9]+"), " ").trim()
  }
}
