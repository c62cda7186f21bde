package com.dranevia.mediavault

// Maps a grid index to the content type of the item at that index.
class ItemContentTypeAt(
    private val contentType: (MediaSearchItem?) -> Any?,
    private val items: List<MediaSearchItem>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index is outside items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
