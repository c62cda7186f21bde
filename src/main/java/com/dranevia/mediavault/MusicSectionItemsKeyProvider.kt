/*
 * Adapts a per-item key function into an index-based lookup over items.
 */
package com.dranevia.mediavault

val MusicSectionItemsKeyProvider = { key: (Any?) -> Any?, items: List<Any?> ->
    { index: Int -> key(items[index]) }
}
