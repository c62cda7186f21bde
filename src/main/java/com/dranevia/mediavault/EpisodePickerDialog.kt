/*
 * Shows a full-width dialog that lists playable episodes, with a row of season pills that filters
 * the list and a Play button on each episode. Each composition derives the season labels, the
 * starting season and the filtered list from episodes. Only the selected season is kept in state.
 * The list opens at the currently playing episode. Play hands the chosen target to onPlay, while
 * Back and any dismiss request both go to onDismiss.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
internal fun EpisodePickerDialog(
    episodes: List<VideoPlaybackTarget>,
    currentPlaybackTarget: VideoPlaybackTarget?,
    onDismiss: () -> Unit,
    onPlay: (VideoPlaybackTarget) -> Unit
) {
    // Grouping and then taking the keys yields each distinct season label once, sorted in String
    // order. The pill row depends on this uniqueness, because it uses each label as its item key.
    val seasonLabels = episodes.groupBy { episode -> episode.seasonLabel }
        .keys
        .sorted()
    // Picks the playing episode's season when it is among the labels, and otherwise the first
    // label. With no episodes it falls back to "", which the filter below treats as showing
    // everything.
    val initialSeason = currentPlaybackTarget?.seasonLabel?.takeIf { seasonLabels.contains(it) }
        ?: seasonLabels.firstOrNull()
        ?: ""
    // Keyed on episodes and currentPlaybackTarget, so a new list or a new playing episode resets
    // the selection to initialSeason. Otherwise a pill tap survives recomposition.
    var selectedSeason by remember(episodes, currentPlaybackTarget) {
        mutableStateOf(initialSeason)
    }
    // A blank selection keeps every episode. Otherwise only exact matches stay: selecting "S2"
    // keeps only episodes whose seasonLabel is "S2".
    val visibleEpisodes = episodes.filter { episode ->
        selectedSeason.isBlank() || episode.seasonLabel == selectedSeason
    }
    // Finds the playing episode by fullPath within the filtered list. If nothing is playing, or it
    // is not in that season, indexOfFirst gives -1, which is clamped to 0. If it is the fourth
    // item of its season, the index is 3.
    val initialEpisodeIndex = visibleEpisodes.indexOfFirst { episode ->
        episode.fullPath == currentPlaybackTarget?.fullPath
    }.coerceAtLeast(0)
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp.dp

    // With the platform default width turned off, the panel spans the window less its 14dp
    // padding.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Padding comes before clip, so the margin sits outside the rounded shape. Clip comes
        // before background, so the gradient follows the 34dp corners.
        Column(
            modifier = Modifier
                .padding(14.dp)
                .fillMaxWidth()
                .heightIn(max = screenHeight * 0.86f)
                .clip(RoundedCornerShape(34.dp))
                .background(Brush.verticalGradient(listOf(VaultPanelRaised, VaultPanel)))
                .border(1.dp, VaultCardBorder, RoundedCornerShape(34.dp))
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        "Episodes",
                        color = VaultText,
                        fontSize = 25.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // A 999dp radius is more than half the 44dp height, so the corners round fully
                    // into a pill.
                    Button(
                        onClick = onDismiss,
                        shape = RoundedCornerShape(999.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = VaultCard, contentColor = VaultText),
                        modifier = Modifier.height(44.dp)
                    ) {
                        Text("Back")
                    }
                }

                // The pill row is left out only when there are no labels, which happens only when
                // episodes is empty.
                if (seasonLabels.isNotEmpty()) {
                    LazyRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        // Each pill shows its label with every "S" replaced, so "S2" reads "Season
                        // 2". Tapping a pill changes selectedSeason, which refilters the list and
                        // relaunches the effect below.
                        items(seasonLabels, key = { season -> season }) { season ->
                            VaultFilterPill(
                                selectedSeason == season,
                                season.replace("S", "Season "),
                                { selectedSeason = season }
                            )
                        }
                    }
                }

                // The initial index is read only when this state is first created, so later
                // changes to initialEpisodeIndex do not move the list.
                val listState = rememberLazyListState(
                    initialFirstVisibleItemIndex = initialEpisodeIndex
                )
                // Re-runs whenever the selected season changes, scrolling to that season's first
                // episode, or to the top when none matches. Its first run is skipped, so the list
                // opens at the playing episode.
                var seasonScrollReady by remember { mutableStateOf(false) }
                LaunchedEffect(selectedSeason) {
                    // The flag is remembered without keys, so it stays true for the dialog's
                    // lifetime and only the very first launch is skipped.
                    if (!seasonScrollReady) {
                        seasonScrollReady = true
                        return@LaunchedEffect
                    }
                    // visibleEpisodes here comes from the composition in which selectedSeason
                    // changed, so it already holds the new season's episodes.
                    val targetIndex = visibleEpisodes.indexOfFirst { episode ->
                        episode.seasonLabel == selectedSeason
                    }.coerceAtLeast(0)
                    // scrollToItem jumps without animation. If the season changes again before it
                    // finishes, this coroutine is cancelled and a new one starts.
                    listState.scrollToItem(targetIndex)
                }
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    state = listState,
                    contentPadding = PaddingValues(bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Because items are keyed by fullPath, each path must appear only once among
                    // the visible episodes.
                    items(visibleEpisodes, key = { episode -> episode.fullPath }) { target ->
                        OutlineCard {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // weight(1f) gives the text whatever width the Spacer and Play
                                // button leave, so long titles wrap or are cut off instead of
                                // pushing the button off the card.
                                Column(
                                    modifier = Modifier.weight(1f),
                                    verticalArrangement = Arrangement.spacedBy(5.dp)
                                ) {
                                    // An episode with a blank episodeLabel shows "Video" instead.
                                    Text(
                                        target.episodeLabel.ifBlank { "Video" },
                                        color = VaultAccent,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                    Text(
                                        target.title,
                                        color = VaultText,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.SemiBold,
                                        maxLines = 2,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                    Text(
                                        target.fullPath,
                                        color = VaultMuted,
                                        fontSize = 11.sp,
                                        maxLines = 2,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }
                                Spacer(Modifier.width(10.dp))
                                // Play only passes the target to onPlay; the dialog does not call
                                // onDismiss itself.
                                Button(
                                    onClick = { onPlay(target) },
                                    shape = RoundedCornerShape(999.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = VaultAccent,
                                        contentColor = Color(0xFF062017)
                                    )
                                ) {
                                    Text("Play")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
