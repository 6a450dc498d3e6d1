/*
 * Lists the commands sent to the web page as outgoing command messages, each identified by its
 * protocol name together with a version number.
 */
package app.webview.bridge

/**
 * Command names of the bridge protocol.
 */
enum class BridgeMethod(override val version: Int, override val protocolName: String) : ProtocolItem {
    NOTIFY_WEB_VIEW_IS_READY(
        version = 1,
        protocolName = "notifyWebViewIsReady",
    ),

    GET_DEVICE_INFO(
        version = 1,
        protocolName = "getDeviceInfo",
    ),

    SUBSCRIBE_PUSH_NOTIFICATION_TOKEN(
        version = 1,
        protocolName = "subscribePushNotificationToken",
    ),
}
