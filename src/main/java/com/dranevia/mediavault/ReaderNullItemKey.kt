package com.dranevia.mediavault

/**
 * Gives null as the key for every value, whatever it is.
 */
object ReaderNullItemKey : (Any?) -> Any? {
    override fun invoke(value: Any?): Nothing? = null
}
