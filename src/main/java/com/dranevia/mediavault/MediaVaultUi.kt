/*
 * Provides the shared look and small helpers that every section uses: a fixed dark palette with
 * one accent per destination, byte and message formatting, and the media request call. It also
 * holds the reusable cards, chips, pills, toggle buttons and search bar that the sections compose.
 * These composables take plain values and callbacks and remember no state of their own.
 * requestMedia links the api to the UI: it builds a request from a search item and turns the
 * answer or failure into a single message through requestAnswerMessage or reportUiFailure.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The dark palette shared by every section: light text on dark panels.
val VaultText = Color(0xFFF2F4F8)
val VaultMuted = Color(0xFFA3ABBD)
val VaultAccent = Color(0xFF5EC8FF)
val VaultAccentWarm = Color(0xFFFFB35C)
val VaultSurface = Color(0xFF0E1117)
val VaultSurfaceRaised = Color(0xFF1A202B)
val VaultBorder = Color(0xFF2C3444)
val VaultPanel = Color(0xFF141923)
val VaultPanelRaised = Color(0xFF1E2533)
val VaultCard = Color(0xFF171D28)
val VaultCardBorder = Color(0xFF323B4E)

/**
 * Exhaustive over destinations. The Watch and Audiobooks values equal VaultAccent and
 * VaultAccentWarm, so changing those constants does not change these tabs.
 */
fun destinationAccent(destination: MediaVaultDestination): Color = when (destination) {
    MediaVaultDestination.Watch -> Color(0xFF5EC8FF)
    MediaVaultDestination.Webtoons -> Color(0xFF7EE081)
    MediaVaultDestination.Manga -> Color(0xFFFF7A90)
    MediaVaultDestination.Music -> Color(0xFFB48CFF)
    MediaVaultDestination.Audiobooks -> Color(0xFFFFB35C)
}

/**
 * Values under 1024 print as whole bytes. Larger values are divided by 1024 until they fall below
 * 1024 or reach TB: 1536 gives "1.5 KB" and 5,368,709,120 gives "5.0 GB". Anything larger stays in
 * TB, so 2048 TB prints as "2048.0 TB". Negative input takes the first branch.
 */
fun formatBytes(bytes: Long): String {
    if (bytes < 1024) return "$bytes B"
    val units = listOf("KB", "MB", "GB", "TB")
    var value = bytes / 1024.0
    var unit = 0
    while (value >= 1024 && unit < units.lastIndex) {
        value /= 1024
        unit++
    }
    // The US locale keeps the decimal mark a dot on every device.
    return String.format(java.util.Locale.US, "%.1f %s", value, units[unit])
}

fun reportUiFailure(error: Throwable, fallback: String, onMessage: (String) -> Unit) {
    // A non-blank error message is added after the fallback, as in "Request failed. timeout"; a
    // null or blank message leaves the fallback alone.
    onMessage(error.message?.takeIf { it.isNotBlank() }?.let { "$fallback $it" } ?: fallback)
}

fun requestMedia(
    scope: CoroutineScope,
    onMessage: (String) -> Unit,
    api: MediaVaultApiService,
    device: VaultDevice,
    item: MediaSearchItem,
) {
    // Fire and forget on the caller's scope: the caller gets no result, only a single onMessage
    // call on either outcome.
    scope.launch {
        runCatching {
            // The year comes from the first four characters of releaseDate when they parse as a
            // number; a blank or non-numeric date sends null. Blank poster paths and overviews are
            // also sent as null rather than as empty strings.
            api.requestMedia(
                MediaRequestBody(
                    title = item.title,
                    mediaType = item.type,
                    tmdbId = item.id,
                    year = item.releaseDate.take(4).toIntOrNull(),
                    posterPath = item.posterPath.ifBlank { null },
                    overview = item.overview.ifBlank { null },
                    device = device,
                ),
            )
        }.onSuccess { response ->
            onMessage(requestAnswerMessage(response, item.title))
        }.onFailure { reportUiFailure(it, "Request failed.", onMessage) }
    }
}

/** The server's answer to a request, or a plain one where it sent no message. */
fun requestAnswerMessage(response: MediaRequestResponse, title: String): String = response.message.ifBlank {
    // Duplicate is checked before ok, so a duplicate answer that also has ok set still reads as
    // already requested.
    when {
        response.duplicate -> "$title was already requested."
        response.ok -> "Requested $title."
        else -> "The request for $title was refused."
    }
}

@Composable
fun OutlineCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The card always fills the available width, and the caller's modifier is applied before that.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = VaultCard,
        border = BorderStroke(1.dp, VaultCardBorder),
    ) {
        // A Column gives the caller's content ColumnScope, so it can use weights and alignment
        // within the card.
        Column(content = content)
    }
}

@Composable
fun LibraryChip(label: String) {
    Text(
        text = label,
        color = VaultText,
        fontSize = 12.sp,
        modifier = Modifier
            .background(VaultSurfaceRaised, RoundedCornerShape(50))
            .border(1.dp, VaultBorder, RoundedCornerShape(50))
            .padding(horizontal = 10.dp, vertical = 4.dp),
    )
}

@Composable
fun SectionTitle(title: String) {
    Text(title, color = VaultText, fontSize = 20.sp, fontWeight = FontWeight.Bold)
}

