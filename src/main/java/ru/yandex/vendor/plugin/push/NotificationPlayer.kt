/*
 * Contract for queued order-alert playback: queue or drop sounds per order id, control playback,
 * pick mode and duration, and register start/stop callbacks.
 */
package ru.yandex.vendor.plugin.push

interface NotificationPlayer {

    fun startPlaying()
    fun pausePlaying()
    fun resumePlaying()
    fun stopPlaying()

    fun addToQueue(orderStatusSound: OrderStatusSound, orderId: String)

    fun removeFromQueue(orderId: String)

    fun updateNewOrdersQueue(orderIds: Set<String>)

    var soundMode: SoundMode
    var finiteDurationMs: Int

    fun setOnStartPlayingListener(listener: (RingParams) -> Unit)
    fun setOnStopPlayingListener(listener: (RingParams) -> Unit)

}
