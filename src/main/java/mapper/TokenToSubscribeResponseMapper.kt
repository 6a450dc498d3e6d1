package mapper

import app.webview.bridge.Payload
import app.webview.bridge.ProtocolMessage.IncomingMessage
import org.json.JSONObject

/**
 * The subscribePushNotificationToken reply: the token under "token".
 */
class TokenToSubscribeResponseMapper {
    fun toResponse(token: String, requestId: String): IncomingMessage.Response =
        IncomingMessage.Response(requestId, Payload.SuccessPayload(JSONObject().put("token", token)))
}
