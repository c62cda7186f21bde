/*
 * Holds the item being read, its section label and the starting page.
 */
package com.dranevia.mediavault

internal data class ReaderSession(
  val item: ReadingLibraryItem,
  val sectionLabel: String,
  val initialPageIndex: Int = 0,
)
