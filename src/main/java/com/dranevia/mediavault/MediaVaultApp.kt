/*
 * Builds the app's root screen. It reads the server address from shared preferences, builds the
 * api from it, and keeps all screen state in remembered state that the top bar, the section
 * content and the overlays read and write. That state covers the chosen section, the open panels,
 * the reader session and the server status. A status check runs on first composition and whenever
 * the address changes, and loadSystemStatus writes into four states that feed both the health mark
 * in the top bar and the status panel. Saving in the settings dialog updates preferences and the
 * address state together, which rebuilds the api and reruns the check.
 */
package com.dranevia.mediavault

import android.content.SharedPreferences
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoStories
import androidx.compose.material.icons.rounded.CloudUpload
import androidx.compose.material.icons.rounded.Headphones
import androidx.compose.material.icons.rounded.MonitorHeart
import androidx.compose.material.icons.rounded.Movie
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.ViewDay
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.launch

/**
 * The preferences store supplies the saved address at first composition, and the settings dialog
 * is the only place that writes to it.
 */
@Composable
fun MediaVaultApp(sharedPreferences: SharedPreferences) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val serverUrlState = remember {
        // Read once; a missing key and a stored null both yield DEFAULT_SERVER_URL. After that,
        // only the settings dialog changes this value.
        mutableStateOf(sharedPreferences.getString(PREF_SERVER_URL, DEFAULT_SERVER_URL) ?: DEFAULT_SERVER_URL)
    }
    // A new address rebuilds the api, so every section that reads it follows the setting. Effects are keyed on the
    // address, not the api: a Retrofit service is not even equal to itself, so an api key would change every time.
    val api = remember(serverUrlState.value) { MediaVaultApiFactory.create(serverUrlState.value) }
    // Remembered without a key, so the same device value is kept for the life of this composition
    // and never forces the section content to rebuild.
    val device = remember { createVaultDevice(context) }
    // Watch is the section shown when the app opens.
    val selectedSection = remember { mutableStateOf(MediaVaultDestination.Watch) }
    val showUploadsPanel = remember { mutableStateOf(false) }
    val showStatusPanel = remember { mutableStateOf(false) }
    val showServerSettings = remember { mutableStateOf(false) }
    // Starts at Warning and stays there until the first status check finishes.
    val serverHealth = remember { mutableStateOf(ServerHealthState.Warning) }
    val snackbars = remember { SnackbarHostState() }
    // Reading progress and the open reader session live above the sections, so the section content
    // and the reader overlay share one copy of each.
    val readingProgressState = remember { mutableStateOf<Map<String, Int>>(emptyMap()) }
    val readerSessionState = remember { mutableStateOf<ReaderSession?>(null) }
    val status = remember { mutableStateOf<SystemStatusResponse?>(null) }
    val statusError = remember { mutableStateOf<String?>(null) }
    val statusLoading = remember { mutableStateOf(false) }
    // Wraps snackbar display in a coroutine on the composition scope, so plain callbacks such as
    // the uploads panel's can post a message without being suspend functions.
    val onMessage: (String) -> Unit = { message -> scope.launch { showMediaVaultSnackbar(snackbars, message) } }

    // Keyed on the address, so it reruns on each change, and the api it captures is the one
    // remembered for that same address in the same composition.
    LaunchedEffect(serverUrlState.value) { loadSystemStatus(api, status, statusError, statusLoading, serverHealth) }

    MaterialTheme(colorScheme = darkColorScheme(primary = VaultAccent, background = VaultSurface, surface = VaultPanel)) {
        Scaffold(
            containerColor = VaultSurface,
            topBar = {
                MediaVaultTopBarContent(selectedSection, showUploadsPanel, showStatusPanel, showServerSettings, serverHealth)()
            },
            snackbarHost = { MediaVaultSnackbarContent(snackbars)() },
        ) { padding ->
            val sectionContent = remember(serverUrlState.value, device) {
                // Remembered on the address and device, so the content is rebuilt only when the
                // api it captures changes; an ordinary recomposition keeps the existing content.
                MediaVaultSectionContent(api, device, scope, serverUrlState, snackbars, readingProgressState, readerSessionState)
            }
            Box(Modifier.padding(padding).fillMaxSize()) {
                // Each animated frame gets its own section value, so the outgoing section keeps
                // drawing its own content while the new one animates in.
                AnimatedContent(targetState = selectedSection.value, label = "section") { section ->
                    sectionContent(this, section, currentComposer, 0)
                }
            }
        }
        // The reader shows whenever a session is set, and closing it clears the session, which
        // removes it on the next composition.
        readerSessionState.value?.let { session ->
            ReaderScreen(
                session = session,
                api = api,
                serverUrl = serverUrlState.value,
                readingProgressState = readingProgressState,
                onClose = { readerSessionState.value = null },
            )
        }
        if (showUploadsPanel.value) {
            // The panel closes itself by resetting the flag; messages it reports go through the
            // shared snackbar host.
            UploadsPanel(api, serverUrlState.value, onMessage) { showUploadsPanel.value = false }
        }
        if (showStatusPanel.value) {
            // Refresh runs the same loader as the startup effect, launched on this composable's
            // scope rather than the panel's, so closing the panel does not cancel a refresh in
            // progress.
            SystemStatusPanel(status.value, statusError.value, statusLoading, onRefresh = {
                scope.launch { loadSystemStatus(api, status, statusError, statusLoading, serverHealth) }
            }) { showStatusPanel.value = false }
        }
        if (showServerSettings.value) {
            ServerSettingsDialog(serverUrlState.value, onDismiss = { showServerSettings.value = false }) { entered ->
                // A blank entry falls back to the default address, as normalizedBaseUrl does.
                val url = entered.trim().ifBlank { DEFAULT_SERVER_URL }
                // Preferences are written before the state changes, so the saved value and the
                // live address always match. For example, an entry of only spaces stores and
                // applies DEFAULT_SERVER_URL.
                sharedPreferences.edit().putString(PREF_SERVER_URL, url).apply()
                serverUrlState.value = url
                showServerSettings.value = false
            }
        }
    }
}

