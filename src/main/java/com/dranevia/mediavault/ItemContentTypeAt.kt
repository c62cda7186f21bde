package com.dranevia.mediavault

// Maps a grid index to the content type of the item at that index.
class ItemContentTypeAt(
    private val contentType: (MediaSearchItem?) -> Any?,
    private val items: List<MediaSearchItem>
) : (Int) -> Any? {
    /**
     * Maps a position to its item's content type. The index must lie within items.
     * Throws IndexOutOfBoundsException when index is outside items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
