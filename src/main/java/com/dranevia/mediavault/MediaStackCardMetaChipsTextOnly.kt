/*
 * Emits one LibraryChip per meta string, in list order, inside a wrapping flow row. An empty list
 * emits no chips.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package com.dranevia.mediavault

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable

internal class MediaStackCardMetaChipsTextOnly(
    private val meta: List<String>
) {
    @Composable
    operator fun FlowRowScope.invoke() {
        meta.forEach { label ->
            LibraryChip(label)
        }
    }
}
