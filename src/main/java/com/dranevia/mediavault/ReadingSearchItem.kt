/*
 * Holds one reading search result, where only id and title must be supplied.
 */
package com.dranevia.mediavault

/**
 * Chapter and volume counts stay null when absent, and kind defaults to webtoon.
 */
data class ReadingSearchItem(
    val id: String,
    val title: String,
    val year: String = "",
    val chapters: Int? = null,
    val volumes: Int? = null,
    val status: String = "",
    val format: String = "",
    val kind: String = "webtoon",
    val countryOfOrigin: String = "",
    val popularity: Double = 0.0,
    val averageScore: Double = 0.0,
    val overview: String = "",
    val genres: List<String> = emptyList(),
    val siteUrl: String = "",
    val coverUrl: String = "",
)
