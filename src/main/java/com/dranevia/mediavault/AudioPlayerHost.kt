package com.dranevia.mediavault

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// PLACEHOLDER: replaced by the audio player (Audiobooks/Music issues).
@Composable
internal fun AudioPlayerHost(
    serverUrl: String,
    queue: MutableState<List<AudioPlaybackTarget>>,
    target: MutableState<AudioPlaybackTarget?>,
    onProgressUpdate: (AudioPlaybackTarget, Long, Long) -> Unit = { _, _, _ -> },
) {
}
