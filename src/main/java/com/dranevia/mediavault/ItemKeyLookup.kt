/*
 * Maps a list index to that item's key through the given key function.
 */
package com.dranevia.mediavault

internal class ItemKeyLookup(
    private val key: (NewReleaseItem) -> Any,
    private val items: List<NewReleaseItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
