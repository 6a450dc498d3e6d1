package app.events

import app.push.PushMessage
import app.webview.bridge.Payload
import app.webview.bridge.ProtocolMessage.IncomingMessage
import app.webview.bridge.PushEvent

/**
 * The pushNotificationClicked event: the data of the tapped push.
 */
class PushClickedEventMapper {
    /**
     * The push data goes out unchanged as the success payload of the clicked event.
     */
    operator fun invoke(message: PushMessage): IncomingMessage.Event =
        IncomingMessage.Event(PushEvent.PUSH_NOTIFICATION_CLICKED, Payload.SuccessPayload(message.data))
}
