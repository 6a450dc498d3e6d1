package mapper

import app.webview.bridge.Payload
import app.webview.bridge.ProtocolMessage.IncomingMessage
import org.json.JSONArray
import org.json.JSONObject

/**
 * The notifyWebViewIsReady reply: the events stored while the page was not ready, oldest first,
 * under "events".
 */
class StoredEventsToWebViewReadyMapper {
    fun toResponse(storedEvents: List<IncomingMessage.Event>, requestId: String): IncomingMessage.Response =
        IncomingMessage.Response(requestId, Payload.SuccessPayload(storedEvents.toEventsJson()))
}

/**
 * Events are written in list order, so the caller's list must already be oldest first.
 */
internal fun List<IncomingMessage.Event>.toEventsJson(): JSONObject =
    JSONObject().put("events", JSONArray(map { it.toJson() }))
