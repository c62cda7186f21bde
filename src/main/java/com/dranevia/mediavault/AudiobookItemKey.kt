/*
 * Turns an item-based key function into an index-based one by applying it to items[index].
 */
package com.dranevia.mediavault

private class AudiobookItemKey(
    private val key: Function1<*, *>,
    private val items: List<AudiobookLibraryItem>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = (key as (Any?) -> Any)(items[index])
}
