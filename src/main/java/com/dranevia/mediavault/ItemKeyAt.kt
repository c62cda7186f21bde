package com.dranevia.mediavault

// Maps a grid index to the key of the item at that index.
class ItemKeyAt(
    private val key: (MediaSearchItem?) -> Any,
    private val items: List<MediaSearchItem>
) : (Int) -> Any {
    /**
     * Maps a position to its item's key. The index must lie within items.
     * Throws IndexOutOfBoundsException when index is outside items.
     */
    override fun invoke(index: Int) = key(items[index])
}
