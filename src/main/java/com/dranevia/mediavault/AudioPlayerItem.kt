/*
 * Draws one list entry as a chip with its one-line, ellipsized title, selected and marked with a
 * play icon when its queue position equals the shared current index.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun LazyItemScope.AudioPlayerItem(items: List<AudioPlaybackTarget>, effectiveQueue: List<AudioPlaybackTarget>, currentIndex: MutableState<Int>, index: Int) {
val item: AudioPlaybackTarget = items[index]
// Position of this entry in the playback queue, or -1 when it is not queued
val matchIndex: Int = effectiveQueue.indexOfFirst { candidate: AudioPlaybackTarget ->
candidate.library == item.library && candidate.itemId == item.itemId
}
// The click handler is remembered per queue position and state object, so it is rebuilt only when
// either changes.
FilterChip(selected = matchIndex == currentIndex.value, onClick = remember(matchIndex, currentIndex) {
AudioPlayerSelectTrack(matchIndex, currentIndex)
}, label = {
Text(item.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
}, leadingIcon = if (matchIndex == currentIndex.value) {
{
Icon(Icons.Filled.PlayArrow, contentDescription = null)
}
} else {
// Entries that are not the current track get no leading icon.
null
})
}