/** Healthy when the bridge answers ok and reachable, Warning when it answers otherwise, Down when the call fails. */
internal suspend fun loadSystemStatus(
    api: MediaVaultApiService,
    status: MutableState<SystemStatusResponse?>,
    statusError: MutableState<String?>,
    loading: MutableState<Boolean>,
    serverHealth: MutableState<ServerHealthState>,
) {
    // Loading is raised before the call and lowered after both outcomes, because runCatching turns
    // a thrown error into the failure branch instead of leaving the function early.
    loading.value = true
    runCatching { api.systemStatus() }
        .onSuccess { response ->
            status.value = response
            statusError.value = null
            // An ok answer whose bridge is unreachable still gives Warning; only ok and reachable
            // together give Healthy.
            serverHealth.value = if (response.ok && response.bridge.reachable) ServerHealthState.Healthy else ServerHealthState.Warning
        }
        .onFailure { error ->
            status.value = null
            // With no exception message, the text ends in the exception's simple class name
            // instead.
            statusError.value = "The server could not be reached: ${error.message ?: error.javaClass.simpleName}"
            serverHealth.value = ServerHealthState.Down
        }
    loading.value = false
}

/**
 * Holds no state: it draws the given section and health and reports every tap back through the
 * callbacks.
 */
@Composable
fun VaultTopBar(
    selectedSection: MediaVaultDestination,
    onSectionSelected: (MediaVaultDestination) -> Unit,
    serverHealth: ServerHealthState,
    onUploadsClick: () -> Unit,
    onStatusClick: () -> Unit,
    onSettingsClick: () -> Unit,
) {
    // Whether tab icons appear depends on the current screen width in dp, so it is worked out
    // again when the configuration changes.
    val showIcons = MediaVaultChrome.shouldShowTabIcons(LocalConfiguration.current.screenWidthDp)
    Column(Modifier.fillMaxWidth().background(VaultPanel).statusBarsPadding().padding(horizontal = 12.dp, vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("MediaVault", color = VaultText, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(10.dp))
            HealthMark(serverHealth)
            // The weighted spacer takes up the free width and pushes the utility buttons to the
            // end of the row.
            Spacer(Modifier.weight(1f))
            MediaVaultChrome.utilityMenu.forEach { utility ->
                IconButton(
                    onClick = when (utility) {
                        MediaVaultUtility.Uploads -> onUploadsClick
                        MediaVaultUtility.Status -> onStatusClick
                        MediaVaultUtility.Settings -> onSettingsClick
                    },
                    modifier = Modifier.size(MediaVaultChrome.topChromeButtonSizeDp.dp),
                ) {
                    Icon(
                        imageVector = when (utility) {
                            MediaVaultUtility.Uploads -> Icons.Rounded.CloudUpload
                            MediaVaultUtility.Status -> Icons.Rounded.MonitorHeart
                            MediaVaultUtility.Settings -> Icons.Rounded.Settings
                        },
                        contentDescription = utility.label,
                        tint = VaultText,
                        modifier = Modifier.size(MediaVaultChrome.topChromeIconSizeDp.dp),
                    )
                }
                // A spacer follows every button, including the last one.
                Spacer(Modifier.width(MediaVaultChrome.topChromeButtonSpacingDp.dp))
            }
        }
        // The tab row scrolls sideways, so tabs stay reachable on narrow screens instead of
        // wrapping.
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            MediaVaultChrome.mediaMenu.forEach { destination ->
                val accent = destinationAccent(destination)
                val selected = destination == selectedSection
                TextButton(onClick = { onSectionSelected(destination) }) {
                    if (showIcons) {
                        Icon(
                            imageVector = when (destination) {
                                MediaVaultDestination.Watch -> Icons.Rounded.Movie
                                MediaVaultDestination.Webtoons -> Icons.Rounded.ViewDay
                                MediaVaultDestination.Manga -> Icons.Rounded.AutoStories
                                MediaVaultDestination.Music -> Icons.Rounded.MusicNote
                                MediaVaultDestination.Audiobooks -> Icons.Rounded.Headphones
                            },
                            contentDescription = null,
                            tint = if (selected) accent else VaultMuted,
                            modifier = Modifier.size(16.dp),
                        )
                        Spacer(Modifier.width(4.dp))
                    }
                    // The selected tab shows its destination accent in bold; every other tab is
                    // muted and normal weight.
                    Text(destination.label, color = if (selected) accent else VaultMuted, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
                }
            }
        }
    }
}

