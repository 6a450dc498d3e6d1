/*
 * Tests that a page load that failed while offline is repeated once the network returns, and that
 * a page already loaded is not loaded again on reconnect. Network loss and return are reported
 * with their network type.
 */
package app.network

import com.yandex.metrica.YandexMetricaInternal
import org.junit.Assert.assertEquals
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
class NetworkTest {
    private val device = Device()

    @Test
    fun aLoadThatFailedOfflineIsRepeatedWhenTheNetworkReturns() {
        // holdPage is set before start and cleared only after going offline, so the first load is
        // the one reported as failed.
        device.holdPage = true
        device.start()
        device.offline()
        device.holdPage = false
        assertTrue(YandexMetricaInternal.REPORTED.contains("event page_load_failed {url=http://127.0.0.1:8080/}"))

        device.online()
        // Two loads are expected: the failed first one and the repeat after going online.
        assertEquals(2, RecordingWebView.LOADS.size)
        assertTrue(YandexMetricaInternal.REPORTED.contains("event network_available {network_type=wi_fi}"))
        assertTrue(YandexMetricaInternal.REPORTED.contains("event page_loaded {url=http://127.0.0.1:8080/}"))
    }

    @Test
    fun aLoadedPageIsNotLoadedAgainOnReconnect() {
        device.start()
        device.offline()
        device.online()
        assertEquals(1, RecordingWebView.LOADS.size)
        // Either network type is accepted in the loss report.
        assertTrue(YandexMetricaInternal.REPORTED.contains("event network_lost {network_type=wi_fi}") ||
            YandexMetricaInternal.REPORTED.contains("event network_lost {network_type=undefined}"))
    }
}
