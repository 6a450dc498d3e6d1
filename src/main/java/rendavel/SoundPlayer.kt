/*
 * Plays one sound at a time through a single MediaPlayer. A new URI is reset and prepared, and the
 * prepared listener starts it; the same URI again is replayed by seeking to zero, and the
 * seek-complete listener starts it. When ringing is not allowed, onUnableStart runs instead, and
 * the end of playback goes to the listener from setCompletionListener.
 */
package rendavel

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import ringer.RingerModeHelper

class SoundPlayer(
    private val context: Context,
    private val ringerModeHelper: RingerModeHelper

) {

    private val mediaPlayer: MediaPlayer = MediaPlayer()

    private var completionListener: (() -> Unit)? = null
    private var currentUri: Uri? = null

    init {
        mediaPlayer.setOnPreparedListener {
            mediaPlayer.start()
        }

        mediaPlayer.setOnCompletionListener {
            completionListener?.invoke()
        }

        mediaPlayer.setOnSeekCompleteListener {
            mediaPlayer.start()
        }
    }

    fun isPlaying(): Boolean {
        return mediaPlayer.isPlaying
    }

    @Synchronized
    fun play(soundUri: Uri, onStart: () -> Unit, onUnableStart: () -> Unit) {

        if (!ringerModeHelper.canRing()) {
            onUnableStart()
            return
        }

        when (currentUri) {
            soundUri -> MediaPlayerHelper.rewind(mediaPlayer)
            else -> {
                MediaPlayerHelper.playSound(mediaPlayer, soundUri, context)
                currentUri = soundUri
            }
        }
        // onStart runs as soon as playback is requested, before the player has actually started.
        onStart()
    }

    fun setCompletionListener(listener: () -> Unit) {
        completionListener = listener
    }

    fun stop() {
        mediaPlayer.stop()
        // A stopped player has to be prepared again before the next sound
        currentUri = null
    }
}
