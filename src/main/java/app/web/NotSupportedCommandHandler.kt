/*
 * Replies to web commands the app does not handle with a not-supported message built for the given
 * requestId.
 */
package app.web

import app.webview.bridge.ProtocolMessage.IncomingMessage
import factory.NotSupportedCommandResponseFactory
import io.reactivex.rxjava3.core.Single

class NotSupportedCommandHandler(
    private val notSupportedCommandResponseFactory: NotSupportedCommandResponseFactory,
) {
    fun getNotSupportedResponse(requestId: String): Single<IncomingMessage> {
        // The factory runs as soon as this method is called, not when the Single is subscribed.
        return Single.just(notSupportedCommandResponseFactory.getNotSupportedResponse(requestId))
    }
}
