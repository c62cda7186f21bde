package com.dranevia.mediavault

/**
 * Key function that returns null for every item, whatever its type.
 */
private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
