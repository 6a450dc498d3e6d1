package mapper

import app.webview.bridge.Payload
import app.webview.bridge.ProtocolMessage.IncomingMessage
import app.webview.bridge.PushEvent
import org.json.JSONObject

/**
 * The subscribePushNotificationToken reply, and the newTokenReceived event: the token under "token".
 */
class TokenToSubscribeResponseMapper {
    /**
     * The reply and the event both carry the token under "token", so the page reads it the same
     * way in both.
     */
    fun toResponse(token: String, requestId: String): IncomingMessage.Response =
        IncomingMessage.Response(requestId, Payload.SuccessPayload(JSONObject().put("token", token)))

    fun toNewTokenEvent(token: String): IncomingMessage.Event =
        IncomingMessage.Event(PushEvent.NEW_TOKEN_RECEIVED, Payload.SuccessPayload(JSONObject().put("token", token)))
}
