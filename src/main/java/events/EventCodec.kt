/*
 * Converts incoming bridge events to and from JSON strings so Room can store them.
 */
package events

import androidx.room.TypeConverter
import app.webview.bridge.ProtocolMessage.IncomingMessage
import org.json.JSONObject

class EventCodec {
    /**
     * Malformed JSON makes JSONObject throw.
     */
    @TypeConverter
    fun decode(data: String): IncomingMessage.Event =
        IncomingMessage.Event.parse(JSONObject(data))

    @TypeConverter
    fun encode(event: IncomingMessage.Event): String =
        event.toJsonString()
}
