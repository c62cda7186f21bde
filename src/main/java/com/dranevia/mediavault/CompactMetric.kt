/*
 * Groups a title, value and subtitle as three required strings with no defaults.
 */
package com.dranevia.mediavault

data class CompactMetric(
    val title: String,
    val value: String,
    val subtitle: String
)
