package com.dranevia.mediavault

/**
 * Ignores its argument and returns null for every item.
 */
internal object MediaSectionItemKeyDefault : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
