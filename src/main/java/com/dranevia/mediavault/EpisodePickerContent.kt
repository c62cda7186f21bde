/*
 * Lays out a full-screen episode chooser for one library item: a header with the title and a
 * dismiss button, an optional season row, a play button and a scrolling list of playback targets.
 * The composable does no filtering itself; it renders whatever `targets` and `visibleTargets` the
 * caller passes. It hands `selectedSeason` to each `SeasonItem`, so the season choice lives in
 * state the caller owns. Both the play button and each list row end in `onPlay`, while `onDismiss`
 * is wired only to the header button.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun EpisodePickerContent(
    seasons: List<String>,
    selectedSeason: MutableState<String>,
    targets: List<VideoPlaybackTarget>,
    onPlay: (VideoPlaybackTarget) -> Unit,
    visibleTargets: List<VideoPlaybackTarget>,
    onDismiss: () -> Unit,
    item: VideoLibraryItem,
) {
        // Shared full-width modifier used by the header row.
        val sectionModifier = Modifier.fillMaxWidth()
        // Padding adds the system bar insets to fixed margins so content clears both bars; for
        // example, a 24dp status bar gives 36dp of top padding.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = 16.dp,
                    top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + 12.dp,
                    end = 16.dp,
                    bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() + 16.dp,
                ),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Row(
                modifier = sectionModifier,
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // `weight(1f)` gives the title column the width the dismiss button leaves, so long
                // titles wrap to two lines and then ellipsize instead of pushing the button off
                // screen.
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    modifier = Modifier.weight(1f),
                ) {
                    Text(
                        text = item.title,
                        color = VaultText,
                        fontWeight = FontWeight.Black,
                        fontSize = 24.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        text = "Choose an episode to play",
                        color = VaultMuted,
                        fontSize = 13.sp,
                    )
                }
                TextButton(onClick = onDismiss) { DismissButtonLabel() }
            }

            // The season row appears only with two or more seasons; with zero or one there is
            // nothing to choose.
            if (seasons.size > 1) {
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Season strings act as item keys, so they must be unique within the list.
                    items(seasons.size, key = { seasons[it] }) { index ->
                        val season = seasons[index]
                        SeasonItem(season, selectedSeason)
                    }
                }
            }

            // Plays the first entry of `targets`, not of `visibleTargets`; the button is disabled
            // when `targets` is empty, and `firstOrNull` also guards that case.
            Button(
                onClick = { targets.firstOrNull()?.let(onPlay) },
                enabled = targets.isNotEmpty(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = VaultAccent,
                    contentColor = Color(0xFF062017),
                ),
                shape = RoundedCornerShape(999.dp),
                modifier = Modifier.fillMaxWidth(),
            ) { PlayButtonLabel() }

            // `fillMaxSize` inside the column makes the list take the remaining height below the
            // button.
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 8.dp),
            ) {
                // The key joins library and item id with a hyphen; for example, library "a" and id
                // 7 give "a-7", so each pair must be unique.
                items(visibleTargets.size, key = { index ->
                    visibleTargets[index].let { it.library + "-" + it.itemId }
                }) { index ->
                    TargetItem(visibleTargets[index], onPlay)
                }
            }
        }
}
