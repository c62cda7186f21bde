/*
 * Maps a lazy list index to the content type that contentType yields for that item.
 */
package com.dranevia.mediavault

internal class MediaSectionItemContentType(
    private val contentType: ((Any?) -> Any?),
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
