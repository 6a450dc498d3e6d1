/*
 * Stores playback state sent by the web page: the event's JSON payload is parsed into a
 * PlaybackState and saved through PlaybackStateRepository.
 */
package app.web

import app.push.PlaybackState
import app.webview.bridge.ProtocolMessage.OutgoingMessage.Event
import io.reactivex.rxjava3.core.Completable
import repository.PlaybackStateRepository

class PlaybackStateHandler(
    private val playbackStateRepo: PlaybackStateRepository,
) {

    fun handlePlaybackState(eventFromWeb: Event): Completable {
        // An event without a payload or JSON completes at once and leaves the stored state as it
        // was.
        val playbackStateStringJson = eventFromWeb.payload?.json ?: return Completable.complete()
        // Parsing runs at call time, before subscription, so if it throws, the exception comes
        // from this method rather than from the Completable.
        val playbackState = PlaybackState.fromJson(playbackStateStringJson)
        return playbackStateRepo.setPlaybackState(playbackState)
    }
}
