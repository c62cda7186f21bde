/*
 * Renders one pager page as a full-screen image, requested from the bridge page endpoint with the
 * session item id and the page's own index.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/**
 * Pager indices address visiblePages, which need not match page.index; the page's own index drives
 * the request and the label.
 */
internal class ReaderPageContent(
    private val visiblePages: List<ReadingPage>,
    private val baseUrl: String,
    private val session: ReaderSession
) : @Composable (PagerScope, Int) -> Unit {
    @Composable
    override fun invoke(pagerScope: PagerScope, pageIndex: Int) {
        val page = visiblePages[pageIndex]
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
            contentAlignment = Alignment.Center
        ) {
            // The label counts from one, so page.index 0 reads "page 1"; Fit keeps the whole page
            // visible over the black backdrop.
            AsyncImage(
                model = bridgeAssetUrl(
                    baseUrl,
                    "api/bridge/api/v1/files/webtoon-page",
                    mapOf("itemId" to session.item.id, "page" to page.index.toString())
                ),
                contentDescription = "${session.item.title} page ${page.index + 1}",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        }
    }
}
