/*
 * Persists the ring-on-new-orders flag, the finite duration and the sound mode in shared
 * preferences. Loading and saving are offered as deferred Rx calls on the io scheduler, while
 * getPlaybackState reads at once on the caller's thread.
 */
package app.data

import android.content.SharedPreferences
import android.text.format.DateUtils
import androidx.core.content.edit
import app.push.PlaybackState
import app.push.SoundMode
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class PlaybackStatePreferences(
    private val sharedPreferences: SharedPreferences,
    private val ioScheduler: Scheduler,
) {

    private fun readPlaybackState(): PlaybackState {
        val ringOnNewOrders = sharedPreferences.getBoolean("ringOnNewOrders", false)
        // The default is 20 seconds: 1000 ms times 20 gives 20000 ms.
        val finiteDurationMs = sharedPreferences.getInt(
            "finiteDurationMs",
            DateUtils.SECOND_IN_MILLIS.times(20).toInt()
        )
        val soundModeName = sharedPreferences.getString("soundMode", null)
        // If the key is missing or fromJsonName yields null, defaultSoundMode is used.
        val soundMode = soundModeName?.let(SoundMode::fromJsonName)
            ?: defaultSoundMode
        // The first field is never written, so a loaded state always starts with an empty list.
        return PlaybackState(emptyList(), ringOnNewOrders, soundMode, finiteDurationMs)
    }

    private fun writePlaybackState(state: PlaybackState) {
        sharedPreferences.edit {
            putBoolean("ringOnNewOrders", state.ringOnNewOrders)
            putInt("finiteDurationMs", state.finiteDurationMs)
            putString("soundMode", state.soundMode.jsonName)
        }
    }

    fun getPlaybackState(): PlaybackState = readPlaybackState()

    fun loadPlaybackState(): Single<PlaybackState> {
        return Single.fromCallable(::readPlaybackState)
            .subscribeOn(ioScheduler)
    }

    fun savePlaybackState(state: PlaybackState): Completable {
        return Completable.fromAction { writePlaybackState(state) }
            .subscribeOn(ioScheduler)
    }
}
