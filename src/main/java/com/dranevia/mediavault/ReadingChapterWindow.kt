/*
 * A keyed, labelled chapter spanning pages startPage to endPageExclusive minus one.
 */
package com.dranevia.mediavault

data class ReadingChapterWindow(
  val key: String,
  val label: String,
  val startPage: Int,
  val endPageExclusive: Int,
)
