/*
 * Adapts an item-based key function into one taking an index, via items[index].
 */
package com.dranevia.mediavault

class HomeMediaItemKey(
    private val key: Function1<Any, Any>,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
