/*
 * Shows the stored action label as a single Text, called with a RowScope receiver.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class MediaStackCardActionLabelTextOnly(
    private val actionLabel: String
) {
    @Composable
    operator fun RowScope.invoke() {
        Text(actionLabel)
    }
}
