/*
 * One page by index and name, with optional chapter placement defaulting to null.
 */
package com.dranevia.mediavault

data class ReadingPage(
    val index: Int,
    val name: String,
    val chapter: String? = null,
    val chapterIndex: Int? = null,
    val chapterPage: Int? = null
)
