/*
 * Describes one reading soundtrack; chapter fields stay null unless given, and kind defaults to
 * global.
 */
package com.dranevia.mediavault

data class ReadingSoundtrack(
    val index: Int,
    val name: String,
    val chapter: String? = null,
    val chapterIndex: Int? = null,
    val chapterKey: String? = null,
    val kind: String = "global",
    val mimeType: String? = null,
    val autoPlay: Boolean = false
)
