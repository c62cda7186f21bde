/*
 * Maps a list index to the key that the key function gives for the item at that position.
 */
package com.dranevia.mediavault

class LibraryVideoPlayerItemKey(
    val key: (Any) -> Any,
    val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
