/*
 * Content-type function that ignores its argument and always yields null.
 */
package com.dranevia.mediavault

object NullContentType : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? = null
}
