package com.dranevia.mediavault

/**
 * Gives null for every argument, whatever value is passed in.
 */
private object NullItemKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
