package messaging

import app.webview.bridge.ProtocolMessage

/**
 * Receives each message that native code sends into the page.
 */
interface MessageListener {
    /**
     * Gets the message object; turning it into JSON is left to the implementation.
     */
    fun onMessage(messageToWeb: ProtocolMessage.IncomingMessage)
}
