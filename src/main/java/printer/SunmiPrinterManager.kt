package printer

import android.content.Context
import android.graphics.Bitmap
import app.analytics.MetricsSetup
import app.analytics.event.SunmiConnectionEvent
import app.analytics.event.SunmiOrderPrintResultEvent
import app.analytics.event.SunmiOrderRaiseExceptionEvent
import app.analytics.event.SunmiOrderReturnStringEvent
import app.analytics.event.SunmiOrderRunPrintResultEvent
import sunmi.printer.SunmiPrinterDevice

/**
 * Talks to the Sunmi printer service: connects at start and again when asked whether a printer
 * is there, prints receipt bitmaps and reports each answer of the printer.
 */
class SunmiPrinterManager(
    private val analyticsLogger: MetricsSetup,
    private val context: Context,
) {
    @Volatile
    private var printer: SunmiPrinterDevice? = null

    private val connectionCallback = object : SunmiPrinterDevice.ConnectionCallback {
        override fun onConnected(printer: SunmiPrinterDevice) {
            this@SunmiPrinterManager.printer = printer
            analyticsLogger.reportEvent(SunmiConnectionEvent(true))
        }

        override fun onDisconnected() {
            printer = null
            analyticsLogger.reportEvent(SunmiConnectionEvent(false))
        }
    }

    init {
        connect()
    }

    private fun connect() {
        SunmiPrinterDevice.bind(context, connectionCallback)
    }

    fun isAvailable(): Boolean {
        if (printer == null) connect()
        return printer != null
    }

    /**
     * Pages are printed in order; without a printer nothing is printed.
     */
    fun printBitmaps(orderId: String, bitmaps: List<Bitmap>) {
        val printer = printer ?: return
        bitmaps.forEach { printer.printBitmap(it, createCallback(orderId)) }
    }

    private fun createCallback(orderId: String) = object : SunmiPrinterDevice.PrintCallback {
        override fun onRunResult(isSuccess: Boolean) =
            analyticsLogger.reportEvent(SunmiOrderRunPrintResultEvent(orderId, isSuccess))

        override fun onReturnString(result: String?) =
            analyticsLogger.reportEvent(SunmiOrderReturnStringEvent(orderId, result))

        override fun onRaiseException(code: Int, message: String?) =
            analyticsLogger.reportEvent(SunmiOrderRaiseExceptionEvent(orderId, code, message))

        override fun onPrintResult(code: Int, message: String?) =
            analyticsLogger.reportEvent(SunmiOrderPrintResultEvent(orderId, code, message))
    }
}
