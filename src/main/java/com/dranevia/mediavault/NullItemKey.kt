package com.dranevia.mediavault

/**
 * Key function that returns null for every item, whatever its type.
 * Gives null for every argument, whatever value is passed in.
 */
private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
