/*
 * Tests of the WebView client. Links the page should not open itself are handed to other apps,
 * file inputs open an image chooser, the notification permission is requested, and screen changes
 * and a lost renderer are reported. open asks the client whether to take over a main-frame URL and
 * then lets pending work run. A result of true means the app handled the link, and false means the
 * WebView loads it. started removes the oldest intent the device saw started, so the checks must
 * follow the order in which the links were opened.
 */
package app.webview

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.webkit.RenderProcessGoneDetail
import com.yandex.metrica.YandexMetricaInternal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import run.Device
import run.FileChooserResult
import run.RecordingMediaPlayer
import run.RecordingWebView

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class, RecordingMediaPlayer::class, FileChooserResult::class])
class WebViewClientTest {
    private val device = Device().apply { start() }
    private val client get() = shadowOf(device.webView).webViewClient

    private fun open(url: String): Boolean {
        return client.shouldOverrideUrlLoading(device.webView, Device.MainFrameRequest(url)).also { device.settle() }
    }

    private fun started(): Intent = device.openedApps.removeAt(0)

    @Test
    fun mailPhoneStoreAndNewWindowLinksOpenOtherApps() {
        // mailto goes to ACTION_SENDTO, and tel goes to ACTION_DIAL.
        assertTrue(open("mailto:support@example.com"))
        assertEquals(Intent.ACTION_SENDTO, started().action)
        assertTrue(open("tel:+70000000000"))
        assertEquals(Intent.ACTION_DIAL, started().action)
        // A store web link is rewritten to the market: scheme with the same id.
        assertTrue(open("https://play.google.com/store/apps/details?id=com.example.app"))
        assertEquals("market://details?id=com.example.app", started().dataString)
        // The __target=_blank parameter sends a link to another app, and it is removed from the
        // URL passed on while the other parameters stay.
        assertTrue(open("https://example.com/help?__target=_blank&q=1"))
        assertEquals("https://example.com/help?q=1", started().dataString)
        // A plain https link without that marker stays in the WebView.
        assertFalse(open("https://example.com/orders"))
        assertTrue(YandexMetricaInternal.REPORTED.contains("event send_to_intent {result=success}"))
    }

    @Test
    fun aMissingAppIsReportedAndAStoreLinkFallsBackToTheBrowser() {
        // checkActivities makes Robolectric fail startActivity when no activity resolves the
        // intent, as on a device without a matching app.
        shadowOf(device.app).checkActivities(true)
        assertTrue(open("mailto:support@example.com"))
        // The test expects two view_intent failures from this one store link, so both the market
        // link and the browser fallback failed.
        assertTrue(open("https://play.google.com/store/apps/details?id=com.example.app&__target=_blank"))
        assertTrue(YandexMetricaInternal.REPORTED.contains("event send_to_intent {result=failure}"))
        assertEquals(2, YandexMetricaInternal.REPORTED.count { it == "event view_intent {result=failure}" })
    }

    @Test
    fun fileInputsOpenTheImageChooserAndTheResultReachesThePageOnce() {
        val picked = "content://media/external/images/1"
        // choose returns each list of URIs delivered to the page. A single list holding the picked
        // image means the result arrived exactly once.
        assertEquals(listOf(listOf(Uri.parse(picked))), device.choose(picked))
        assertEquals("image/*", device.openedApps.last().type)
        assertTrue(YandexMetricaInternal.REPORTED.contains("event content_intent {result=success}"))
    }

    @Test
    fun notificationsPermissionIsAsked() {
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(device.activity).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun screenChangesAndAGoneRendererAreReported() {
        // Two URLs that differ only in their query give a single screen_changed report, and only
        // the path /orders is kept.
        client.doUpdateVisitedHistory(device.webView, "https://vendor.example/orders?tab=new", false)
        client.doUpdateVisitedHistory(device.webView, "https://vendor.example/orders?tab=old", false)
        // The detail reports a crash, which the client must report as did_crash=true.
        client.onRenderProcessGone(device.webView, object : RenderProcessGoneDetail() {
            override fun didCrash() = true
            override fun rendererPriorityAtExit() = 0
        })
        assertEquals(1, YandexMetricaInternal.REPORTED.count { it == "event screen_changed {current_screen=/orders}" })
        assertEquals("/orders", device.app.analyticsInfoManager.analyticsInfo.screenPath)
        assertTrue(YandexMetricaInternal.REPORTED.contains("event render_process_gone {did_crash=true}"))
    }
}
