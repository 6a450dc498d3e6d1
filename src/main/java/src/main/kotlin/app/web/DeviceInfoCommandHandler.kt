package app.web

import app.push.DeviceInfo
import app.webview.bridge.ProtocolMessage.IncomingMessage.IncomingCommand
import app.webview.bridge.ProtocolMessage.OutgoingMessage.OutgoingResponse
import io.reactivex.Single
import mapper.DeviceInfoToWebMapper
import repository.DeviceInfoRepository

class DeviceInfoCommandHandler(
    private val deviceInfoToMessageToWebMapper: DeviceInfoToWebMapper,
    private val deviceInfoRepository: DeviceInfoRepository,
) {
    /**
     * The reply carries the command's requestId so the web side can match it to its request.
     */
    fun getDeviceInfoResponse(commandFromWeb: IncomingCommand): Single<OutgoingResponse> {
        return deviceInfoRepository.getDeviceInfo()
            .map { deviceInfo -> mapDeviceInfo(commandFromWeb, deviceInfo) }
    }

    private fun mapDeviceInfo(commandFromWeb: IncomingCommand, deviceInfo: DeviceInfo) =
        deviceInfoToMessageToWebMapper.toResponse(deviceInfo, commandFromWeb.requestId)
}
