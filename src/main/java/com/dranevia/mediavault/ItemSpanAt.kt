package com.dranevia.mediavault

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Maps a grid index to the span of the item at that index.
class ItemSpanAt(
    private val span: (LazyGridItemSpanScope, MediaSearchItem?) -> GridItemSpan,
    private val items: List<MediaSearchItem>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The receiver scope is passed on as an explicit first argument to span.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span.invoke(scope, items[index])
}
