package repository

import app.push.PlaybackState
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

/**
 * The page's ring settings and unaccepted orders.
 */
interface PlaybackStateRepository {
    fun getPlaybackState(): PlaybackState
    fun setPlaybackState(state: PlaybackState): Completable
    fun observeStates(): Flowable<PlaybackState>
}
