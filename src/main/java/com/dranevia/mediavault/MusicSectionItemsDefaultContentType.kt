/*
 * Content-type function that returns null for every item passed in.
 */
package com.dranevia.mediavault

val MusicSectionItemsDefaultContentType = { _: Any? -> null }
