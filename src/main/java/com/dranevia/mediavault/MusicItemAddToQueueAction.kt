/*
 * Appends one track of a music library item to the shared Up next playlist, unless an entry with
 * the same itemId and library is already there, then reports it through onMessage.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.MutableState

class MusicItemAddToQueueAction(
    private val track: AudioTrackFile,
    private val item: MusicLibraryItem,
    private val onMessage: (String) -> Unit,
    private val playlist: MutableState<List<AudioPlaybackTarget>>
) : () -> Unit {
    override fun invoke() {
        track.toAudioPlaybackTarget("music", item.artistName).let { target ->
            // Skip tracks that are already queued
            if (
                playlist.value.any {
                    it.itemId == target.itemId && it.library == target.library
                }
            ) {
                return@let
            }
            // Assigning a new list to the state, rather than changing the old one, is what lets
            // Compose readers see the update.
            playlist.value = playlist.value + target
            onMessage("${track.title} added to Up next.")
        }
    }
}
