package app.web

import app.webview.bridge.ProtocolMessage.IncomingMessage.IncomingCommand
import app.webview.bridge.ProtocolMessage.OutgoingMessage.OutgoingResponse
import errors.GoogleServicesUnavailableException
import factory.NotAvailableGoogleServicesResponseFactory
import io.reactivex.Single
import mapper.TokenToSubscribeResponseMapper
import repository.TokenRepository

class SubscribeTokenCommandHandler(
    private val tokenRepository: TokenRepository,
    private val tokenToSubscribeTokenResponseMapper: TokenToSubscribeResponseMapper,
    private val notAvailableGoogleServicesResponseFactory: NotAvailableGoogleServicesResponseFactory,
) {

    fun getSubscribeToken(commandFromWeb: IncomingCommand): Single<OutgoingResponse> {
        return tokenRepository.getCurrentToken()
            .map { toSubscribeResponse(commandFromWeb, it) }
            .onErrorResumeNext { toTokenErrorResponse(commandFromWeb, it) }
    }

    private fun toSubscribeResponse(
        commandFromWeb: IncomingCommand,
        token: String,
    ): OutgoingResponse {
        return tokenToSubscribeTokenResponseMapper.toResponse(token, commandFromWeb.requestId)
    }

    private fun toTokenErrorResponse(
        commandFromWeb: IncomingCommand,
        throwable: Throwable,
    ): Single<OutgoingResponse> = if (throwable is GoogleServicesUnavailableException) {
        // Sends a "not available" response with the same requestId, so the web request still gets
        // an answer.
        Single.just(notAvailableGoogleServicesResponseFactory.getNotAvailableResponse(commandFromWeb.requestId))
    } else {
        Single.error(throwable)
    }

}
