/*
 * Wraps two MediaPlayer steps: resetAndPrepare clears the player, sets the new source and prepares
 * it asynchronously, and seekToStart returns to zero to replay the loaded sound.
 */
package rendavel

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

object MediaPlayerHelper {

    fun playSound(player: MediaPlayer, uri: Uri, context: Context) {
        resetAndPrepare(player, uri, context)
    }

    fun rewind(player: MediaPlayer) {
        seekToStart(player)
    }

    private fun resetAndPrepare(player: MediaPlayer, uri: Uri, context: Context) {
        player.reset()
        player.setDataSource(context, uri)
        // prepareAsync returns at once; nothing here starts playback after preparation.
        player.prepareAsync()
    }

    private fun seekToStart(player: MediaPlayer) {
        player.seekTo(0)
    }
}
