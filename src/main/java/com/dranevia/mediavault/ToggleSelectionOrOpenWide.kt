/*
 * While in selection mode, toggles the item's id in the shared selection; outside selection mode,
 * sets selectedState to the item.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class ToggleSelectionOrOpenWide(private val selectionMode: Boolean, private val selectedIds: SnapshotStateList<String>, private val item: HomeMediaItem, private val selectedState: MutableState<HomeMediaItem?>) : () -> Unit {
    override fun invoke() {
        if (selectionMode) {
            // Toggling twice restores the list: [a] with item b gives [a, b], then [a] again.
            if (item.id in selectedIds) {
                selectedIds.remove(item.id)
            } else {
                selectedIds.add(item.id)
            }
        } else {
            selectedState.value = item
        }
    }
}
