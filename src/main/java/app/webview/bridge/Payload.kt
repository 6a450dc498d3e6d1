package app.webview.bridge

import org.json.JSONObject

/**
 * Represents a payload or error in a [ProtocolMessage].
 */
sealed class Payload(val propertyName: String) {

    /**
     * Written under propertyName, so a message carries either "payload" or "error", never both.
     */
    abstract val json: JSONObject

    data class SuccessPayload(override val json: JSONObject) : Payload("payload")
    data class ErrorPayload(override val json: JSONObject) : Payload("error")
}
