/*
 * Robolectric tests that launch the app through Device, which plays the network, the user and the
 * web page, and check what MainActivity shows and does. JUnit builds a new StartTest for each
 * test, so each one gets a fresh Device whose construction clears the loads, scripts and analytics
 * recorded by earlier tests. Each test calls start before touching the activity, and the recording
 * shadows named in Config stand in for the WebView and the media player.
 */
package ru.mimezo.vendor

import android.view.View
import app.ui.fragments.ReceiptFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.mimezo.vendor.presentation.ui.service.KeepAppAliveForegroundService
import run.Device
import run.RecordingMediaPlayer
import run.RecordingWebView
import webview.WebViewFragment

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class, RecordingMediaPlayer::class])
class StartTest {
    private val device = Device()

    @Test
    fun launcherShowsTheWebScreenAndLoadsTheUrlOnceOnline() {
        // Going offline comes before start, so the launch happens with the device marked offline
        // and no URL should be loaded yet.
        device.offline()
        val activity = device.start()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is WebViewFragment)
        assertEquals(null, shadowOf(device.webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progress_bar)!!.visibility)

        device.online()

        assertEquals("http://127.0.0.1:8080/", shadowOf(device.webView).lastLoadedUrl)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_bar)!!.visibility)
    }

    @Test
    fun backGoesThroughPageHistoryThenLeaves() {
        val activity = device.start()
        // The shadow answers canGoBack with this value, so this back should go through page
        // history and leave the activity running.
        shadowOf(device.webView).setCanGoBack(true)
        device.back()
        assertEquals(1, shadowOf(device.webView).goBackInvocations)
        assertFalse(activity.isFinishing)

        shadowOf(device.webView).setCanGoBack(false)
        // With no history left, back is expected to finish the activity.
        device.back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun resumeStartsTheKeepAliveForegroundService() {
        device.start()
        // single fails if start led to no started service or to more than one; Device runs each
        // started service and keeps it in services.
        val service = device.services.single() as KeepAppAliveForegroundService
        assertNotNull(shadowOf(service).lastForegroundNotification)
    }

    @Test
    fun debugButtonAndPanelShareOneVisibilityAndTheButtonOpensThePanel() {
        val activity = device.start()
        val button = activity.binding.debugFloatingActionButton
        val panel = activity.binding.debugPanelFrameLayout
        // The expected visibility follows the build type, so this test holds in both debug and
        // release builds.
        assertEquals(if (BuildConfig.DEBUG) View.VISIBLE else View.GONE, button.visibility)
        assertEquals(button.visibility, panel.visibility)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.debug_panel_fragment_container_view) is ReceiptFragment)

        val content = activity.findViewById<View>(R.id.debug_panel_fragment_container_view)!!
        assertEquals(View.GONE, content.visibility)
        // Each click toggles only the panel's content view, so two clicks bring it back to GONE.
        button.performClick()
        assertEquals(View.VISIBLE, content.visibility)
        button.performClick()
        assertEquals(View.GONE, content.visibility)
    }
}
