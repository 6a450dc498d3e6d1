package app.webview.bridge

/**
 * Represents an item in the protocol - command, event, etc.
 * Used to identity protocol item by its name and version (and, subsequently, parse/handle it).
 */
interface ProtocolItem {
    /**
     * This is part of the lookup key, so two items with the same name may differ only by version.
     */
    val version: Int
    val protocolName: String
}
