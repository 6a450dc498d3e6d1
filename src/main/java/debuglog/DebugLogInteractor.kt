package debuglog

import android.util.Log
import app.webview.bridge.ProtocolMessage
import io.reactivex.rxjava3.core.Completable

/**
 * The debug log: analytics lines and bridge traffic, written to Logcat. A line given to log is
 * written once flush is called, so one line can be built from several calls.
 */
class DebugLogInteractor {
    private val pending = StringBuilder()

    @Synchronized
    fun log(message: String): DebugLogInteractor {
        // Parts of one line are joined by a single space; the first part gets none.
        if (pending.isNotEmpty()) pending.append(' ')
        pending.append(message)
        return this
    }

    @Synchronized
    fun flush() {
        // With nothing pending nothing is written, so Logcat never gets an empty line.
        if (pending.isEmpty()) return
        Log.d(TAG, pending.toString())
        pending.setLength(0)
    }

    /**
     * Each Completable writes when subscribed; text logged earlier but not flushed ends up on the
     * same line.
     */
    fun addMessageFromWebLog(messageFromWeb: String): Completable =
        Completable.fromAction { log("from web: $messageFromWeb").flush() }

    fun addMessageToWebLog(messageToWeb: ProtocolMessage.IncomingMessage): Completable =
        Completable.fromAction { log("to web: ${messageToWeb.toJsonString()}").flush() }

    private companion object {
        const val TAG = "DebugLog"
    }
}
