/*
 * Renders the body of an audio player dialog for one track in a queue, taking its labels from a
 * fixed target and driving an ExoPlayer directly. The caller supplies the player and three
 * MutableState holders. The transport row writes the queue index and the playing flag and reads
 * the error text, so any composable reading those holders recomposes when they change. Seek and
 * play/pause act on the player at once, while previous and next only move currentIndex and load no
 * media here. An instance is built by the caller and invoked from a composable context with a
 * column scope.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Forward30
import androidx.compose.material.icons.rounded.GraphicEq
import androidx.compose.material.icons.rounded.LibraryMusic
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Replay10
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

/**
 * currentIndex, audioPlaying and playerError are shared with the caller, so writes made here are
 * seen outside and outside writes trigger recomposition here. player, effectiveQueue and
 * currentTarget are plain values fixed for the life of the instance.
 */
internal class AudioPlayerDialogContent(
    private val player: ExoPlayer,
    private val effectiveQueue: List<AudioPlaybackTarget>,
    private val currentIndex: MutableState<Int>,
    private val currentTarget: AudioPlaybackTarget,
    private val onDismiss: () -> Unit,
    private val audioPlaying: MutableState<Boolean>,
    private val playerError: MutableState<String?>,
) {

    /**
     * Called like a composable function and laid out as one padded column. All title, subtitle and
     * path text comes from currentTarget, not from effectiveQueue at currentIndex.
     */
    @Composable

    operator fun invoke(

        columnScope: ColumnScope,

    ) {

        Column(

            modifier = Modifier.padding(18.dp),

            verticalArrangement = Arrangement.spacedBy(14.dp),

        ) {

            Row(

                modifier = Modifier.fillMaxWidth(),

                horizontalArrangement = Arrangement.SpaceBetween,

                verticalAlignment = Alignment.Top,

            ) {

                // Weight 1f gives the title column the space left after the Close button, so long
                // titles wrap or ellipsize instead of pushing the button off the row.
                Column(

                    modifier = Modifier.weight(1f),

                    verticalArrangement = Arrangement.spacedBy(4.dp),

                ) {

                    Text(

                        currentTarget.title,

                        color = VaultText,

                        fontSize = 21.sp,

                        fontWeight = FontWeight.Black,

                        maxLines = 2,

                        overflow = TextOverflow.Ellipsis,

                    )

                    Text(

                        currentTarget.subtitle,

                        color = VaultMuted,

                        fontSize = 13.sp,

                        maxLines = 1,

                        overflow = TextOverflow.Ellipsis,

                    )

                }

                // Only calls onDismiss; this button itself neither pauses nor releases the player.
                TextButton(onClick = onDismiss) { Text("Close") }

            }



            // Clip comes before background here, so the gradient is cut to the same 26 dp corners
            // that the border draws.
            Box(

                modifier = Modifier

                    .fillMaxWidth()

                    .height(132.dp)

                    .clip(RoundedCornerShape(26.dp))

                    .background(

                        Brush.linearGradient(

                            listOf(

                                VaultAccent.copy(alpha = 0.35f),

                                VaultSurfaceRaised,

                                VaultAccentWarm.copy(alpha = 0.18f),

                            ),

                        ),

                    )

                    .border(1.dp, Color.White.copy(alpha = 0.11f), RoundedCornerShape(26.dp))

                    .padding(18.dp),

            ) {

                Row(

                    modifier = Modifier.fillMaxSize(),

                    horizontalArrangement = Arrangement.spacedBy(14.dp),

                    verticalAlignment = Alignment.CenterVertically,

                ) {

                    // Uses the same clip-then-background order, so the dark fill and the border
                    // share the 24 dp corners.
                    Box(

                        modifier = Modifier

                            .size(82.dp)

                            .clip(RoundedCornerShape(24.dp))

                            .background(Color.Black.copy(alpha = 0.22f))

                            .border(1.dp, Color.White.copy(alpha = 0.16f), RoundedCornerShape(24.dp)),

                        contentAlignment = Alignment.Center,

                    ) {

                        // Switches between the equalizer and library icons as audioPlaying
                        // changes. The null content description leaves the icon out of
                        // accessibility announcements.
                        Icon(

                            if (audioPlaying.value) Icons.Rounded.GraphicEq else Icons.Rounded.LibraryMusic,

                            contentDescription = null,

                            modifier = Modifier.size(36.dp),

                            tint = VaultAccent,

                        )

                    }

                    Column(

                        modifier = Modifier.weight(1f),

                        verticalArrangement = Arrangement.spacedBy(5.dp),

                    ) {

                        Text("Now playing", color = VaultAccentWarm, fontSize = 11.sp, fontWeight = FontWeight.Bold)

                        Text(

                            currentTarget.title,

                            color = VaultText,

                            fontSize = 20.sp,

                            fontWeight = FontWeight.Black,

                            maxLines = 2,

                            overflow = TextOverflow.Ellipsis,

                        )

                        Text(

                            currentTarget.subtitle,

                            color = VaultMuted,

                            fontSize = 12.sp,

                            maxLines = 1,

                            overflow = TextOverflow.Ellipsis,

                        )

                    }

                }

            }



            // The factory creates the PlayerView once, with its built-in controller turned on. The
            // update block runs on later recompositions and assigns player again, so the view
            // stays bound to the same instance.
            AndroidView(

                factory = { context ->

                    PlayerView(context).apply {

                        useController = true

                        setPlayer(player)

                    }

                },

                update = { playerView ->

                    playerView.player = player

                },

                modifier = Modifier

                    .fillMaxWidth()

                    .height(82.dp)

                    .clip(RoundedCornerShape(22.dp))

                    .background(Color.Black),

            )



            // Nothing is drawn while playerError holds null; any non-null message adds one
            // labelled line.
            playerError.value?.let {

                Text("Playback problem: $it", color = VaultMuted, fontSize = 13.sp)

            }



            Row(

                modifier = Modifier.fillMaxWidth(),

                horizontalArrangement = Arrangement.SpaceEvenly,

                verticalAlignment = Alignment.CenterVertically,

            ) {

                // At index 0 the button is disabled. The coercion in onClick still keeps the index
                // at 0 or above if the click runs.
                val hasPrevious = currentIndex.value > 0

                IconButton(

                    onClick = {

                        currentIndex.value = (currentIndex.value - 1).coerceAtLeast(0)

                    },

                    enabled = hasPrevious,

                ) {

                    AudioPlayerPreviousIcon(currentIndex)()

                }

                // Rewinds ten seconds but not past zero. At 4,000 ms the target of -6,000 is
                // coerced to 0, and at 25,000 ms it seeks to 15,000.
                IconButton(

                    onClick = {

                        player.seekTo((player.currentPosition - 10_000L).coerceAtLeast(0L))

                    },

                ) {

                    Icon(Icons.Rounded.Replay10, contentDescription = "Back 10 seconds", tint = VaultText)

                }

                // Chooses between play and pause from the player's own isPlaying, not from
                // audioPlaying. It then copies the player's flag back, so the play/pause icon and
                // the banner icon both recompose from it.
                IconButton(

                    onClick = {

                        if (player.isPlaying) {

                            player.pause()

                        } else {

                            player.play()

                        }

                        audioPlaying.value = player.isPlaying

                    },

                    modifier = Modifier

                        .size(58.dp)

                        .clip(CircleShape)

                        .background(VaultAccent),

                ) {

                    AudioPlayerPlayPauseIcon(audioPlaying)()

                }

                // Skips thirty seconds ahead, capped at a positive duration. At 170,000 ms into a
                // 180,000 ms track, the target of 200,000 is cut to 180,000.
                IconButton(

                    onClick = {

                        // Without a known duration the forward seek is not clamped

                        val duration = player.duration.takeIf { it > 0L } ?: Long.MAX_VALUE

                        player.seekTo((player.currentPosition + 30_000L).coerceAtMost(duration))

                    },

                ) {

                    Icon(Icons.Rounded.Forward30, contentDescription = "Forward 30 seconds", tint = VaultText)

                }

                // lastIndex is size minus one. With three items, the button is enabled at indices
                // 0 and 1 and disabled at 2. For an empty queue, lastIndex is -1, so the button
                // stays disabled.
                val hasNext = currentIndex.value < effectiveQueue.lastIndex

                IconButton(

                    onClick = {

                        currentIndex.value = (currentIndex.value + 1).coerceAtMost(effectiveQueue.lastIndex)

                    },

                    enabled = hasNext,

                ) {

                    AudioPlayerNextIcon(effectiveQueue, currentIndex)()

                }

            }



            // The counter and the strip appear only for two or more items. Index 1 in a queue of
            // three reads "2 of 3".
            if (effectiveQueue.size > 1) {

                Text(

                    "${currentIndex.value + 1} of ${effectiveQueue.size}",

                    color = VaultMuted,

                    fontSize = 12.sp,

                )

                LazyRow(

                    horizontalArrangement = Arrangement.spacedBy(8.dp),

                ) {

                    // Keys join library and itemId, and LazyRow requires unique keys, so the queue
                    // must not repeat a pair. indexOf scans the whole list for every row and
                    // returns the first equal element, so equal items would all report the first
                    // position.
                    items(

                        items = effectiveQueue,

                        key = { "${it.library}-${it.itemId}" },

                    ) { item ->

                        AudioPlayerItem(effectiveQueue, effectiveQueue, currentIndex, effectiveQueue.indexOf(item))

                    }

                }

            }

            // The full path closes the dialog, limited to two lines with an ellipsis.
            Text(

                currentTarget.fullPath,

                color = VaultMuted,

                fontSize = 12.sp,

                maxLines = 2,

                overflow = TextOverflow.Ellipsis,

            )

        }

    }

}
