package repository

import app.push.PushMessage
import io.reactivex.rxjava3.core.Flowable

/**
 * Push messages as they arrive.
 */
interface MessagingRepository {
    fun onMessage(message: PushMessage)
    fun getMessages(): Flowable<PushMessage>
}
