/*
 * Decides whether a search result refers to an owned or library video. It checks library type
 * first, then tmdbId, then normalized title with a loose year check. It also picks the first
 * library item that has videos.
 */
package com.dranevia.mediavault

object MediaLibraryMatcher {
    /**
     * Lowercased runs of anything outside a-z and 0-9 collapse to one space, so "Spider-Man: Home"
     * and "spider man home" compare equal.
     */
    private val titleCleanupRegex = Regex("[^a-z0-9]+")

    fun normalizedTitle(value: String): String {
        return value.lowercase()
            .replace(titleCleanupRegex, " ")
            .trim()
    }

    fun matchesSearchToOwnership(item: MediaSearchItem, owned: VideoOwnershipItem): Boolean {
        if (item.type != owned.library) return false
        if (owned.tmdbId != null && owned.tmdbId == item.id) return true
        if (normalizedTitle(item.title) != normalizedTitle(owned.title)) return false
        // Only the first four characters of releaseDate count as a year, and a blank year on
        // either side matches any year.
        return yearsCompatible(item.releaseDate.take(4), owned.year.orEmpty())
    }

    fun matchesSearchToLibraryItem(item: MediaSearchItem, libraryItem: VideoLibraryItem): Boolean {
        if (item.type != libraryItem.library) return false
        if (libraryItem.tmdbId != null && libraryItem.tmdbId == item.id) return true
        if (normalizedTitle(item.title) != normalizedTitle(libraryItem.title)) return false
        return yearsCompatible(item.releaseDate.take(4), libraryItem.year.orEmpty())
    }

    fun playableItemFor(item: MediaSearchItem, libraryItems: List<VideoLibraryItem>): VideoLibraryItem? {
        return libraryItems.firstOrNull { libraryItem ->
            libraryItem.videoCount > 0 && matchesSearchToLibraryItem(item, libraryItem)
        }
    }

    private fun yearsCompatible(left: String, right: String): Boolean {
        val leftYear = left.take(4)
        val rightYear = right.take(4)
        return leftYear.isBlank() || rightYear.isBlank() || leftYear == rightYear
    }
}
