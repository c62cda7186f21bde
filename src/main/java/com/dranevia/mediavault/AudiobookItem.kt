/*
 * Holds one audiobook's catalogue details: title, author, overview, optional year, chapter count,
 * duration in seconds, and its source, archive, download, feed, page and cover links.
 */
package com.dranevia.mediavault

data class AudiobookItem(
    val id: String,
    val title: String,
    val author: String = "",
    val overview: String = "",
    val year: String? = null,
    val chapterCount: Int = 0,
    val durationSeconds: Int = 0,
    val source: String = "",
    val archiveIdentifier: String = "",
    val archiveUrl: String = "",
    val zipUrl: String = "",
    val rssUrl: String = "",
    val librivoxUrl: String = "",
    val coverUrl: String = ""
)
