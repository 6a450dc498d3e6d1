/*
 * Handles the web page's ready command. It marks the WebView as ready in
 * WebCommunicationRepository, then loads the stored events and returns them inside a Response tied
 * to the command's requestId.
 */
package app.web

import app.webview.bridge.ProtocolMessage.OutgoingMessage.Command
import app.webview.bridge.ProtocolMessage.IncomingMessage.Event
import app.webview.bridge.ProtocolMessage.IncomingMessage.Response
import io.reactivex.rxjava3.core.Single
import mapper.StoredEventsToWebViewReadyMapper
import repository.WebCommunicationRepository

class WebViewReadyHandler(
    private val webCommunicationRepository: WebCommunicationRepository,
    private val storedEventsToNotifyWebViewIsReadyResponseMapper: StoredEventsToWebViewReadyMapper,
) {

    fun handleWebViewReady(messageFromWeb: Command): Single<Response> {
        // The ready flag is set before events are read, because andThen subscribes to
        // getStoredEvents only after setWebViewReady completes. If setting the flag fails, no
        // events are read and the Single fails.
        return webCommunicationRepository.setWebViewReady(true)
            .andThen(webCommunicationRepository.getStoredEvents())
            .map { toWebViewReadyResponse(messageFromWeb, it) }
    }

    private fun toWebViewReadyResponse(
        messageFromWeb: Command,
        it: List<Event>
    ) = storedEventsToNotifyWebViewIsReadyResponseMapper.toResponse(it, messageFromWeb.requestId)
}
