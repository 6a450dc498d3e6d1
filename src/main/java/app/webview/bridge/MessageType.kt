/*
 * Holds the string each message kind writes into the JSON "type" field.
 */
package app.webview.bridge

/**
 * Indicates message type.
 */
enum class MessageType(val jsonName: String) {
    EVENT("event"),
    COMMAND("command"),
    RESPONSE("response"),
}
