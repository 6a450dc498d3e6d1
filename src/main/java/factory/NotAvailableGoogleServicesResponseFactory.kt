package factory

import app.webview.bridge.Payload
import app.webview.bridge.ProtocolMessage.IncomingMessage
import org.json.JSONObject

/**
 * The error reply to a token request on a device without Google Play services.
 */
class NotAvailableGoogleServicesResponseFactory {
    /**
     * Same shape as the not-supported reply: an error payload with a code and a message.
     */
    fun getNotAvailableResponse(requestId: String): IncomingMessage.Response =
        IncomingMessage.Response(
            requestId,
            Payload.ErrorPayload(
                JSONObject().put("code", "google_services_not_available").put("message", "Google Play services are not available")
            ),
        )
}
