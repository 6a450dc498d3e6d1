/*
 * Turns incoming push messages into PushSound values and emits each one through pushSounds to
 * whoever is subscribed.
 */
package app.web

import app.push.PushMessage
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.PublishProcessor
import rendavel.RendaVelFactory
import model.PushSound

class RendaVelNotifier(
    private val rendaVelFactory: RendaVelFactory
) {

    /**
     * A PublishProcessor keeps no history, so sounds emitted before a subscriber attaches are
     * lost.
     */
    private val rendaVelProcessor = PublishProcessor.create<PushSound>()

    val pushSounds: Flowable<PushSound>
        get() = rendaVelProcessor.onBackpressureBuffer()

    fun onPushMessage(pushMessage: PushMessage) {
        // A message that has no order id or no notification sound is dropped without emitting
        // anything.
        val orderId = pushMessage.orderId ?: return
        val notificationSound = pushMessage.getNotificationSound() ?: return
        val sound = rendaVelFactory.createSound(orderId, notificationSound)
        rendaVelProcessor.onNext(sound)
    }
}
