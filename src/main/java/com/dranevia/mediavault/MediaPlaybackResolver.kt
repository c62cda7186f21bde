/*
 * Turns a library video item into playable targets. It builds one target per episode across all
 * seasons, or a single target for the item itself when no episode yields an id. The first target
 * is the default. An episode picker is needed only for tv or anime items with more than one
 * target.
 */
package com.dranevia.mediavault

object MediaPlaybackResolver {
    fun playbackTargetsFor(item: VideoLibraryItem): List<VideoPlaybackTarget> {
        // A blank episode id falls back to relativePath, and subtitle parts that are blank are
        // skipped before joining with " • ".
        val seasonTargets = item.seasons.flatMap { season ->
            season.episodes.map { episode ->
                VideoPlaybackTarget(
                    library = item.library,
                    itemId = episode.id.ifBlank { episode.relativePath },
                    title = episode.title.ifBlank { item.title },
                    subtitle = listOf(
                        item.title,
                        season.label,
                        episode.episodeLabel
                    ).filter { it.isNotBlank() }.joinToString(" • "),
                    fullPath = episode.fullPath,
                    episodeLabel = episode.episodeLabel,
                    seasonLabel = "S${season.seasonNumber}"
                )
            }
        }
        // Episodes whose id and relativePath are both blank are dropped here.
        val targets = seasonTargets.filter { it.itemId.isNotBlank() }
        if (targets.isNotEmpty()) return targets
        // No playable episodes: fall back to a single target for the item itself
        return listOf(
            VideoPlaybackTarget(
                library = item.library,
                itemId = item.id,
                title = item.title,
                subtitle = listOf(item.label, item.year.orEmpty(), item.audioVariant.orEmpty())
                    .filter { it.isNotBlank() }
                    .joinToString(" • "),
                fullPath = item.fullPath
            )
        )
    }

    /**
     * first() cannot throw, because playbackTargetsFor returns either a non-empty list or the
     * one-element fallback.
     */
    fun defaultTargetFor(item: VideoLibraryItem): VideoPlaybackTarget = playbackTargetsFor(item).first()

    fun needsEpisodePicker(item: VideoLibraryItem): Boolean {
        return item.library in setOf("tv", "anime") && playbackTargetsFor(item).size > 1
    }
}
