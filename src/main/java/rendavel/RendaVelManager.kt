/*
 * Decides which order sound rings next and reports each step to analytics. Pushes
 * (onRendaVelReceived) and playback-state updates (onPlaybackStateChanged) both feed one
 * RendaVelQueue. enqueueSound adds to it and, when the player is idle, playNextSound plays the
 * head, and the completion listener set in init plays the head again when a sound ends.
 * handledIds, playedCount and currentSound are shared by these paths, and nothing arrives until
 * observePlaybackState and observePushes are called.
 */
package rendavel

import app.analytics.MetricsSetup
import com.squareup.moshi.Moshi
import app.analytics.event.RendaVelDismissedEvent
import app.analytics.event.RendaVelOpenedEvent
import app.analytics.event.RendaVelPlayedEvent
import app.analytics.event.RemovedFromQueueAnalyticsEvent
import model.PushSound
import ru.yandex.vendor.plugin.push.OrderStatusSound
import repository.PlaybackStateRepository
import app.push.PlaybackState
import ru.mimezo.vendor.analytics.toJsonString
import ru.mimezo.vendor.analytics.toWireName
import vibration.Vibrator
import app.web.RendaVelNotifier
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable

class RendaVelManager(
    private val playbackStateRepository: PlaybackStateRepository,
    private val rendaVelInteractor: RendaVelNotifier,
    private val rendaVelFactory: RendaVelFactory,
    private val soundPlayer: SoundPlayer,
    private val vibrator: Vibrator,
    private val analyticsLogger: MetricsSetup,
    private val moshi: Moshi
) {

    /**
     * Ready sounds added but not yet vibrated for: each add increments it and each NEW playback
     * takes one, so two adds give vibration on the next two NEW plays.
     */
    private var playedCount: Int = 0
    /**
     * Sound whose playback was requested; the completion listener reports it as opened and then
     * clears it.
     */
    private var currentSound: PushSound? = null

    private var playbackSubscription: Disposable? = null
    private var pushSubscription: Disposable? = null
    private var delayedRemoval: Disposable? = null

    private val rendaVelQueue: RendaVelQueue = RendaVelQueue()
    /**
     * Order ids whose queued sounds were replaced by a push; state updates do not enqueue NEW
     * sounds for them.
     */
    private val handledIds = mutableSetOf<String>()

    private var playbackState: PlaybackState = playbackStateRepository.getPlaybackState()

    // Retries the queue after a delay when a sound could not be started
    private val onSoundFinished: () -> Unit = {
        Completable
            .timer(NEXT_SOUND_DELAY_MS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!soundPlayer.isPlaying()) {
                    playNextSound()
                }
            }
    }

    init {
        // A NEW sound is not removed from the queue when it plays, so this call rings it again
        // until something removes it; update sounds already left the queue when they started.
        soundPlayer.setCompletionListener {
            currentSound?.let { logSoundOpened(it) }
            currentSound = null
            vibrator.cancel()
            playNextSound()
        }
    }

    private fun enqueueSound(rendaVel: PushSound, onAdded: () -> Unit) {
        // Ready sounds go to the back; any other sound goes to the front so it plays before the
        // queued ready ones.
        if (rendaVel.isReady) {
            rendaVelQueue.enqueue(rendaVel, onAdded)
        } else {
            rendaVelQueue.insert(0, rendaVel, onAdded)
        }

        if (!soundPlayer.isPlaying()) {
            playNextSound()
        }
    }

    private fun scheduleDelayedRemoval() {
        // Each ready push restarts the timer: with a 30000 ms finiteDurationMs, a second push 20 s
        // after the first moves removal to 30 s after the second.
        delayedRemoval?.dispose()
        delayedRemoval = Completable
            .timer(playbackState.finiteDurationMs.toLong(), TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                rendaVelQueue
                    .removeReadyItems()
                    .forEach { logSoundRemoved(it, SYSTEM_SOURCE) }

                delayedRemoval = null
            }
    }

    private fun playNewOrder(rendaVel: PushSound) {
        if (playbackState.ringOnNewOrders) {
            if (playedCount > 0) {
                playedCount--
                vibrator.vibrate()
            }

            soundPlayer.play(rendaVel.uri,
                {
                    logSoundDismissed(rendaVel)
                    currentSound = rendaVel
                },
                onSoundFinished)
        } else {
            // With ringing off, ready sounds are dropped without logging, and whatever is left at
            // the head is tried.
            rendaVelQueue.removeReadyItems()
            playNextSound()
        }
    }

    private fun onPlaybackStateChanged(state: PlaybackState) {
        playbackState = state

        if (state.soundMode.isEnabled() && playbackState.ringOnNewOrders) {
            // Drop queued sounds of orders that are no longer unaccepted
            rendaVelQueue.map { it.id }
                .filter { it !in playbackState.unacceptedOrdersIds }
                .map { rendaVelFactory.createNewOrderSound(it) }
                .forEach {
                    // Removal matches by PushSound equality against a freshly built NEW sound, so
                    // only entries equal to it leave the queue.
                    rendaVelQueue.remove(it) {
                        logSoundRemoved(it, WEB_SOURCE)
                    }
                }

            // The queue ignores sounds already present, so a repeated state adds nothing twice;
            // ids replaced by a push are skipped.
            playbackState.unacceptedOrdersIds
                .filter { it !in handledIds }
                .map { rendaVelFactory.createNewOrderSound(it) }
                .forEach { rendaVel ->
                    enqueueSound(rendaVel) {
                        logSoundPlayed(rendaVel, WEB_SOURCE)

                        if (rendaVel.isReady) {
                            playedCount++
                        }
                    }
                }
        }

        // Kept apart from the block above so ready sounds are cleared whenever ringing is off,
        // whatever the sound mode.
        if (!playbackState.ringOnNewOrders) {
            rendaVelQueue
                .removeReadyItems()
                .forEach { logSoundRemoved(it, WEB_SOURCE) }
        }

        // Once an id leaves the unaccepted set, it is no longer treated as handled.
        handledIds.removeAll { it !in state.unacceptedOrdersIds }
    }

    private fun onRendaVelReceived(rendaVel: PushSound) {
        if (rendaVel.isReady && !playbackState.ringOnNewOrders) {
            return
        }

        // A replacing push removes every queued sound for its order, such as an earlier NEW ring,
        // before its own sound is added.
        if (rendaVel.isReplacing) {
            rendaVelQueue
                .removeById(rendaVel.id)
                .forEach { logSoundRemoved(it, PUSH_SOURCE) }
            handledIds.add(rendaVel.id)
        } else if (rendaVel.isReady && playbackState.soundMode.isFinite()) {
            scheduleDelayedRemoval()
        }

        enqueueSound(rendaVel) {
            logSoundPlayed(rendaVel, PUSH_SOURCE)

            if (rendaVel.isReady) {
                playedCount++
            }
        }
    }

    private fun playUpdateSound(rendaVel: PushSound) {
        // Update sounds leave the queue before playing, so each plays once, unlike NEW sounds.
        rendaVelQueue.remove(rendaVel) {
            logSoundRemoved(rendaVel, SYSTEM_SOURCE)
        }

        soundPlayer.play(rendaVel.uri,
            {
                currentSound = rendaVel
                logSoundDismissed(rendaVel)
            },
            onSoundFinished)
    }

    private fun playNextSound() {
        rendaVelQueue.peek()?.let { rendaVel ->
            when (rendaVel.type) {
                OrderStatusSound.NEW -> playNewOrder(rendaVel)
                OrderStatusSound.ITEMS_CHANGED, OrderStatusSound.CANCELLED -> playUpdateSound(rendaVel)
                else -> {}
            }
        }
    }

    private fun logSoundPlayed(rendaVel: PushSound, source: String) {
        val event = RendaVelPlayedEvent(
            rendaVelId = rendaVel.id,
            rendaVelType = rendaVel.type.toWireName(),
            source = source,
            rendaVelQueue = rendaVelQueue.toJsonString(moshi)
        )
        analyticsLogger.reportEvent(event)
    }

    private fun logSoundOpened(rendaVel: PushSound) {
        val event = RendaVelOpenedEvent(
            rendaVelId = rendaVel.id,
            rendaVelType = rendaVel.type.toWireName()
        )
        analyticsLogger.reportEvent(event)
    }

    private fun logSoundDismissed(rendaVel: PushSound) {
        val event = RendaVelDismissedEvent(
            rendaVelId = rendaVel.id,
            rendaVelType = rendaVel.type.toWireName()
        )
        analyticsLogger.reportEvent(event)
    }

    private fun logSoundRemoved(rendaVel: PushSound, source: String) {
        val event = RemovedFromQueueAnalyticsEvent(
            id = rendaVel.id,
            type = rendaVel.type.toWireName(),
            by = source,
            queue = rendaVelQueue.toJsonString(moshi)
        )
        analyticsLogger.reportEvent(event)
    }

    fun reset() {
        // Subscriptions stay active; only the queue, playback and vibration are stopped.
        rendaVelQueue.clear()
        soundPlayer.stop()
        vibrator.cancel()
    }

    fun observePlaybackState() {
        // Disposing first keeps at most one state subscription, so repeated calls do not deliver
        // each state twice.
        disposePlaybackSubscription()
        playbackSubscription = playbackStateRepository
            .observeStates()
            .subscribe(::onPlaybackStateChanged)
    }

    fun observePushes() {
        disposePushSubscription()
        pushSubscription = rendaVelInteractor
            .pushSounds
            .subscribe(::onRendaVelReceived)
    }

    fun disposePlaybackSubscription() {
        playbackSubscription?.dispose()
        playbackSubscription = null
    }

    fun disposePushSubscription() {
        pushSubscription?.dispose()
        pushSubscription = null
    }

    private companion object {
        const val NEXT_SOUND_DELAY_MS = 10000L
        const val WEB_SOURCE = "web"
        const val PUSH_SOURCE = "push"
        const val SYSTEM_SOURCE = "system"
    }
}
