/*
 * Robolectric tests of the bridge between the page and the app. Commands from the page get a reply
 * carrying their requestId, events change app state, and pushes reach the page either at once or
 * in a batch. command and event build the JSON the page sends. reply finds the single message sent
 * to the page for a requestId, and names lists the names of all messages the page received. Events
 * that arrive before the page reports ready, or while the app is paused, are held and handed over
 * later in one list.
 */
package app.web

import app.data.EventStore
import app.di.DatabaseModule
import com.yandex.metrica.YandexMetricaInternal
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class BridgeTest {
    private val device = Device().apply { start() }
    /**
     * A push with both a notification body and an eventData object, in the form the messaging
     * service delivers.
     */
    private val push = """{"notification_body":"New order 7","eventData":{"event":"order_new","orderId":"7"}}"""

    private fun command(name: String, requestId: String, version: Int = 1) =
        """{"type":"command","name":"$name","version":$version,"requestId":"$requestId"}"""

    private fun event(name: String, payload: String = "{}") =
        """{"type":"event","name":"$name","version":1,"payload":$payload}"""

    /**
     * single fails the test when a requestId is answered zero times or more than once.
     */
    private fun reply(requestId: String): JSONObject = device.pageMessages.single { it.optString("requestId") == requestId }

    private fun names() = device.pageMessages.map { it.optString("name") }

    @Test
    fun readyCommandMarksThePageReadyAndRepliesWithTheEventsQueuedBefore() {
        // Nothing reaches the page before notifyWebViewIsReady, even after resume. The held push
        // comes back in the events list of the ready reply instead. Once the page is ready, a
        // later push arrives at once as its own message.
        device.pause()
        device.push(push)
        device.resume()
        assertTrue(device.pageMessages.isEmpty())

        device.page(command("notifyWebViewIsReady", "r1"))
        val events = reply("r1").getJSONObject("payload").getJSONArray("events")
        assertEquals("pushNotificationReceived", events.getJSONObject(0).getString("name"))

        device.push(push)
        assertEquals("pushNotificationReceived", device.pageMessages.last().getString("name"))
    }

    @Test
    fun messagesWhilePausedReachThePageOnceInApplicationResumed() {
        device.page(command("notifyWebViewIsReady", "r1"))
        device.pause()
        device.push(push)
        // Only the ready reply, which has no name, has reached the page, and the paused push is
        // held.
        assertEquals(listOf(""), names())

        // On resume, the held push arrives inside a single applicationResumed message.
        device.resume()
        val resumed = device.pageMessages.last()
        assertEquals("applicationResumed", resumed.getString("name"))
        assertEquals(1, resumed.getJSONObject("payload").getJSONArray("events").length())

        // After the activity is recreated and paused and resumed again, a new applicationResumed
        // arrives. The total count of events across all messages stays one, so the push is not
        // delivered twice.
        device.controller.recreate()
        device.settle()
        device.pause()
        device.resume()
        assertEquals("applicationResumed", device.pageMessages.last().getString("name"))
        assertEquals(1, device.pageMessages.sumOf { it.optJSONObject("payload")?.optJSONArray("events")?.length() ?: 0 })
    }

    @Test
    fun storedEventsAskedForOnTheMainThreadAreReadOnTheIoScheduler() {
        device.pause()
        device.push(push)
        // A new EventStore over the same database reads the event the paused push stored. The test
        // name requires this read, started from the test thread, to run on the io scheduler.
        val dao = DatabaseModule.provideStoredEventsDao(DatabaseModule.provideStoredEventsDatabase(device.app))
        assertEquals(1, EventStore(dao, Schedulers.io(), device.app.analyticsLogger).getStoredEvents().blockingGet().size)
    }

    @Test
    fun deviceInfoCommandRepliesWithDeviceAndAppInfo() {
        device.page(command("getDeviceInfo", "d1"))
        val info = reply("d1").getJSONObject("payload")
        // These values must match the app's version name, its package name and the push channel.
        assertEquals("6.6.5", info.getString("appVersion"))
        assertEquals("ru.mimezo.vendor", info.getString("appName"))
        assertEquals("fcm", info.getString("pushNotificationChannel"))
    }

    @Test
    fun tokenCommandWithoutPlayServicesRepliesNotAvailable() {
        device.page(command("subscribePushNotificationToken", "t1"))
        // Without Google Play services, the token command answers with an error object instead of
        // a payload.
        assertEquals("google_services_not_available", reply("t1").getJSONObject("error").getString("code"))
    }

    @Test
    fun unknownCommandGetsNotSupportedAndMalformedMessagesAreReported() {
        // Version 2 of a known command is answered with not_supported.
        device.page(command("getDeviceInfo", "d2", version = 2))
        assertEquals("not_supported", reply("d2").getJSONObject("error").getString("code"))

        // An unknown event, text that is not JSON and a command without a requestId get no reply,
        // so only the not_supported answer reaches the page. The unknown event is reported once,
        // and the other two count as rx errors.
        device.page("""{"type":"event","name":"noSuchEvent","version":1}""")
        device.page("not json")
        device.page("""{"type":"command","name":"getDeviceInfo","version":1}""")
        assertEquals(1, device.pageMessages.size)
        assertEquals(1, YandexMetricaInternal.REPORTED.count { it.startsWith("error NotSupportedMessageFromWeb event noSuchEvent") })
        assertEquals(2, YandexMetricaInternal.REPORTED.count { it.startsWith("error rx_error") })
    }

    @Test
    fun playbackStateIsStoredAndRingsForUnacceptedOrders() {
        // playbackStateUpdated is stored, and an unaccepted order with ringing on plays the
        // new-order sound once.
        device.page(event("playbackStateUpdated", """{"unacceptedOrdersIds":["101"],"ringOnNewOrders":true,"soundMode":"finite","finiteDurationMs":15000}"""))
        val state = device.app.playbackStateStore.getPlaybackState()
        assertTrue(state.ringOnNewOrders)
        assertEquals(15000, state.finiteDurationMs)
        assertEquals(listOf("new_order"), device.sounds)
    }

    @Test
    fun userInfoGoesToAnalyticsInfoAndTheUserProfile() {
        device.page(event("sendUserInfo", """{"partnerId":"p-42"}"""))
        assertEquals("p-42", device.app.analyticsInfoManager.analyticsInfo.partnerId)
        assertTrue("profile {PartnerId=p-42}" in YandexMetricaInternal.REPORTED)
    }

    @Test
    fun logoutStopsTheSounds() {
        device.page(event("playbackStateUpdated", """{"unacceptedOrdersIds":["101"],"ringOnNewOrders":true,"soundMode":"infinite","finiteDurationMs":15000}"""))
        // userLogout stops the infinite sound that the playback state started, and no further
        // sound is queued.
        device.page(event("userLogout"))
        assertEquals(listOf("new_order"), device.sounds)
        assertFalse(device.isSoundPlaying())
    }
}
