/*
 * Turns a per-item content-type function into one taking list indexes.
 */
package com.dranevia.mediavault

fun ItemsContentTypeLambda(contentType: (Any?) -> Any?, items: List<Any?>) : (Int) -> Any? {
return { index -> contentType(items[index]) }
}
