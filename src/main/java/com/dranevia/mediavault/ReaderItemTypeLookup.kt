/*
 * Returns contentType(items[index]) for lazy lists; an index outside items throws.
 */
package com.dranevia.mediavault

class ReaderItemTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(requestedIndex: Int): Any? = contentType(items[requestedIndex])
}
