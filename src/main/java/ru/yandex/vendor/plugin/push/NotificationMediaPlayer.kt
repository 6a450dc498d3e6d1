/*
 * Plays order alert sounds in sequence from a queue of RingParams through one MediaPlayer.
 * addToQueue and updateNewOrdersQueue fill ringingList and start playback if nothing is playing.
 * Each completion fires the stop listener and plays the next entry, so the queue drains itself.
 * Cancel and items-changed sounds jump to the front. New-order rings are appended as one looping
 * entry in INFINITE mode, or as enough one-shot copies to fill finiteDurationMs in FINITE mode.
 */
package ru.yandex.vendor.plugin.push

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import kotlin.math.ceil

class NotificationMediaPlayer(
    private val context: Context,
) : NotificationPlayer {
    private val player = MediaPlayer()
    private var isPlayingSound = false
    private var vibrator: Vibrator =
        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    /**
     * Alternating off/on times in ms, starting with a 0 ms delay, played once (repeat index -1).
     */
    private val vibrationPatternNew: LongArray =
        longArrayOf(0, 155, 700, 2195)

    override var soundMode: SoundMode = SoundMode.INFINITE
    /**
     * The initializer sets the field without running the setter. Later assignments recompute
     * newOrderRingCount, while rings already queued keep their count.
     */
    override var finiteDurationMs: Int = 20 * 1000 // 20 seconds by default
        set(value) {
            field = value
            newOrderRingCount =  ceil(finiteDurationMs / newOrderSoundDuration.toDouble()).toInt()
        }

    private val ringingList = mutableListOf<RingParams>()
    private val processedNewOrdersSet = mutableSetOf<String>()

    private val newOrderSoundUri: Uri = getSoundUri("new_order")
    private val orderChangedItemsSoundUri = getSoundUri("order_changed")
    private val orderCancelledSoundUri = getSoundUri("order_cancelled")

    /**
     * These read newOrderSoundUri and newOrderSoundDuration, so they must stay declared below
     * them.
     */
    private val newOrderSoundDuration = calculateNewOrderSoundDurationMs()
    private var newOrderRingCount = calculateNewOrderRingCount()

    private var currentSoundUri: Uri? = null
    private var currentRingParams: RingParams? = null
    private var onStartPlayingListener: ((RingParams) -> Unit)? = null
    private var onStopPlayingListener: ((RingParams) -> Unit)? = null

    init {
        player.setOnPreparedListener {
            player.start()
        }

        player.setOnCompletionListener {
            // Clearing the flag lets the next addToQueue or updateNewOrdersQueue restart playback
            // after the queue runs empty.
            isPlayingSound = false

            currentRingParams?.let { ringParams ->
                onStopPlayingListener?.invoke(ringParams)
            }
            playRingingList()
        }
    }

    /**
     * The start listener fires only here, not when playRingingList moves to the next entry.
     */
    override fun startPlaying() {
        player.start()
        vibrate()
        currentRingParams?.let { ringParams ->
            onStartPlayingListener?.invoke(ringParams)
        }
    }

    @Synchronized
    private fun playRingingList() {
        ringingList.firstOrNull()?.let { ringParams ->
            isPlayingSound = true
            // One-shot entries are consumed, while an infinite entry stays at the head. For
            // example, with [B cancelled, A infinite], B plays once and is removed, then A repeats
            // on every completion.
            if (!ringParams.isInfinite) {
                ringingList.remove(ringParams)
            }
            currentRingParams = ringParams

            // A new Uri needs reset and an async prepare, and the prepared listener starts it. The
            // same Uri just rewinds and restarts.
            if (ringParams.soundUri != currentSoundUri) {
                currentSoundUri = ringParams.soundUri
                player.reset()

                player.setDataSource(context, ringParams.soundUri)
                player.prepareAsync()
            } else {
                player.seekTo(0)
                player.start()
            }
        }
    }

    override fun pausePlaying() {
        player.pause()
        vibrator.cancel()
    }

    override fun resumePlaying() {
        player.start()
    }

    /**
     * Once released, this MediaPlayer cannot be prepared again, so this call is terminal.
     */
    override fun stopPlaying() {
        player.reset()
        player.release()
        vibrator.cancel()
    }

    override fun addToQueue(orderStatusSound: OrderStatusSound, orderId: String) {
        when (orderStatusSound) {
            OrderStatusSound.NEW -> addNewOrderToQueue(orderId)
            OrderStatusSound.CANCELLED -> {
                // Index 0 puts cancel and items-changed sounds ahead of queued new-order rings.
                ringingList.add(0, RingParams(orderId, OrderStatusSound.CANCELLED, orderCancelledSoundUri))
            }
            OrderStatusSound.ITEMS_CHANGED -> {
                ringingList.add(0, RingParams(orderId, OrderStatusSound.ITEMS_CHANGED, orderChangedItemsSoundUri))
            }
            else -> {}
        }
        if (!isPlayingSound) {
            playRingingList()
        }
    }

    private fun addNewOrderToQueue(orderId: String) {
        // The id is marked processed before the checks, so even a skipped id is never re-added by
        // updateNewOrdersQueue.
        processedNewOrdersSet.add(orderId)
        if (isOrderInQueue(orderId)) return
        when (soundMode) {
            SoundMode.INFINITE -> {
                ringingList.add(RingParams(orderId, OrderStatusSound.NEW, newOrderSoundUri, true))
            }

            SoundMode.FINITE -> {
                // Only one batch of finite new-order rings exists at a time, so a new order
                // arriving meanwhile gets no rings of its own.
                if (isNewOrderRingInQueue()) return

                repeat(newOrderRingCount) {
                    ringingList.add(RingParams(orderId, OrderStatusSound.NEW, newOrderSoundUri))
                }
            }

            else -> {}
        }
    }

    private fun isOrderInQueue(orderId: String): Boolean {
        // Matches entries of any sound type, so an order with a queued cancel sound gets no
        // new-order ring.
        return ringingList.any { it.orderId == orderId }
    }

    private fun isNewOrderRingInQueue(): Boolean {
        return ringingList.any { it.soundUri == newOrderSoundUri }
    }

    override fun removeFromQueue(orderId: String) {
        // Neither interrupts the current sound nor clears the id from processedNewOrdersSet.
        ringingList.removeAll { it.orderId == orderId }
    }

    override fun updateNewOrdersQueue(orderIds: Set<String>) {
        // orderIds is the full pending set. For example, with rings for A and B, processed {A, B}
        // and input {B, C}, A's rings are removed, B is kept and C is added.
        removeAcceptedOrdersFromQueue(orderIds)
        addNewOrdersToQueue(orderIds)
        if (!isPlayingSound) {
            playRingingList()
        }
    }

    private fun removeAcceptedOrdersFromQueue(orderIds: Set<String>) {
        ringingList.removeAll { ringParams ->
            (!orderIds.contains(ringParams.orderId) && ringParams.soundUri == newOrderSoundUri)
        }
    }

    private fun addNewOrdersToQueue(orderIds: Set<String>) {
        val currentOrderIds = ringingList.map { it.orderId }.toSet()
        val newOrderIds = orderIds.subtract(currentOrderIds)
            .subtract(processedNewOrdersSet)

        newOrderIds.forEach { orderId ->
            addNewOrderToQueue(orderId)
        }
    }

    private fun vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(vibrationPatternNew, -1))
        } else vibrator.vibrate(vibrationPatternNew, -1)
    }
    /**
     * Throws if the resource has no duration metadata; the retriever is released either way.
     */
    private fun calculateNewOrderSoundDurationMs(): Int = MediaMetadataRetriever().run {
        try {
            setDataSource(context, newOrderSoundUri)
            extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toInt()
        } finally {
            release()
        }
    }

    /**
     * Rounds up so the rings cover at least finiteDurationMs: 20000 ms with a 3000 ms sound gives
     * ceil(6.67) = 7.
     */
    private fun calculateNewOrderRingCount() = ceil(finiteDurationMs / newOrderSoundDuration.toDouble()).toInt()

    override fun setOnStartPlayingListener(listener: (RingParams) -> Unit) {
        onStartPlayingListener = listener
    }

    override fun setOnStopPlayingListener(listener: (RingParams) -> Unit) {
        onStopPlayingListener = listener
    }

    private fun getSoundUri(soundTitle: String): Uri {
        val soundId = getSoundId(soundTitle)
        return Uri.parse("android.resource://${context.packageName}/${soundId}")
    }

    private fun getSoundId(name: String): Int {
        return context.resources.getIdentifier(name, "raw", context.packageName)
    }
}
