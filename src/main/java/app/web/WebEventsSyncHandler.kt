/*
 * Sends stored events to the web page once it is ready. When the repository reports the WebView as
 * ready, the stored events are fetched, combined by a mapper into one event and dispatched. When
 * it is not ready, nothing is sent.
 */
package app.web

import app.webview.bridge.ProtocolMessage.IncomingMessage.Event
import io.reactivex.rxjava3.core.Completable
import mapper.StoredEventsToApplicationResumedMapper
import repository.WebCommunicationRepository

class WebEventsSyncHandler(
    private val webCommunicationRepository: WebCommunicationRepository,
    private val storedEventsToApplicationResumedEventMapper: StoredEventsToApplicationResumedMapper,
) {

    /**
     * Each emitted list of stored events is combined into one event, which is then dispatched to
     * the web page.
     */
    private fun sendStoredEvents() =
        webCommunicationRepository.getStoredEvents()
            .map(::mapStoredEvents)
            .flatMapCompletable(::sendEventToWeb)

    private fun mapStoredEvents(storedEvents: List<Event>): Event {
        return storedEventsToApplicationResumedEventMapper.map(storedEvents)
    }

    private fun sendEventToWeb(eventToWeb: Event): Completable {
        return webCommunicationRepository.dispatch(eventToWeb)
    }

    /**
     * Each readiness value from the repository is handed to sendEventsIfReady, which decides
     * whether to send.
     */
    fun sendEventsWhenReady(): Completable =
        webCommunicationRepository.isWebViewReady()
            .flatMapCompletable(::sendEventsIfReady)

    /**
     * When the WebView is not ready, this completes at once and sends nothing.
     */
    private fun sendEventsIfReady(canSendEvents: Boolean): Completable = if (canSendEvents) {
        sendStoredEvents()
    } else {
        Completable.complete()
    }
}
