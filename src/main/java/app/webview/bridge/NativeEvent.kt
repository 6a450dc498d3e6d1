package app.webview.bridge

/**
 * Events carried by outgoing event messages.
 */
enum class NativeEvent(
    override val version: Int,
    override val protocolName: String,
) : ProtocolItem {

    /**
     * Event that happens on Video player state change.
     */
    PLAYBACK_STATE_UPDATE(
        version = 1,
        protocolName = "playbackStateUpdated",
    ),

    /**
     * Event to print the order content.
     */
    PRINT_ORDER_CONTENT_ON_SUNMI(
        version = 1,
        protocolName = "printOrderContentOnSunmi",
    ),

    /**
     * Event that contains user info data.
     */
    SEND_USER_INFO(
        version = 1,
        protocolName = "sendUserInfo",
    ),

    /**
     * Event that happens on user logout.
     */
    USER_LOGOUT(
        version = 1,
        protocolName = "userLogout",
    ),
}
