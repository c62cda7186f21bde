package com.dranevia.mediavault

// Maps a lazy list index to the content type of the item at that index.
class AudiobookItemsContentTypeLookup(
    private val contentType: (AudiobookLibraryItem) -> Any?,
    private val items: List<AudiobookLibraryItem>
) : (Int) -> Any? {

    /**
     * Index must lie within items; a null content type passes through.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
