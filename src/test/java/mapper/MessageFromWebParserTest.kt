/*
 * Unit tests of the parser that turns a JSON string from the page into an outgoing message. Known
 * command, event and response shapes become the matching OutgoingMessage class, with their
 * protocol item, requestId and payload. A well-formed message with an unknown name or version
 * throws UnsupportedMessageException, which carries its message type and requestId. Text that is
 * not a valid message throws JSONException.
 */
package mapper

import app.push.UnsupportedMessageException
import app.webview.bridge.BridgeMethod
import app.webview.bridge.MessageType
import app.webview.bridge.NativeEvent
import app.webview.bridge.Payload
import app.webview.bridge.ProtocolMessage.OutgoingMessage
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class MessageFromWebParserTest {
    private val parser = MessageFromWebParser()

    @Test
    fun commandsEventsAndResponsesParseWithTheirPayloadOrError() {
        val command = parser.parse("""{"type":"command","name":"getDeviceInfo","version":1,"requestId":"a"}""") as OutgoingMessage.Command
        assertEquals(BridgeMethod.GET_DEVICE_INFO, command.protocolItem)
        assertEquals("a", command.requestId)

        val event = parser.parse("""{"type":"event","name":"sendUserInfo","version":1,"payload":{"partnerId":"p"}}""") as OutgoingMessage.Event
        assertEquals(NativeEvent.SEND_USER_INFO, event.protocolItem)
        assertEquals("p", event.payload!!.json.getString("partnerId"))

        // A response with an error object instead of a payload gets an ErrorPayload.
        val response = parser.parse("""{"type":"response","requestId":"b","error":{"code":"x"}}""") as OutgoingMessage.Response
        assertTrue(response.payload is Payload.ErrorPayload)
    }

    @Test
    fun unknownNamesAndVersionsAreUnsupportedWithTheirTypeAndRequestId() {
        val command = assertThrows(UnsupportedMessageException::class.java) {
            // Version 3 of a known command is unsupported, but the exception keeps its requestId,
            // which is what lets the bridge answer not_supported.
            parser.parse("""{"type":"command","name":"getDeviceInfo","version":3,"requestId":"c"}""")
        }
        assertEquals(MessageType.COMMAND, command.messageType)
        assertEquals("c", command.requestId)

        val event = assertThrows(UnsupportedMessageException::class.java) {
            // pushNotificationReceived, a name the app sends to the page, is not accepted as an
            // event coming from it. Events have no requestId.
            parser.parse("""{"type":"event","name":"pushNotificationReceived","version":1}""")
        }
        assertEquals(MessageType.EVENT, event.messageType)
        assertEquals(null, event.requestId)
    }

    @Test
    fun textThatIsNoMessageThrowsJsonException() {
        // These cases are text that is not JSON, a message without a type, an unknown type, a
        // command without a requestId, and a version that is not a number.
        listOf(
            "not json",
            """{"name":"getDeviceInfo","version":1,"requestId":"a"}""",
            """{"type":"request","name":"getDeviceInfo","version":1}""",
            """{"type":"command","name":"getDeviceInfo","version":1}""",
            """{"type":"event","name":"sendUserInfo","version":"one"}""",
        ).forEach { text -> assertThrows(text, JSONException::class.java) { parser.parse(text) } }
    }
}
