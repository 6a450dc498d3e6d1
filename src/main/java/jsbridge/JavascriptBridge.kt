package jsbridge

import android.webkit.JavascriptInterface

/**
 * Added to the WebView under "AndroidInterface"; the page calls postMessage with one JSON message.
 * WebView calls it on its own background thread.
 */
class JavascriptBridge(private val onMessage: (String) -> Unit) {

    @JavascriptInterface
    fun postMessage(message: String) {
        // Runs on the WebView's background thread, so onMessage must not touch views directly.
        onMessage(message)
    }
}
