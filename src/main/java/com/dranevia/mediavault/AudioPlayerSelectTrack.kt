/*
 * Sets currentIndex to one fixed track index when invoked; a negative index, such as -1, leaves it
 * unchanged.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.MutableState

internal class AudioPlayerSelectTrack(
    private val index: Int,
    private val currentIndex: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        if (index >= 0) {
            currentIndex.value = index
        }
    }
}
