/*
 * Routes incoming bridge messages either straight to observers or into persistent storage,
 * depending on two flags. setConnectionActive and setWebViewReady change the flags on the io
 * scheduler. dispatch reads them when it is called and either emits on messageSubject or calls
 * storeMessage. Stored events are read back through getStoredEvents, converted to incoming events.
 */
package app.data

import app.analytics.MetricsSetup
import app.webview.bridge.MessageType
import app.webview.bridge.ProtocolMessage
import entity.StoredEvent
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.processors.PublishProcessor
import repository.WebCommunicationRepository

class EventStore(
    private val storedEventsDao: eventstore.EventStore,
    private val ioScheduler: Scheduler,
    private val analyticsLogger: MetricsSetup
) : WebCommunicationRepository {

    /**
     * Volatile, as they are written on the io scheduler and read from callers.
     */
    @Volatile private var webViewReady: Boolean = false
    @Volatile private var connectionActive: Boolean = false
    /**
     * Hot stream with no replay: a message emitted while nothing observes it is lost, not stored.
     */
    private val messageSubject: PublishProcessor<ProtocolMessage.IncomingMessage> =
        PublishProcessor.create()

    private fun emitMessage(message: ProtocolMessage.IncomingMessage) {
        messageSubject.onNext(message)
    }

    private fun setWebViewFlag(isWebViewReady: Boolean) {
        this.webViewReady = isWebViewReady
    }

    private fun setConnectionFlag(isConnectionWithWebActive: Boolean) {
        this.connectionActive = isConnectionWithWebActive
    }

    override fun setWebViewReady(isWebViewReady: Boolean): Completable =
        Completable.fromAction { setWebViewFlag(isWebViewReady) }
            .subscribeOn(ioScheduler)

    /**
     * Captures the flag when this method is called, not when the returned Single is subscribed.
     */
    override fun isWebViewReady(): Single<Boolean> = Single.just(webViewReady)

    /**
     * Loads every stored event through the DAO, passing the metrics logger, and converts each one;
     * all of it runs on the io scheduler.
     */
    override fun getStoredEvents(): Single<List<ProtocolMessage.IncomingMessage.Event>> =
        Single.fromCallable { storedEventsDao.getAllLogged(analyticsLogger) }
            .map { it.map { stored -> stored.toIncomingEvent() } }
            .subscribeOn(ioScheduler)

    override fun dispatch(message: ProtocolMessage.IncomingMessage): Completable {
        // Example: connected but web view not ready, an event goes to storeMessage while a
        // response is still emitted; disconnected, both go to storeMessage, where the response is
        // dropped.
        val isNotQueueable = when (message.type) {
            MessageType.EVENT, MessageType.COMMAND -> false
            MessageType.RESPONSE -> true
        }
        // Delivered directly only while connected and either the web view is ready or it is a response
        return if (connectionActive && (webViewReady || isNotQueueable))
            Completable.fromAction { emitMessage(message) }
        else storeMessage(message)
    }

    /**
     * Buffers without bound for slow subscribers; only messages emitted after subscribing arrive.
     */
    override fun observeMessages(): Flowable<ProtocolMessage.IncomingMessage> =
        messageSubject.onBackpressureBuffer()

    override fun setConnectionActive(isConnectionWithWebActive: Boolean): Completable =
        Completable.fromAction { setConnectionFlag(isConnectionWithWebActive) }
            .subscribeOn(ioScheduler)

    /**
     * Only events are persisted; a response completes without effect and is kept nowhere.
     */
    fun storeMessage(message: ProtocolMessage.IncomingMessage): Completable =
        when (message) {
            is ProtocolMessage.IncomingMessage.Event ->
                storedEventsDao.save(StoredEvent(event = message))
                    .subscribeOn(ioScheduler)
            is ProtocolMessage.IncomingMessage.Response ->
                Completable.complete()
        }
}
