package com.dranevia.mediavault

import androidx.compose.runtime.MutableState

private class SelectQueueIndex(
    val index: Int,
    val currentIndex: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // A negative index leaves the current selection unchanged.
        if (index >= 0) currentIndex.value = index
    }
}