@Composable
fun MetricCard(title: String, value: String, detail: String, modifier: Modifier = Modifier) {
    OutlineCard(modifier) {
        Column(Modifier.padding(14.dp)) {
            Text(title, color = VaultMuted, fontSize = 12.sp)
            Text(value, color = VaultText, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Text(detail, color = VaultMuted, fontSize = 12.sp)
        }
    }
}

@Composable
fun CompactMetricStrip(metrics: List<CompactMetric>, accent: Color) {
    OutlineCard {
        Row(Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
            metrics.forEach { metric ->
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(metric.value, color = accent, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text(metric.title, color = VaultText, fontSize = 12.sp)
                    Text(metric.subtitle, color = VaultMuted, fontSize = 11.sp)
                }
            }
        }
    }
}

@Composable
fun CompactMetricStrip(items: List<CompactMetric>, destinationColor: Color, modifier: Modifier = Modifier) =
    CompactMetricStrip(metrics = items, accent = destinationColor)

/**
 * The JVM name keeps this function's platform signature apart from the overload below, which takes
 * an explicit Composer and Int.
 */
@JvmName("SearchBarContent")
@Composable
fun SearchBar(query: String, placeholder: String, onQueryChange: (String) -> Unit, onSearch: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier.weight(1f),
            placeholder = { Text(placeholder, color = VaultMuted) },
            leadingIcon = { SearchBarIcon(query) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSearch() }),
        )
        Button(onClick = onSearch) { Text("Search") }
    }
}

/** Adapter for the compiler-lowered callers, which pass their composer explicitly. */
fun SearchBar(query: String, placeholder: String, onQueryChange: (String) -> Unit, onSearch: () -> Unit, composer: Composer, changed: Int) {
    val body: @Composable () -> Unit = { SearchBar(query, placeholder, onQueryChange, onSearch) }
    @Suppress("UNCHECKED_CAST")
    (body as Function2<Composer, Int, Unit>)(composer, changed)
}

@Composable
fun VaultToggleButton(selected: Boolean, text: String, onClick: () -> Unit) {
    // The selected choice is a filled accent button; the others are outlined with the border
    // color.
    if (selected) {
        Button(onClick = onClick, colors = ButtonDefaults.buttonColors(containerColor = VaultAccent, contentColor = VaultSurface)) { Text(text) }
    } else {
        OutlinedButton(onClick = onClick, border = BorderStroke(1.dp, VaultBorder)) { Text(text, color = VaultText) }
    }
}

@Composable
fun VaultFilterPill(selected: Boolean, label: String, onClick: () -> Unit) {
    // A selected pill uses the warm accent for fill and border. Because padding comes after
    // clickable, the padded area is also part of the tap target.
    Text(
        text = label,
        color = if (selected) VaultSurface else VaultText,
        fontSize = 13.sp,
        modifier = Modifier
            .background(if (selected) VaultAccentWarm else VaultSurfaceRaised, RoundedCornerShape(50))
            .border(1.dp, if (selected) VaultAccentWarm else VaultBorder, RoundedCornerShape(50))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
}

@Composable
fun MediaInfoTile(label: String, value: String) {
    Column(
        Modifier
            .background(VaultPanelRaised, RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        Text(label, color = VaultMuted, fontSize = 11.sp)
        Text(value, color = VaultText, fontSize = 14.sp)
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MediaStackCard(
    imageUrl: String,
    title: String,
    subtitle: String,
    body: String,
    metadata: List<String>,
    action: String,
    onAction: () -> Unit,
) {
    // withArt decides whether the image is shown, and also which chip and button-label content is
    // used below.
    val withArt = imageUrl.isNotBlank()
    OutlineCard {
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            if (withArt) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = title,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.width(84.dp).height(120.dp).background(VaultPanelRaised, RoundedCornerShape(8.dp)),
                )
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(title, color = VaultText, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                if (subtitle.isNotBlank()) Text(subtitle, color = VaultMuted, fontSize = 13.sp)
                // The body is cut off after four lines with an ellipsis, so long overviews do not
                // stretch the card.
                Text(body, color = VaultText, fontSize = 13.sp, maxLines = 4, overflow = TextOverflow.Ellipsis)
                // The card with artwork and the text-only card each have their own chip and label content.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    if (withArt) with(MediaStackCardMetaChipsWithArt(metadata)) { invoke() } else with(MediaStackCardMetaChipsTextOnly(metadata)) { invoke() }
                }
                Button(onClick = onAction, colors = ButtonDefaults.buttonColors(containerColor = VaultAccent, contentColor = VaultSurface)) {
                    if (withArt) with(MediaStackCardActionLabelWithArt(action)) { invoke() } else with(MediaStackCardActionLabelTextOnly(action)) { invoke() }
                }
            }
        }
    }
}

@Composable
internal fun HealthMark(health: ServerHealthState) {
    val color = when (health) {
        ServerHealthState.Healthy -> Color(0xFF4CD47A)
        ServerHealthState.Warning -> VaultAccentWarm
        ServerHealthState.Down -> Color(0xFFFF5C5C)
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        // An empty round Surface draws a 10dp dot in the state's color; Warning uses the shared
        // warm accent.
        Surface(shape = RoundedCornerShape(50), color = color, modifier = Modifier.size(10.dp)) {}
        // The enum entry's name is shown as it is, so renaming an entry changes the visible label.
        Text(health.name, color = VaultMuted, fontSize = 11.sp, modifier = Modifier.padding(start = 4.dp))
    }
}
