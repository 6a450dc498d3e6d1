package factory

import app.webview.bridge.Payload
import app.webview.bridge.ProtocolMessage.IncomingMessage
import org.json.JSONObject

/**
 * The error reply to a command the app does not know, so the page stops waiting for it.
 */
class NotSupportedCommandResponseFactory {
    /**
     * The requestId must be the command's own, or the page cannot match the error to it.
     */
    fun getNotSupportedResponse(requestId: String): IncomingMessage.Response =
        IncomingMessage.Response(
            requestId,
            Payload.ErrorPayload(JSONObject().put("code", "not_supported").put("message", "Command is not supported")),
        )
}
