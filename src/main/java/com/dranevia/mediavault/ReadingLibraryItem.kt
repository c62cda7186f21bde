/*
 * Describes one library entry: title, paths, format, page and soundtrack counts, reader
 * availability and status; most fields have defaults.
 */
package com.dranevia.mediavault

data class ReadingLibraryItem(
  val id: String,
  val requestId: String? = null,
  val title: String,
  val kind: String = "webtoon",
  val relativePath: String = "",
  val fullPath: String = "",
  val format: String = "",
  val pageCount: Int = 0,
  val soundtrackCount: Int = 0,
  val readerAvailable: Boolean = false,
  val status: String = "",
  val statusMessage: String = "",
  val modifiedAt: String = "",
)
