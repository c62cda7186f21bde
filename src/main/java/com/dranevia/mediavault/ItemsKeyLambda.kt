/*
 * Turns a per-item key function into one taking list indexes.
 */
package com.dranevia.mediavault

fun ItemsKeyLambda(key: (Any?) -> Any?, items: List<Any?>) : (Int) -> Any? {
return { index -> key(items[index]) }
}
