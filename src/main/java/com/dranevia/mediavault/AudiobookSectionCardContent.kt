/*
 * Renders one audiobook's card inside a column. It shows the title and author, a play button whose
 * label reflects saved listening progress, the file path, an optional progress strip, library
 * chips, and up to twelve track rows. Progress is only read from the shared state. The queue and
 * current-target states are handed to a PlayAudiobookAction for every button, so clicking one
 * updates what plays. Content is an extension on ColumnScope, so it can only be called from inside
 * a column.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package com.dranevia.mediavault

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class AudiobookSectionCardContent(
    private val item: AudiobookLibraryItem,
    private val audiobookProgress: MutableState<Map<String, AudioProgressSnapshot>>,
    private val playbackQueue: MutableState<List<AudioPlaybackTarget>>,
    private val playbackTarget: MutableState<AudioPlaybackTarget?>
) {
    @Composable
    fun ColumnScope.Content() {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // audiobookBookProgress yields a track paired with its snapshot, or null; on null the
            // book's first track is used with no snapshot.
            val progressBook = audiobookBookProgress(audiobookProgress, item)
            val primaryTrack = progressBook?.first ?: item.tracks.firstOrNull()
            val primarySnapshot = progressBook?.second
            // The label comes from the snapshot's position and duration; with no saved progress it
            // falls back to "Play".
            val playLabel = primarySnapshot?.let { AudioProgressTracker.actionLabel(it.positionMs, it.durationMs) } ?: "Play"

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(5.dp)
                ) {
                    Text(item.title, color = VaultText, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                    // An empty or whitespace-only author shows "Unknown author".
                    Text(item.author.ifBlank { "Unknown author" }, color = VaultMuted, fontSize = 13.sp)
                }
                // A book with no tracks and no saved progress gets no play button.
                if (primaryTrack != null) {
                    // Keyed on item and track, the action is rebuilt when either changes and
                    // reused across other recompositions.
                    val playFirstAction = remember(item, primaryTrack) {
                        PlayAudiobookAction(item, primaryTrack, playbackQueue, playbackTarget)
                    }
                    Button(
                        onClick = playFirstAction,
                        shape = RoundedCornerShape(999.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = VaultAccent,
                            contentColor = Color(0xFF062017)
                        ),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
                    ) {
                        AudiobookPlayButtonLabel(playLabel)
                    }
                }
            }

            Text(
                item.fullPath,
                color = VaultMuted,
                fontSize = 12.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )

            // The strip appears only when a snapshot exists and isInProgress accepts its position
            // and duration.
            primarySnapshot
                ?.takeIf { AudioProgressTracker.isInProgress(it.positionMs, it.durationMs) }
                ?.let { AudiobookProgressStrip(it) }

            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                with(LibraryChipsContent(item)) { Content() }
            }

            // Only the first twelve tracks are listed, so a 20-track book shows tracks 1 to 12.
            // Each row gets its own remembered action for that track.
            item.tracks.take(12).forEach { track ->
                val playTrackAction = remember(item, track) {
                    PlayAudiobookAction(item, track, playbackQueue, playbackTarget)
                }
                AudioTrackRow(track, playTrackAction, null)
            }
        }
    }
}
