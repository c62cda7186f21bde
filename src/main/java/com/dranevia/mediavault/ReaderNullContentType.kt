package com.dranevia.mediavault

/**
 * Gives null as the content type for every value, whatever it is.
 */
object ReaderNullContentType : (Any?) -> Any? {
    override fun invoke(value: Any?): Nothing? = null
}
