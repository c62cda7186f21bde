package com.dranevia.mediavault

// Maps a lazy list index to the key of the item at that index.
class AudiobookItemsKeyLookup(
    private val key: (AudiobookLibraryItem) -> Any,
    private val items: List<AudiobookLibraryItem>
) : (Int) -> Any {

    /**
     * Index must lie within items, or the list access throws.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
