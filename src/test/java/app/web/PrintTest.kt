/*
 * Tests of the print event sent by the page. With the receipt printer attached, the order is drawn
 * 384 pixels wide, printed there, and the result is reported. Without that printer, the page goes
 * to the Android print manager. A missing or malformed order prints nothing. Each test uses the
 * order from the orders/order.json test resource.
 */
package app.web

import com.yandex.metrica.YandexMetricaInternal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import run.Device
import run.RecordingMediaPlayer
import run.RecordingPrintManager
import run.RecordingWebView

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [RecordingWebView::class, RecordingPrintManager::class, RecordingMediaPlayer::class])
class PrintTest {
    private val device = Device().apply { start() }
    private val order = javaClass.getResource("/orders/order.json")!!.readText()

    /**
     * A null payload leaves the payload key out of the message entirely instead of sending null.
     */
    private fun printEvent(payload: String?) = device.page(
        """{"type":"event","name":"printOrderContentOnSunmi","version":1${payload?.let { ""","payload":$it""" } ?: ""}}"""
    )

    @Test
    fun withTheSunmiPrinterTheReceiptIsPrintedThere() {
        device.attachPrinter()
        printEvent(order)
        // Exactly one bitmap must be printed, at the printer's width.
        assertEquals(384, device.printer!!.printed.single().width)
        assertTrue(YandexMetricaInternal.REPORTED.contains("event sunmi_order_print_result {order_id=241213-0042, code=0, message=printed}"))
        // Printing on the receipt printer must create no print manager job.
        assertTrue(RecordingPrintManager.JOBS.isEmpty())
    }

    @Test
    fun withoutAPrinterThePageIsPrinted() {
        printEvent(order)
        assertEquals(listOf("Vendor Document"), RecordingPrintManager.JOBS)
    }

    @Test
    fun aMissingOrMalformedOrderIsReportedAndNothingIsPrinted() {
        device.attachPrinter()
        printEvent(null)
        // An object with only orderNumber lacks required fields and is reported as a parse error.
        printEvent("""{"orderNumber":"1"}""")
        assertTrue(device.printer!!.printed.isEmpty())
        assertTrue(YandexMetricaInternal.REPORTED.contains("event debug_error {message=payload is null}"))
        assertTrue(YandexMetricaInternal.REPORTED.any { it.startsWith("event debug_error {message=Required value") })
    }
}
