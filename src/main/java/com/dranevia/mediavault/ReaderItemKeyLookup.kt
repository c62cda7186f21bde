/*
 * Returns key(items[index]); an index outside the list throws.
 */
package com.dranevia.mediavault

class ReaderItemKeyLookup(
    private val key: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(requestedIndex: Int): Any? = key(items[requestedIndex])
}
