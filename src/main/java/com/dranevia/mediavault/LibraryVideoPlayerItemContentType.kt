/*
 * Turns a per-item content-type function into an index lookup through items[index], so an
 * out-of-range index throws.
 */
package com.dranevia.mediavault

class LibraryVideoPlayerItemContentType(
    val contentType: (Any) -> Any?,
    val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
