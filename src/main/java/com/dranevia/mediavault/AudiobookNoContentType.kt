/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.dranevia.mediavault

private object AudiobookNoContentType : (Any?) -> Nothing? {
    override fun invoke(value: Any?): Nothing? = null
}
