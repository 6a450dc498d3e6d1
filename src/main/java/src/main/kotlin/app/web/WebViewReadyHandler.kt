package app.web

import app.webview.bridge.ProtocolMessage.IncomingMessage.IncomingCommand
import app.webview.bridge.ProtocolMessage.OutgoingMessage.OutgoingResponse
import io.reactivex.Single
import mapper.StoredEventsToWebViewReadyMapper
import repository.WebCommunicationRepository

class WebViewReadyHandler(
    private val webCommunicationRepository: WebCommunicationRepository,
    private val storedEventsToNotifyWebViewIsReadyResponseMapper: StoredEventsToWebViewReadyMapper,
) {

    fun handleWebViewReady(messageFromWeb: IncomingCommand): Single<OutgoingResponse> {
        // The ready flag is set before the stored events are read, and the read only starts once
        // the flag write completes.
        return webCommunicationRepository.setWebViewReady(true)
            .andThen(webCommunicationRepository.getStoredEvents())
            .map { toWebViewReadyResponse(messageFromWeb, it) }
    }

    private fun toWebViewReadyResponse(
        messageFromWeb: IncomingCommand,
        it: List<StoredEvent>
    ) = storedEventsToNotifyWebViewIsReadyResponseMapper.toResponse(it, messageFromWeb.requestId)
}