@Composable
internal fun ServerSettingsDialog(currentUrl: String, onDismiss: () -> Unit, onSave: (String) -> Unit) {
    // Remembered without a key, so the field starts from currentUrl when the dialog opens and
    // ignores later changes while it stays open. The raw text goes to onSave, and trimming is left
    // to the caller.
    val entered = remember { mutableStateOf(currentUrl) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Server Settings") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Current server: $currentUrl", color = VaultMuted, fontSize = 13.sp)
                OutlinedTextField(
                    value = entered.value,
                    onValueChange = { entered.value = it },
                    label = { Text("Server URL") },
                    singleLine = true,
                )
            }
        },
        confirmButton = { TextButton(onClick = { onSave(entered.value) }) { Text("Save") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}

/**
 * Shows the error, the last status, or neither while nothing has loaded; loadSystemStatus never
 * sets the error and the status at the same time.
 */
@Composable
internal fun SystemStatusPanel(
    status: SystemStatusResponse?,
    error: String?,
    loading: MutableState<Boolean>,
    onRefresh: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Turning off the platform width lets the panel fill the window width, less the outer padding.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            Modifier.fillMaxWidth().heightIn(max = 640.dp).padding(12.dp).background(VaultPanel)
                .verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                SectionTitle("System Status")
                Spacer(Modifier.weight(1f))
                TextButton(onClick = onRefresh) { StatusRefreshContent(loading) }
                TextButton(onClick = onDismiss) { Text("Close") }
            }
            if (error != null) Text(error, color = VaultAccentWarm)
            status?.let { response ->
                val bridge = response.bridge
                Text("Checked at ${response.checkedAt}", color = VaultMuted, fontSize = 12.sp)
                // The two flags become words joined by a comma, for example a configured bridge
                // that is down reads "configured, unreachable".
                StatusLine("Bridge", listOf(if (bridge.configured) "configured" else "not configured", if (bridge.reachable) "reachable" else "unreachable").joinToString(", "))
                StatusLine("Message", bridge.message)
                StatusLine("Local API", bridge.localApiUrl)
                StatusLine("Public API", bridge.publicApiUrl)
                StatusLine("Queue size", bridge.queueSize.toString())
                StatusLine("Total requests", bridge.totalRequests.toString())
                StatusLine("Active downloads", bridge.activeDownloads.toString())
                StatusLine("Last handoff", bridge.lastHandoff)
                StatusLine("Last error", bridge.lastError)
                SectionTitle("Recent requests")
                bridge.recentRequests.forEach { request ->
                    StatusLine(request.title, listOf(request.mediaType, request.status, request.statusMessage, request.updatedAt).filter { it.isNotBlank() }.joinToString(" · "))
                }
                SectionTitle("Tunnel")
                StatusLine("Tunnel", listOf(if (bridge.tunnel.enabled) "enabled" else "disabled", bridge.tunnel.mode, bridge.tunnel.status, bridge.tunnel.message, bridge.tunnel.publicApiUrl).filter { it.isNotBlank() }.joinToString(" · "))
                SectionTitle("Media servers")
                bridge.mediaServers.forEach { server ->
                    StatusLine(server.name, listOf(if (server.reachable) "reachable" else "unreachable", server.url, server.message).filter { it.isNotBlank() }.joinToString(" · "))
                }
                SectionTitle("Storage")
                StatusLine("Media root", bridge.storage.mediaRoot)
                StatusLine("Used", formatBytes(bridge.storage.storageUsedBytes))
                // Remaining space and usage percent are optional and show only when the server
                // sends them.
                bridge.storage.storageRemainingBytes?.let { StatusLine("Remaining", formatBytes(it)) }
                // The US locale keeps a dot as the decimal mark; 73.46 shows as "73.5%".
                bridge.storage.usagePercent?.let { StatusLine("Percent used", String.format(java.util.Locale.US, "%.1f%%", it)) }
            }
        }
    }
}

@Composable
private fun StatusLine(label: String, value: String) {
    // A blank value hides the whole row, label included, so empty fields such as the last error
    // leave no line behind.
    if (value.isBlank()) return
    Row {
        Text("$label: ", color = VaultMuted, fontSize = 13.sp)
        Text(value, color = VaultText, fontSize = 13.sp)
    }
}
