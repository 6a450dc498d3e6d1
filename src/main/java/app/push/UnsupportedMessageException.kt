/*
 * Signals an unhandled bridge message. Name and version appear only in the message text, where
 * null values print as "null".
 */
package app.push

import app.webview.bridge.MessageType

class UnsupportedMessageException(
    private val messageName: String?,
    private val messageVersion: Int?,
    val messageType: MessageType,
    val requestId: String?
) : Exception(
    "${messageType.jsonName} $messageName(version $messageVersion, requestId $requestId) is not supported"
)
