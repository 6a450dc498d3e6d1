package app.webview.bridge

/**
 * Error codes sent in response to JSBridge commands.
 *
 * Names are 1-1 mapped on the strings.
 */
enum class ErrorCode(val jsonName: String) {
    /**
     * jsonName is the string sent on the wire, so renaming the constant is safe but changing the
     * string is not.
     */
    RX_ERROR("rx_error"),
    SERVICE_ERROR("service_error"),
}
