package mapper

import app.push.DeviceInfo
import app.webview.bridge.Payload
import app.webview.bridge.ProtocolMessage.IncomingMessage
import org.json.JSONObject

/**
 * The getDeviceInfo reply: each DeviceInfo field under its own name.
 */
class DeviceInfoToWebMapper {
    /**
     * The key names are what the page reads, so renaming one changes the protocol; a null field is
     * left out, since JSONObject.put with null removes the key.
     */
    fun toResponse(deviceInfo: DeviceInfo, requestId: String): IncomingMessage.Response =
        IncomingMessage.Response(
            requestId,
            Payload.SuccessPayload(
                JSONObject()
                    .put("deviceId", deviceInfo.deviceId)
                    .put("appName", deviceInfo.appName)
                    .put("appVersion", deviceInfo.appVersion)
                    .put("platform", deviceInfo.platform)
                    .put("pushNotificationChannel", deviceInfo.pushNotificationChannel)
                    .put("osVersion", deviceInfo.osVersion)
                    .put("manufacturer", deviceInfo.manufacturer)
                    .put("model", deviceInfo.model)
            )
        )
}
