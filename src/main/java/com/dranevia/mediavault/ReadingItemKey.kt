package com.dranevia.mediavault

// Maps a list index to the key of the item at that position.
internal fun ReadingItemKey(
    items: List<Any>,
    key: Any.() -> Any
): (Int) -> Any {
    // Compose lazy lists require each key to be unique among the items.
    return { index -> items[index].key() }
}
