/*
 * Lists the five media sections with a key and display label, and primary keeps their declaration
 * order.
 */
package com.dranevia.mediavault

enum class MediaVaultDestination(val key: String, val label: String) {
    Watch("watch", "Watch"),
    Webtoons("webtoons", "Webtoons"),
    Manga("manga", "Manga"),
    Music("music", "Music"),
    Audiobooks("audiobooks", "Audiobooks"),
    ;

    companion object {
        val primary: List<MediaVaultDestination> = entries.toList()
    }
}
