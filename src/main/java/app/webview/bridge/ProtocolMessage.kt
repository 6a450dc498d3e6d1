/*
 * Models bridge messages: incoming events and responses, and outgoing events, responses and
 * commands, each exposing a type, an optional protocol item, request id and payload. Event.parse
 * turns incoming JSON into an event resolved against PushEvent, and toJson turns any message back
 * into JSON with the shared fields. Events carry no request id and responses no protocol item, so
 * those keys are left out of their JSON.
 */
package app.webview.bridge

import app.events.errors.EventVersionException
import org.json.JSONException
import org.json.JSONObject
import utils.optJsonObject

sealed class ProtocolMessage {

    abstract val type: MessageType
    abstract val protocolItem: ProtocolItem?
    abstract val requestId: String?
    abstract val payload: Payload?

    /**
     * Represents an incoming message (events, responses).
     */
    sealed class IncomingMessage : ProtocolMessage() {
        data class Event(
            override val protocolItem: PushEvent,
            override val payload: Payload?,
        ) : IncomingMessage() {

            companion object {
                @Throws(JSONException::class, EventVersionException::class)
                fun parse(json: JSONObject): Event {
                    // getString and getInt throw JSONException when the key is missing or not
                    // convertible, so a message without a name or version fails here.
                    val name = json.getString("name")
                    val version = json.getInt("version")
                    val payloadJson = json.optJsonObject("payload")
                    val errorJson = json.optJsonObject("error")

                    // If both objects are present the success payload wins and the error is
                    // dropped; if neither is present, the event has no payload.
                    val payload = if (payloadJson != null) {
                        Payload.SuccessPayload(payloadJson)
                    } else if (errorJson != null) {
                        Payload.ErrorPayload(errorJson)
                    } else {
                        null
                    }

                    // Both name and version must match, so for example newTokenReceived at version
                    // 2 finds no entry and leads to EventVersionException.
                    val event = PushEvent.values().firstOrNull { it.protocolName == name && it.version == version }

                    if (event == null) {
                        throw EventVersionException(name, version)
                    }

                    return Event(
                        protocolItem = event,
                        payload = payload,
                    )
                }
            }

            override val type: MessageType = MessageType.EVENT

            override val requestId: String? = null
        }

        data class Response(
            override val requestId: String,
            override val payload: Payload?,
        ) : IncomingMessage() {
            override val type: MessageType = MessageType.RESPONSE

            override val protocolItem: ProtocolItem? = null
        }
    }

    /**
     * Represents an outgoing message (commands, events, responses).
     */
    sealed class OutgoingMessage : ProtocolMessage() {
        data class Event(
            override val protocolItem: NativeEvent,
            override val payload: Payload?,
        ) : OutgoingMessage() {
            override val type: MessageType = MessageType.EVENT

            override val requestId: String? = null
        }

        data class Response(
            override val requestId: String,
            override val payload: Payload?,
        ) : OutgoingMessage() {
            override val type: MessageType = MessageType.RESPONSE

            override val protocolItem: ProtocolItem? = null
        }

        data class Command(
            override val protocolItem: BridgeMethod,
            override val requestId: String,
            override val payload: Payload?,
        ) : OutgoingMessage() {
            override val type: MessageType = MessageType.COMMAND
        }
    }

    fun toJsonString(): String {
        return toJson().toString()
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        // JSONObject.put with a null value removes the key, so responses, which have no protocol
        // item, carry no name or version.
        json.put("name", protocolItem?.protocolName)
        json.put("type", type.jsonName)
        json.put("version", protocolItem?.version)
        json.put("requestId", requestId)
        payload?.let {
            // Written under "payload" or "error" depending on the payload subclass.
            json.put(it.propertyName, it.json)
        }
        return json
    }
}
