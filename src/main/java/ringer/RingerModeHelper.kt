/*
 * Answers whether the device may ring or vibrate by reading AudioManager's ringer mode on every
 * call. Each read maps the platform value to RingerMode and, when it differs from the last read,
 * stores it and reports an analytics event.
 */
package ringer

import android.content.Context
import android.media.AudioManager
import android.util.Log
import androidx.core.content.ContextCompat
import app.analytics.MetricsSetup
import app.analytics.event.RingerModeAnalyticsEvent

class RingerModeHelper(applicationContext: Context, private val analyticsLogger: MetricsSetup) {

    /**
     * Null if unavailable, which resolveMode turns into UNKNOWN.
     */
    private val audioManager: AudioManager? =
        ContextCompat.getSystemService(applicationContext, AudioManager::class.java)

    /**
     * Starts as UNKNOWN, so the first known mode read is always reported.
     */
    private var currentMode = RingerMode.UNKNOWN


    private fun resolveMode(): RingerMode {
        val mode = when (audioManager?.ringerMode) {
            AudioManager.RINGER_MODE_NORMAL -> RingerMode.VIBRATION_AND_RING
            AudioManager.RINGER_MODE_VIBRATE -> RingerMode.VIBRATION_ONLY
            AudioManager.RINGER_MODE_SILENT -> RingerMode.SILENT
            else -> run {
                Log.e("RingerModeHelper", "unknown ringerMode: ${audioManager?.ringerMode}")
                RingerMode.UNKNOWN
            }
        }
        if (mode != currentMode) {
            currentMode = mode
            val ringerModeEvent = RingerModeAnalyticsEvent(mode.jsonName)
            analyticsLogger.reportEvent(ringerModeEvent)
        }
        return mode
    }


    fun canRing(): Boolean = resolveMode().canRing

    fun canVibrate(): Boolean = resolveMode().canVibrate
}
