/*
 * Relays each received push message to current subscribers of getMessages, buffering for slow
 * ones; a message arriving while no one subscribes is dropped.
 */
package app.data

import app.push.PushMessage
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.PublishProcessor
import repository.MessagingRepository

class PushMessageQueue : MessagingRepository {

    private val messageSubject = PublishProcessor.create<PushMessage>()

    override fun onMessage(message: PushMessage) {
        messageSubject.onNext(message)
    }

    override fun getMessages(): Flowable<PushMessage> =
        messageSubject.serialize().onBackpressureBuffer()
}
