/*
 * Base for the app tests. Each test copies stubs/media to a temp folder, starts a BridgeStandIn
 * server on it, stores its URL as the server preference and only then launches MainActivity. The
 * rule chain puts this setup before the activity launch and the teardown after the activity
 * closes. waitForText polls the composed UI for a text and, on failure, reports every text on
 * screen.
 */
package com.dranevia.mediavault

import android.content.Context
import android.view.Choreographer
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.util.ReflectionHelpers
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import bridge.BridgeStandIn
import java.io.File
import kotlinx.coroutines.test.StandardTestDispatcher
import java.nio.file.Files
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job tests: the stand-in serves a temp copy of stubs/media, PREF_SERVER_URL points at it, then MainActivity starts. */
@RunWith(RobolectricTestRunner::class)
abstract class BridgeAppTest {
    /**
     * Subclasses may override this; it is handed to BridgeStandIn as is.
     */
    protected open val storageCapBytes: Long? = null
    protected lateinit var bridge: BridgeStandIn
    protected lateinit var mediaRoot: File

    private val server = object : ExternalResource() {
        override fun before() {
            // Compose's main dispatcher and frame clock are process-wide and keep the Choreographer of the first test,
            // which Robolectric resets between tests (robolectric#9043): hand them this test's Choreographer.
            listOf(AndroidUiDispatcher.Main, AndroidUiDispatcher.CurrentThread).flatMap { listOf(it[ContinuationInterceptor], it[MonotonicFrameClock]) }.forEach {
                ReflectionHelpers.setField(it, "choreographer", Choreographer.getInstance())
            }
            // Each test works on its own copy, so tests that overwrite or add media files leave
            // stubs/media untouched.
            mediaRoot = Files.createTempDirectory("bridge-media").toFile()
            File("stubs/media").copyRecursively(mediaRoot)
            bridge = BridgeStandIn(mediaRoot, storageCapBytes = storageCapBytes).start()
            // commit writes synchronously, so the URL is stored before the activity starts.
            ApplicationProvider.getApplicationContext<Context>()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(PREF_SERVER_URL, bridge.url).commit()
        }

        override fun after() {
            bridge.stop()
            mediaRoot.deleteRecursively()
        }
    }

    // Effects run on a StandardTestDispatcher, so what a network call resumes with runs on the test's main thread.
    @OptIn(ExperimentalTestApi::class)
    val rule = createAndroidComposeRule(MainActivity::class.java, StandardTestDispatcher())

    /**
     * server is the outer rule, so its before runs before the activity starts and its after runs
     * once the activity is gone.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(server).around(rule)

    /**
     * Each poll sleeps 20 ms, which gives background threads time between checks. Matching on the
     * unmerged tree lets text inside merged nodes count. On timeout, the AssertionError lists
     * every text shown and keeps the timeout as its cause.
     */
    fun waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 15_000) {
        try {
            rule.waitUntil(timeoutMs) {
                Thread.sleep(20)
                rule.onAllNodes(hasText(text, substring = substring), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
            }
        } catch (timeout: ComposeTimeoutException) {
            throw AssertionError("'$text' not shown; texts: " + rule.onAllNodes(hasText("", substring = true), useUnmergedTree = true)
                .fetchSemanticsNodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }, timeout)
        }
    }
}
