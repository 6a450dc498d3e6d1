/*
 * Clears notifications by resetting the sound player delegate inside a Completable, so the reset
 * runs only when that Completable is subscribed.
 */
package app.web

import io.reactivex.rxjava3.core.Completable
import rendavel.RendaVelManager

class NotificationsClearer(
    private val soundPlayerDelegate: RendaVelManager
) {
    fun clearNotifications(): Completable {
        return Completable.fromAction(::stopSoundPlayback)
    }

    private fun stopSoundPlayback() {
        soundPlayerDelegate.reset()
    }
}
