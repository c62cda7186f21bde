/*
 * A content-type function that ignores its item and always returns null.
 */
package com.dranevia.mediavault

object LibraryVideoPlayerDefaultContentType : (Any?) -> Any?{
    override fun invoke(item: Any?): Any? {
        return null
    }
}
