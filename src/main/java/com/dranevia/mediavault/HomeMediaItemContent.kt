/*
 * Shows one home media item as a spaced column: its name, its path capped at three lines, a
 * preview and a Download button. Pressing the button builds a bridge URL from baseUrl with the
 * item's id as the itemId parameter, then passes that URL and the item name to enqueueDownload
 * with the held context.
 */
package com.dranevia.mediavault

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class HomeMediaItemContent(private val item: HomeMediaItem, private val baseUrl: String, private val context: Context) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(item.name, color = VaultText, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            Text(item.fullPath, color = VaultMuted, fontSize = 12.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
            HomeMediaPreview(baseUrl, item)
            // The URL is built inside onClick, so it is computed only when the button is pressed,
            // not on every recomposition.
            Button(
                onClick = {
                    val url = bridgeAssetUrl(
                        baseUrl,
                        "api/bridge/api/v1/files/home-media",
                        mapOf("itemId" to item.id),
                    )
                    enqueueDownload(context, url, item.name)
                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = VaultAccentWarm,
                    contentColor = Color(0xFF23160D),
                ),
            ) { Text("Download") }
        }
    }
}
