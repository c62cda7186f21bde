/*
 * Turns an item-based content-type function into an index-based one by applying it to
 * items[index].
 */
package com.dranevia.mediavault

private class AudiobookItemContentType(
    private val contentType: Function1<*, *>,
    private val items: List<AudiobookLibraryItem>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = (contentType as (Any?) -> Any?)(items[index])
}
