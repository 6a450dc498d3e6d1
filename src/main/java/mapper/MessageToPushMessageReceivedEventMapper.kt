package mapper

import app.push.PushMessage
import app.webview.bridge.Payload
import app.webview.bridge.ProtocolMessage.IncomingMessage
import app.webview.bridge.PushEvent

/**
 * The pushNotificationReceived event: the push data as it came, eventData as an object.
 */
class MessageToPushMessageReceivedEventMapper {
    /**
     * The payload is message.data, unchanged; nothing is read or added here.
     */
    fun map(message: PushMessage): IncomingMessage.Event =
        IncomingMessage.Event(PushEvent.PUSH_NOTIFICATION_RECEIVED, Payload.SuccessPayload(message.data))
}
