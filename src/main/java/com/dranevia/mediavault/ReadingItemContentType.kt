package com.dranevia.mediavault

// Maps a list index to the content type of the item at that position.
internal fun ReadingItemContentType(
    items: List<Any>,
    contentType: Any.() -> Any?
): (Int) -> Any? {
    // Items with equal content types can reuse each other's compositions.
    return { index -> items[index].contentType() }
}
