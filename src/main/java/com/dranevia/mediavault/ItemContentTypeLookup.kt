/*
 * Turns a per-item content-type function into a lookup by list index; an out-of-range index
 * throws.
 */
package com.dranevia.mediavault

internal class ItemContentTypeLookup(
    private val contentType: (NewReleaseItem) -> Any?,
    private val items: List<NewReleaseItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
