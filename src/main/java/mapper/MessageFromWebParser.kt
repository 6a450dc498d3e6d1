package mapper

import app.push.UnsupportedMessageException
import app.webview.bridge.BridgeMethod
import app.webview.bridge.MessageType
import app.webview.bridge.NativeEvent
import app.webview.bridge.Payload
import app.webview.bridge.ProtocolMessage.OutgoingMessage
import app.webview.bridge.ProtocolItem
import org.json.JSONException
import org.json.JSONObject
import utils.optJsonObject

/**
 * Parses one message from the page, in the format ProtocolMessage.toJson writes. Text that is not
 * such a message throws JSONException; a command or event of an unknown name or version throws
 * UnsupportedMessageException.
 */
class MessageFromWebParser {

    @Throws(JSONException::class, UnsupportedMessageException::class)
    fun parse(message: String): OutgoingMessage {
        val json = JSONObject(message)
        val typeName = json.getString("type")
        // An unknown type throws JSONException, not UnsupportedMessageException, and no requestId
        // is read yet.
        val type = MessageType.values().firstOrNull { it.jsonName == typeName }
            ?: throw JSONException("unknown message type $typeName")
        // A payload object wins over an error object; with neither, payload is null.
        val payload = json.optJsonObject("payload")?.let { Payload.SuccessPayload(it) }
            ?: json.optJsonObject("error")?.let { Payload.ErrorPayload(it) }
        return when (type) {
            MessageType.COMMAND -> {
                // A command without a requestId throws JSONException before its name is checked.
                val requestId = json.getString("requestId")
                OutgoingMessage.Command(find(BridgeMethod.values(), json, type, requestId), requestId, payload)
            }
            MessageType.EVENT -> OutgoingMessage.Event(find(NativeEvent.values(), json, type, null), payload)
            // Responses are not checked for a name or version.
            MessageType.RESPONSE -> OutgoingMessage.Response(json.getString("requestId"), payload)
        }
    }

    private fun <T : ProtocolItem> find(items: Array<T>, json: JSONObject, type: MessageType, requestId: String?): T {
        val name = json.getString("name")
        // Name and version must both match: a name known at version 1 still throws for a message
        // with version 2.
        val version = json.getInt("version")
        return items.firstOrNull { it.protocolName == name && it.version == version }
            ?: throw UnsupportedMessageException(name, version, type, requestId)
    }
}
