package app.web

import io.reactivex.rxjava3.processors.PublishProcessor
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import app.push.PushMessage
import app.analytics.MetricsSetup
import app.analytics.event.PushNotificationReceivedAnalyticsEvent
import mapper.MessageToPushMessageReceivedEventMapper
import repository.MessagingRepository

class PushMessageInteractor(
    private val messagingRepository: MessagingRepository,
    private val webCommunicationInteractor: WebCommunicationInteractor,
    private val messageToPushMessageReceivedEventMapper: MessageToPushMessageReceivedEventMapper,
    private val analyticsLogger: MetricsSetup,
    private val rendaVelInteractor: RendaVelNotifier
) {
    /**
     * This holds messages that are meant to be shown as notifications. The buffer keeps them until
     * they are observed.
     */
    private val pushMessagesProcessor: PublishProcessor<PushMessage> = PublishProcessor.create()
    @Volatile private var areNotificationsAllowed = true

    init {
        // Every message is forwarded to the web and logged, whether or not it has a body or
        // notifications are allowed.
        messagingRepository.getMessages()
            .doOnNext {
                // Messages with a body are shown only while allowed, but always play a sound
                if (areNotificationsAllowed && hasBody(it))
                    pushMessagesProcessor.onNext(it)
                // The sound check ignores areNotificationsAllowed, so a message with a body plays
                // a sound even while it is not shown.
                if (hasBody(it))
                    rendaVelInteractor.onPushMessage(it)
            }
            .flatMapCompletable(::handleMessage)
            .subscribe()
    }

    fun observePushMessages(): Flowable<PushMessage> {
        return pushMessagesProcessor.onBackpressureBuffer()
    }

    fun setNotificationsAllowed(areAllowed: Boolean): Completable {
        // The flag changes only when the returned Completable is subscribed. It is volatile, as the
        // stream callback reads it on another thread.
        return Completable.fromAction { areNotificationsAllowed = areAllowed }
    }

    private fun hasBody(message: PushMessage): Boolean {
        return message.notificationBody.isNotEmpty()
    }

    private fun handleMessage(message: PushMessage): Completable {
        return webCommunicationInteractor.sendMessageToWeb(
            messageToPushMessageReceivedEventMapper.map(
                message
            )
        ).doOnComplete {
            // The event is logged only after the web send completes successfully; a failed send
            // skips it and later messages still go.
            analyticsLogger.reportEvent(PushNotificationReceivedAnalyticsEvent(message.data))
        }.onErrorComplete()
    }
}
