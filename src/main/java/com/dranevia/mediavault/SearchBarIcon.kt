/*
 * Renders one Material search icon whose tint follows the query text passed in by the caller.
 */
package com.dranevia.mediavault

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Leading search icon, highlighted once the query is non-blank.
@Composable
internal fun SearchBarIcon(value: String) {
    // isBlank treats a whitespace-only query like an empty one, so the icon stays muted until a
    // visible character is typed.
    Icon(
        imageVector = Icons.Rounded.Search,
        contentDescription = "Search",
        tint = if (value.isBlank()) VaultMuted else VaultAccentWarm
    )
}
