/*
 * Renders one page of the continuous list as a full-width image from the same bridge page endpoint
 * the pager uses.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

internal class ReaderPageItemContent(
    private val items: List<ReadingPage>,
    private val baseUrl: String,
    private val session: ReaderSession
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The list index picks from items, while the request and label use page.index.
        val page = items[index]
        // FillWidth scales to the column width; the minimum height from MediaVaultChrome keeps an
        // item from collapsing to zero height before its image has a size.
        AsyncImage(
            model = bridgeAssetUrl(
                baseUrl,
                "api/bridge/api/v1/files/webtoon-page",
                mapOf("itemId" to session.item.id, "page" to page.index.toString())
            ),
            contentDescription = "${session.item.title} page ${page.index + 1}",
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = MediaVaultChrome.readerPageMinHeightDp.dp)
                .background(Color.Black),
            contentScale = ContentScale.FillWidth
        )
    }
}
