package app.webview.bridge

/**
 * Events carried by incoming event messages.
 * Can contain info like push received, clicked, etc.
 */
enum class PushEvent(
    override val version: Int,
    override val protocolName: String,
) : ProtocolItem {
    /**
     * Incoming events are matched on both protocolName and version, so an unlisted version fails
     * parsing.
     */
    NEW_TOKEN_RECEIVED(
        version = 1,
        protocolName = "newTokenReceived",
    ),

    PUSH_NOTIFICATION_RECEIVED(
        version = 1,
        protocolName = "pushNotificationReceived",
    ),

    PUSH_NOTIFICATION_CLICKED(
        version = 1,
        protocolName = "pushNotificationClicked",
    ),

    APPLICATION_RESUMED(
        version = 1,
        protocolName = "applicationResumed",
    ),
}
