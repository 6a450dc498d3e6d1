/*
 * Handles a print-order event from the web page. If the Sunmi printer reports itself available,
 * the event's JSON payload is parsed with Moshi into an OrderPrintInfo, rendered to bitmaps by
 * ReceiptRenderer and sent to the printer under the order number. Otherwise
 * PrintWebViewPageInteractor is asked to print the page instead. A missing payload, a null parse
 * result and any caught exception are reported as debug error events and are not passed to the
 * caller.
 */
package app.web

import io.reactivex.rxjava3.core.Completable
import printer.SunmiPrinterManager
import org.json.JSONObject
import print.receipt.ReceiptRenderer
import ru.mimezo.vendor.domain.entity.OrderPrintInfo
import com.squareup.moshi.Moshi
import app.analytics.MetricsSetup
import app.analytics.event.DebugErrorEvent
import app.webview.bridge.ProtocolMessage.OutgoingMessage.Event

class PrintOrderEventInteractor(
    private val sunmiManager: SunmiPrinterManager,
    private val analyticsLogger: MetricsSetup,
    private val moshi: Moshi,
    private val printWebViewPageInteractor: PrintWebViewPageInteractor
) {

    /**
     * The printing work runs synchronously while this method is called, before the
     * already-completed Completable is returned, so subscribing to the result does nothing more.
     */
    fun handleEvent(eventFromWeb: Event): Completable {
        if (sunmiManager.isAvailable()) {
            printReceipt(eventFromWeb.payload?.json)
        } else {
            // Without a Sunmi printer the web page itself is printed
            printWebViewPageInteractor.requestPrint()
        }
        return Completable.complete()
    }

    private fun printReceipt(payload: JSONObject?) {
        if (payload == null) {
            analyticsLogger.reportEvent(DebugErrorEvent("payload is null"))
            return
        }
        try {
            val adapter =
                moshi.adapter(OrderPrintInfo::class.java)
            // fromJson has a nullable result, handled below; malformed or mismatched JSON throws
            // instead and lands in the catch.
            val receipt = adapter.fromJson(payload.toString())
            if (receipt != null) {
                val rendered = ReceiptRenderer().renderReceipt(receipt)
                sunmiManager.printBitmaps(receipt.orderNumber, rendered)
            } else
                analyticsLogger.reportEvent(DebugErrorEvent("receipt is null"))

        } catch (e: Exception) {
            analyticsLogger.reportEvent(DebugErrorEvent(e.message ?: "unknown"))
        }
    }
}
