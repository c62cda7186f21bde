/*
 * Builds a full-screen Compose video player screen: a title header with a Done button, an embedded
 * Media3 PlayerView bound to a supplied ExoPlayer, a row of transport buttons, an optional strip
 * for picking from the queue, an error card and the item's path. The caller owns the three
 * MutableState values; this code writes currentIndex from the previous, next and queue-row taps,
 * writes videoPlaying after each play or pause, and only reads playerError. It never loads media
 * itself, and currentTarget stays fixed for the lifetime of an instance, so changing the index
 * only moves the highlight and button state here.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Forward30
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Replay10
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/**
 * Holds the player, queue and shared state for one current target, and only reads or writes them
 * while composing and handling clicks.
 */
internal class LibraryVideoPlayerContent(
    private val player: ExoPlayer,
    private val effectiveQueue: List<VideoPlaybackTarget>,
    private val currentIndex: MutableState<Int>,
    private val currentTarget: VideoPlaybackTarget,
    private val onDismiss: () -> Unit,
    private val videoPlaying: MutableState<Boolean>,
    private val playerError: MutableState<String?>
) {
    /**
     * Lays out the screen from top to bottom: header, video, controls, queue, error, then path.
     */
    @Composable
    fun Content() {
        // Top and bottom padding add the status-bar and navigation-bar inset heights, so the
        // content clears the system bars whatever size they are.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = 14.dp,
                    top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + 8.dp,
                    end = 14.dp,
                    bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() + 14.dp
                ),
            verticalArrangement = Arrangement.spacedBy(12.dp)
            , horizontalAlignment = Alignment.Start) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) gives the title column all the width left over after the Done button,
                // so a long title wraps or ellipsizes instead of pushing the button off screen.
                Column(
                    modifier = Modifier
                        .weight(1f),
                    verticalArrangement = Arrangement.spacedBy(3.dp)
                ) {
                    Text(
                        text = currentTarget.title,
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    // A blank subtitle falls back to the upper-cased library name, so library
                    // "movies" shows "MOVIES library".
                    Text(
                        text = currentTarget.subtitle.ifBlank { "${currentTarget.library.uppercase()} library" },
                        color = VaultMuted,
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // Done only invokes onDismiss; nothing here pauses or releases the player.
                TextButton(
                    onClick = onDismiss,
                    content = { Text(text = "Done") })
            }

            // The factory runs when the view is created, and update runs again on recomposition,
            // reassigning the player; that is the same ExoPlayer instance every time for this
            // object.
            AndroidView(
                factory = { androidContext ->
                    PlayerView(androidContext).apply {
                        // The PlayerView's built-in controller stays on alongside the custom
                        // transport row below.
                        useController = true
                        // Inside apply, a bare `player` would be the view's own property.
                        this.player = this@LibraryVideoPlayerContent.player
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clip(RoundedCornerShape(18.dp))
                    .background(Color.Black),
                update = { playerView ->
                    playerView.player = player
                }
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Enabled only above index 0, and the clamp keeps the result at least 0, so index
                // 1 becomes 0 and 0 can never go negative.
                IconButton(
                    enabled = currentIndex.value > 0,
                    onClick = { currentIndex.value = (currentIndex.value - 1).coerceAtLeast(minimumValue = 0) },
                    content = { PreviousVideoIcon(currentIndex)() })
                // Rewinds 10,000 ms but never before the start: at position 4,000 the target is
                // -6,000, which is clamped to 0.
                IconButton(
                    onClick = {
                        player.seekTo((player.currentPosition - 10_000).coerceAtLeast(minimumValue = 0))
                    },
                    content = {
                        Icon(
                            imageVector = Icons.Rounded.Replay10,
                            contentDescription = "Back 10 seconds",
                            tint = Color.White
                        )
                    })
                // After toggling, videoPlaying is set from the player's own isPlaying rather than
                // from the button's last state, so the icon follows what the player reports.
                Button(
                    onClick = {
                        if (player.isPlaying) player.pause() else player.play()
                        videoPlaying.value = player.isPlaying
                    },
                    shape = RoundedCornerShape(999.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = VaultAccent,
                        contentColor = Color(0xFF062017),
                    ),

                    content = { PlayPauseContent(videoPlaying)(this) }
                )
                // Skips ahead 30,000 ms. Before the duration is known, Media3 reports a
                // non-positive value, so Long.MAX_VALUE leaves the seek unclamped. With a duration
                // of 70,000 and a position of 50,000, the target of 80,000 is clamped to 70,000.
                IconButton(
                    onClick = {
                        // Only clamp to the duration once it is known (positive).
                        val maxPosition = player.duration.takeIf { duration -> duration > 0 } ?: Long.MAX_VALUE
                        player.seekTo((player.currentPosition + 30_000).coerceAtMost(maxPosition))
                    },
                    content = {
                        Icon(
                            imageVector = Icons.Rounded.Forward30,
                            contentDescription = "Forward 30 seconds",
                            tint = Color.White
                        )
                    }
                )
                // lastIndex is size minus 1, so with three items index 2 disables the button, and
                // an empty queue (lastIndex -1) keeps it disabled; the clamp stops the index from
                // passing the last item.
                IconButton(
                    enabled = currentIndex.value < effectiveQueue.lastIndex,
                    onClick = {
                        currentIndex.value =
                            (currentIndex.value + 1).coerceAtMost(effectiveQueue.lastIndex)
                    },
                    content = { NextVideoIcon(effectiveQueue, currentIndex)() })
            }

            // The queue strip appears only when there are at least two targets. Each row is tinted
            // with the accent colour when its index equals currentIndex, and tapping a row writes
            // that index.
            if (effectiveQueue.size > 1) {
                // Keys are library plus itemId and must be unique within the queue, because
                // LazyRow does not accept duplicate keys.
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    content = {
                        items(
                            count = effectiveQueue.size,
                            key = LibraryVideoPlayerItemKey({ queued -> (queued as VideoPlaybackTarget).let { "${it.library}-${it.itemId}" } }, effectiveQueue),
                            contentType = LibraryVideoPlayerItemContentType(LibraryVideoPlayerDefaultContentType, effectiveQueue),
                            itemContent = { index ->
                                val queueTarget = effectiveQueue[index]
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clip(RoundedCornerShape(14.dp))
                                        .background(if (index == currentIndex.value) VaultAccent.copy(alpha = 0.18f) else Color.White.copy(alpha = 0.05f))
                                        .clickable { currentIndex.value = index }
                                        .padding(12.dp)
                                    ,
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The label sits at the start and the play icon at the end
                                    // because the row uses SpaceBetween.
                                    EpisodeLabelText(queueTarget)()
                                    // The icon is tinted with the accent colour only for the
                                    // current index, and its content description names the queued
                                    // title.
                                    Icon(
                                        imageVector = Icons.Rounded.PlayArrow,
                                        contentDescription = "Play ${queueTarget.title}",
                                        tint = if (index == currentIndex.value) VaultAccent else Color.White
                                    )
                                }
                            }
                        )
                    })
            }
            // The error card is composed only while playerError holds a non-null message, and it
            // disappears as soon as the caller clears it.
            playerError.value?.let { errorText ->
                OutlineCard(
                    content = {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(12.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            // A fixed one-line heading sits above the variable error text.
                            Text(
                                text = "Could not play this video",
                                color = VaultAccent,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.SemiBold,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            // Shows the stored error message, composed inside the card's column
                            // scope.
                            PlaybackProblemText(errorText)(this)
                        }
                    })
            }
            // The full path of the current target comes last, in muted text limited to two lines.
            Text(
                text = currentTarget.fullPath,
                color = VaultMuted,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}
