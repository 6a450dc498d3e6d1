/*
 * Robolectric tests of analytics. Messages from the page and crashes must show up among the
 * recorded analytics SDK calls, the crash handler must pass each crash on, and user info sent by
 * the page must end up in preferences and in the analytics info. Each test starts its own Device,
 * with the WebView and the media player replaced by the recording shadows named in the Config.
 */
package app.analytics

import com.yandex.metrica.YandexMetricaInternal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import run.Device
import run.RecordingMediaPlayer
import run.RecordingWebView

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class, RecordingMediaPlayer::class])
class AnalyticsTest {
    private val device = Device().apply { start() }

    @Test
    fun eventsAndErrorsReachTheSdkAndTheUserAgentIsKept() {
        // The first message carries a partnerId and sets the profile. The second has an empty
        // payload, so its parsing fails and is reported as an error naming the missing field, not
        // thrown.
        device.page("""{"type":"event","name":"sendUserInfo","version":1,"payload":{"partnerId":"p-1"}}""")
        device.page("""{"type":"event","name":"sendUserInfo","version":1,"payload":{}}""")
        assertTrue(YandexMetricaInternal.REPORTED.contains("profile {PartnerId=p-1}"))
        assertTrue(YandexMetricaInternal.REPORTED.any { it.startsWith("error UserInfoParseError Required value 'partnerId'") })

        val userAgent = device.webView.settings.userAgentString
        // The WebView's user agent string is kept in the analytics info under the "userAgent" key.
        assertEquals(userAgent, device.app.analyticsInfoManager.analyticsInfo.webViewUserAgentMap["userAgent"])
        assertEquals("p-1", device.app.sharedPreferences.getString("partnerId", null))
    }

    @Test
    fun crashesAreReportedWithTheAnalyticsInfoAndHandedOn() {
        device.page("""{"type":"event","name":"sendUserInfo","version":1,"payload":{"partnerId":"p-2"}}""")
        // Starting the device installs CrashHandler as the default handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)

        var handedOn: Throwable? = null
        val reporter = YandexMetricaInternal.getReporter(device.app, "key")
        val crash = RuntimeException("boom")
        // A handler built by hand, with a lambda as the next handler, lets the test see what is
        // passed on without ending the test thread.
        CrashHandler({ _, e -> handedOn = e }, reporter, device.app.analyticsInfoManager)
            .uncaughtException(Thread.currentThread(), crash)

        assertSame(crash, handedOn)
        assertTrue(YandexMetricaInternal.REPORTED.contains("crash java.lang.RuntimeException: boom"))
        val rtm = YandexMetricaInternal.REPORTED.single { it.startsWith("rtm_error boom") }
        // The rtm_error report carries the analytics info, so the partnerId sent earlier appears
        // in its JSON.
        assertTrue(rtm.contains("\"partnerId\":\"p-2\""))
    }
}
