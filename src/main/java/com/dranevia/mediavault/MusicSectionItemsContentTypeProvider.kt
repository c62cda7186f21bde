/*
 * Adapts a per-item content-type function into an index-based lookup over items.
 */
package com.dranevia.mediavault

val MusicSectionItemsContentTypeProvider = { contentType: (Any?) -> Any?, items: List<Any?> ->
    { index: Int -> contentType(items[index]) }
}
