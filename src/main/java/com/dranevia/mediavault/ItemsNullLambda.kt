/*
 * Ignores the given item and always returns null, whatever it is.
 */
package com.dranevia.mediavault

@Suppress("UNUSED_PARAMETER")
fun ItemsNullLambda(item: Any?) : Nothing? {
return null
}
