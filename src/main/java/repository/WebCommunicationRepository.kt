package repository

import app.webview.bridge.ProtocolMessage.IncomingMessage
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

/**
 * Messages into the page: delivered while the page can take them, stored until it can.
 */
interface WebCommunicationRepository {
    fun setWebViewReady(isWebViewReady: Boolean): Completable
    fun isWebViewReady(): Single<Boolean>
    fun getStoredEvents(): Single<List<IncomingMessage.Event>>
    fun dispatch(message: IncomingMessage): Completable
    fun observeMessages(): Flowable<IncomingMessage>
    fun setConnectionActive(isConnectionWithWebActive: Boolean): Completable
}
