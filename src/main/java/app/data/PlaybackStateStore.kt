/*
 * Keeps the current playback state in a replaying processor and mirrors each change to
 * PlaybackStatePreferences. The processor is filled once from storage at construction, and
 * setPlaybackState emits the new state before saving it.
 */
package app.data

import android.util.Log
import app.push.PlaybackState
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.BehaviorProcessor
import io.reactivex.rxjava3.kotlin.subscribeBy
import repository.PlaybackStateRepository

class PlaybackStateStore(
    private val playbackStatePreferences: PlaybackStatePreferences,
) : PlaybackStateRepository {

    private val stateSubject: BehaviorProcessor<PlaybackState> = BehaviorProcessor.create()

    /**
     * Loads the persisted state once; until it arrives, observers receive nothing. A state set
     * before it arrives is newer, so the loaded one is then dropped.
     */
    init {
        playbackStatePreferences.loadPlaybackState().subscribeBy(
            onError = { error ->
                Log.e("PlaybackStateRepository", error.message.orEmpty())
            },
            onSuccess = { state ->
                if (!stateSubject.hasValue()) stateSubject.onNext(state)
            }
        )
    }

    private fun emitState(state: PlaybackState) {
        stateSubject.onNext(state)
    }

    /**
     * Reads storage directly, so it can differ from the last emitted state until the save started
     * by setPlaybackState finishes.
     */
    override fun getPlaybackState(): PlaybackState = playbackStatePreferences.getPlaybackState()

    override fun setPlaybackState(state: PlaybackState): Completable {
        // Observers see the state first; the save then runs on the io scheduler, and a save error
        // fails this Completable even though the state was already emitted.
        return Completable.fromAction { emitState(state) }
            .andThen(playbackStatePreferences.savePlaybackState(state))
    }

    /**
     * A new subscriber first gets the latest state, if there is one, then every later one.
     */
    override fun observeStates(): Flowable<PlaybackState> =
        stateSubject.onBackpressureBuffer()
}
