/*
 * Renders one lazy-list row for the wide layout, the same way as the compact slot but wiring the
 * wide select and toggle actions into HomeMediaListItem.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

class HomeMediaItemSlotWide(
    private val items: List<HomeMediaItem>,
    private val selectionMode: Boolean,
    private val selectedIds: SnapshotStateList<String>,
    private val selectedState: MutableState<HomeMediaItem?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The highlight matches by id against the shared selectedState, so a refreshed copy of the
        // active item stays highlighted.
        val active = selectedState.value
        // Remember keys mirror the compact slot: selectionMode and item for long-click, item alone
        // for click.
        HomeMediaListItem(
            item = item,
            selected = active?.id == item.id,
            selectionMode = selectionMode,
            isSelectedForBatch = item.id in selectedIds,
            onLongClick = remember(selectionMode, item) {
                { HomeMediaSelectActionWide(selectionMode, selectedIds, item, selectedState) }
            },
            onClick = remember(item) {
                { HomeMediaToggleActionWide(selectedIds, item) }
            }
        )
    }
}
