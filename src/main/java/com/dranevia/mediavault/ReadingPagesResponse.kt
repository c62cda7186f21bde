/*
 * Holds an item's pages and soundtracks with their counts; every field has a default, so it can be
 * built with no arguments.
 */
package com.dranevia.mediavault

data class ReadingPagesResponse(
    val ok: Boolean = false,
    val itemId: String = "",
    val title: String = "",
    val pageCount: Int = 0,
    val soundtrackCount: Int = 0,
    val soundtracks: List<ReadingSoundtrack> = emptyList(),
    val pages: List<ReadingPage> = emptyList()
)
