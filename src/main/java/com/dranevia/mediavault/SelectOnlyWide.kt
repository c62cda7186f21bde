/*
 * If the item's id is absent, the list becomes just that id; so [a, b] becomes [c] for item c, and
 * stays [a, b] for item b.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.snapshots.SnapshotStateList

class SelectOnlyWide(private val selectedIds: SnapshotStateList<String>, private val item: HomeMediaItem) : () -> Unit {
    override fun invoke() {
        if (item.id !in selectedIds) {
            selectedIds.clear()
            selectedIds.add(item.id)
        }
    }
}
