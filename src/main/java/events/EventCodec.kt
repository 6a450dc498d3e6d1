package events

import app.webview.bridge.ProtocolMessage.IncomingMessage
import org.json.JSONObject

class EventCodec {
    fun decode(data: String): IncomingMessage.IncomingEvent =
        IncomingMessage.IncomingEvent.parser.parse(JSONObject(data))

    fun encode(event: IncomingMessage.IncomingEvent): String =
        event.toJsonString()
}
