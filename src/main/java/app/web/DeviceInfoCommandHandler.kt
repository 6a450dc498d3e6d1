/*
 * Answers the web page's device-info command by loading client info from DeviceInfoRepository and
 * mapping it to a Response that carries the command's requestId, so the page can match the reply
 * to its request.
 */
package app.web

import app.push.DeviceInfo
import app.webview.bridge.ProtocolMessage.OutgoingMessage.Command
import app.webview.bridge.ProtocolMessage.IncomingMessage.Response
import io.reactivex.rxjava3.core.Single
import mapper.DeviceInfoToWebMapper
import repository.DeviceInfoRepository

class DeviceInfoCommandHandler(
    private val deviceInfoToMessageToWebMapper: DeviceInfoToWebMapper,
    private val deviceInfoRepository: DeviceInfoRepository,
) {
    fun getDeviceInfoResponse(commandFromWeb: Command): Single<Response> {
        // Errors from the repository pass through unchanged, because no fallback Response is built
        // here.
        return deviceInfoRepository.getClientInfo()
            .map { deviceInfo -> mapDeviceInfo(commandFromWeb, deviceInfo) }
    }

    private fun mapDeviceInfo(commandFromWeb: Command, deviceInfo: DeviceInfo) =
        deviceInfoToMessageToWebMapper.toResponse(deviceInfo, commandFromWeb.requestId)
}
