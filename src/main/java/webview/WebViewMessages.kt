package webview

import android.webkit.WebView
import app.webview.bridge.ProtocolMessage

/**
 * Hands one message to the page: its JSON object goes to the page's window.onNativeMessage.
 */
fun WebView.sendMessage(message: ProtocolMessage) {
    evaluateJavascript("window.onNativeMessage && window.onNativeMessage(${message.toJsonString()})", null)
}
