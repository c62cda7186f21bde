/*
 * Adapts an item-based content-type function into one taking an index, via items[index].
 */
package com.dranevia.mediavault

class HomeMediaItemContentType(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
