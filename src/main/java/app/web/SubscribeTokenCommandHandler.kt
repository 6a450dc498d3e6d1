/*
 * Answers the web page's subscribe-token command: it fetches a token and maps it to a Response
 * tagged with the command's requestId. One failure type becomes a dedicated not-available Response
 * instead of an error, so the page gets a normal reply in that case.
 */
package app.web

import app.webview.bridge.ProtocolMessage.OutgoingMessage.Command
import app.webview.bridge.ProtocolMessage.IncomingMessage.Response
import errors.GoogleServicesUnavailableException
import factory.NotAvailableGoogleServicesResponseFactory
import io.reactivex.rxjava3.core.Single
import mapper.TokenToSubscribeResponseMapper
import repository.TokenRepository

class SubscribeTokenCommandHandler(
    private val tokenRepository: TokenRepository,
    private val tokenToSubscribeTokenResponseMapper: TokenToSubscribeResponseMapper,
    private val notAvailableGoogleServicesResponseFactory: NotAvailableGoogleServicesResponseFactory,
) {

    fun getSubscribeToken(commandFromWeb: Command): Single<Response> {
        return tokenRepository.fetchToken()
            .map { toSubscribeResponse(commandFromWeb, it) }
            .onErrorResumeNext { toTokenErrorResponse(commandFromWeb, it) }
    }

    private fun toSubscribeResponse(
        commandFromWeb: Command,
        token: String,
    ): Response {
        return tokenToSubscribeTokenResponseMapper.toResponse(token, commandFromWeb.requestId)
    }

    private fun toTokenErrorResponse(
        commandFromWeb: Command,
        throwable: Throwable,
    ): Single<Response> = if (throwable is GoogleServicesUnavailableException) {
        Single.just(notAvailableGoogleServicesResponseFactory.getNotAvailableResponse(commandFromWeb.requestId))
    } else {
        Single.error(throwable)
    }

}
