/*
 * Passes its context, message callback and four pieces of shared state unchanged to
 * musicUpNextContent. It gives the result to OutlineCard as the card's content. The Up next card
 * therefore reads and writes the same playlist, saved playlists, playback queue and current target
 * as the rest of the music section.
 */
package com.dranevia.mediavault

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Lazy list item that renders musicUpNextContent inside an OutlineCard.
 */
class MusicUpNextItem(
    private val context: Context,
    private val onMessage: (String) -> Unit,
    private val playlist: MutableState<List<AudioPlaybackTarget>>,
    private val savedPlaylists: MutableState<List<AudioPlaylist>>,
    private val playbackQueue: MutableState<List<AudioPlaybackTarget>>,
    private val playbackTarget: MutableState<AudioPlaybackTarget?>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        with(itemScope) {
            // musicUpNextContent is called again on each recomposition of this item, and
            // OutlineCard receives its return value.
            OutlineCard(
                content = musicUpNextContent(
                    context = context,
                    onMessage = onMessage,
                    playlist = playlist,
                    savedPlaylists = savedPlaylists,
                    playbackQueue = playbackQueue,
                    playbackTarget = playbackTarget
                )
            )
        }
    }
}
