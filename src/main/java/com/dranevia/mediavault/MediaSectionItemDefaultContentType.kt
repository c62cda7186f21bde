/*
 * A content type function that returns null for any item passed in.
 */
package com.dranevia.mediavault

internal object MediaSectionItemDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
