/*
 * End-to-end tests of pushes. Each push goes to the page, is shown as a notification only while
 * the app is paused, and is queued as a sound; new tokens are saved and sent on to the page. The
 * device is started and the page has already reported ready, so events go straight to the page.
 * push builds a push whose eventData names the order, the event and the status. playback sends the
 * page's playbackStateUpdated event with the unaccepted order ids, ringing, sound mode and finite
 * duration. Sounds are checked by name in the order they played.
 */
package rendavel

import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.os.Vibrator
import app.di.DatabaseModule
import com.yandex.metrica.YandexMetricaInternal
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import run.Device
import run.RecordingMediaPlayer
import run.RecordingWebView

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class, RecordingMediaPlayer::class])
class PushTest {
    private val device = Device().apply {
        start()
        page("""{"type":"command","name":"notifyWebViewIsReady","version":1,"requestId":"r"}""")
    }

    private fun push(orderId: String, event: String, status: String = "", body: String = "Order $orderId") =
        device.push("""{"notification_body":"$body","eventData":{"event":"$event","orderId":"$orderId","orderStatus":"$status"}}""")

    private fun playback(ids: String, ring: Boolean = true, mode: String = "infinite", finiteMs: Int = 20000) =
        device.page("""{"type":"event","name":"playbackStateUpdated","version":1,"payload":{"unacceptedOrdersIds":[$ids],"ringOnNewOrders":$ring,"soundMode":"$mode","finiteDurationMs":$finiteMs}}""")

    /**
     * Counting only the push_messages channel leaves out notifications of other channels, such as
     * the keep_app_alive channel of the foreground service.
     */
    private val notifications get() = shadowOf(device.app.getSystemService(NotificationManager::class.java)).allNotifications
        .filter { it.channelId == "push_messages" }

    @Test
    fun pushReachesThePageShowsANotificationOnlyInTheBackgroundAndRings() {
        playback("")
        push("1", "order_new")
        assertEquals("pushNotificationReceived", device.pageMessages.last().getString("name"))
        assertTrue(notifications.isEmpty())

        device.pause()
        push("2", "order_changed_items", body = "Order 2 changed")
        assertEquals("Order 2 changed", notifications.single().extras.getCharSequence("android.text").toString())
        assertTrue(YandexMetricaInternal.REPORTED.any { it.startsWith("event push_notification_displayed") })
        assertEquals(listOf("new_order"), device.sounds)
        device.waitSeconds(3)
        assertEquals(listOf("new_order", "order_changed"), device.sounds)
    }

    @Test
    fun tappingTheNotificationOpensTheAppAndTellsThePage() {
        device.pause()
        push("3", "order_new")
        device.tap()
        // The tap brings the app back. The click is the last event in the resumed batch and
        // carries the push's eventData.
        val events = device.pageMessages.last().getJSONObject("payload").getJSONArray("events")
        val clicked = events.getJSONObject(events.length() - 1)
        assertEquals("pushNotificationClicked", clicked.getString("name"))
        assertEquals("3", clicked.getJSONObject("payload").getJSONObject("eventData").getString("orderId"))
    }

    @Test
    fun pushesAndTokensThatCannotBeStoredForThePageStopNeitherLaterOnesNorTheTap() {
        // This trigger aborts every insert into stored_events, so storing events for the page
        // fails, as it would on a full disk.
        DatabaseModule.provideStoredEventsDatabase(device.app).openHelper.writableDatabase
            .execSQL("CREATE TRIGGER full BEFORE INSERT ON stored_events BEGIN SELECT RAISE(ABORT, 'disk full'); END")
        device.pause()
        push("50", "order_new")
        push("51", "order_new")
        device.token("token-1")
        // Both pushes still show notifications despite the failed stores, and the later tap causes
        // no crash report.
        assertEquals(2, notifications.size)
        device.tap()
        assertTrue(YandexMetricaInternal.REPORTED.none { it.startsWith("crash") })
        device.token("token-2")
        // A later token still reaches the page.
        assertEquals("token-2", device.pageMessages.last().getJSONObject("payload").getString("token"))
    }

    @Test
    fun newTokenIsSavedAndSentToThePage() {
        device.token("token-1")
        val message = device.pageMessages.last()
        assertEquals("newTokenReceived", message.getString("name"))
        assertEquals("token-1", message.getJSONObject("payload").getString("token"))
    }

    @Test
    fun changedAndCancelledSoundsJumpAheadOfRingingNewOrdersAndVibrationComesWithTheRing() {
        playback("")
        push("10", "order_new")
        push("11", "order_new")
        // A refused status plays as order_cancelled. The expected list has it right after the
        // first new-order sound, ahead of the new-order sounds still queued.
        push("12", "order_changed_status", "refused")
        device.waitSeconds(6)
        assertEquals(listOf("new_order", "order_cancelled", "new_order", "new_order"), device.sounds)
        @Suppress("DEPRECATION")
        val vibrator = device.app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // The system vibrator must have received the pattern that Vibrator plays, so the ring came
        // with its vibration.
        assertArrayEquals(longArrayOf(0, 155, 700, 2195), shadowOf(vibrator).pattern)
    }

    @Test
    fun aReplacingPushDropsTheOrdersNewSoundAndPlaybackStateDoesNotRequeueIt() {
        playback("")
        push("20", "order_new")
        // A second push for order 20 replaces its pending new-order sound with the changed one.
        // Playback states that list order 20, sent twice, must not queue new_order again.
        push("20", "order_changed_items")
        playback("\"20\"")
        playback("\"20\"")
        device.waitSeconds(6)
        assertEquals(listOf("new_order", "order_changed"), device.sounds)
    }

    @Test
    fun silentRingerPlaysNothingUntilTheRetryFindsItRingingAgain() {
        val audio = device.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // With a silent ringer the push plays nothing. Once ringing is restored, a retry within
        // eleven seconds plays the new-order sound.
        audio.ringerMode = AudioManager.RINGER_MODE_SILENT
        playback("")
        push("30", "order_new")
        assertTrue(device.sounds.isEmpty())

        audio.ringerMode = AudioManager.RINGER_MODE_NORMAL
        device.waitSeconds(11)
        assertEquals("new_order", device.sounds.first())
    }

    @Test
    fun finiteModeDropsRingingNewOrdersAfterItsDuration() {
        // In finite mode with 5000 ms, the ringing for order 40 ends and is reported as removed by
        // the system. Six more seconds must add no sounds.
        playback("", mode = "finite", finiteMs = 5000)
        push("40", "order_new")
        device.waitSeconds(10)
        val rings = device.sounds.size
        assertTrue(YandexMetricaInternal.REPORTED.any { it.startsWith("event removed_from_queue {id=40, type=new, by=system") })
        device.waitSeconds(6)
        assertEquals(rings, device.sounds.size)
    }
}
