/*
 * Zero-argument click handler that passes its fixed episode target to onPlay.
 */
package com.dranevia.mediavault

internal class PlayEpisodeAction(
    private val onPlay: (VideoPlaybackTarget) -> Unit,
    private val target: VideoPlaybackTarget
) : Function0<Unit> {
    override fun invoke() = onPlay(target)
}
