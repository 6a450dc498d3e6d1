package app.web

import app.webview.bridge.ProtocolMessage.OutgoingMessage
import factory.NotSupportedCommandResponseFactory
import io.reactivex.Single

class NotSupportedCommandHandler(
    private val notSupportedCommandResponseFactory: NotSupportedCommandResponseFactory,
) {
    fun getNotSupportedResponse(requestId: String): Single<OutgoingMessage> {
        // Always succeeds; the factory builds the reply for the given requestId.
        return Single.just(notSupportedCommandResponseFactory.getNotSupportedResponse(requestId))
    }
}
