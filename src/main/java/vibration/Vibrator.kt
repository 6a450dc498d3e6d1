/*
 * Plays the new-order vibration once through the system vibrator, and only while the ringer helper
 * allows vibration; cancel stops it. The service is looked up once at construction. On API 26 and
 * later the pattern goes through a waveform effect, and below that through the older pattern call.
 * A SecurityException from either call is reported to analytics as a VibrationError instead of
 * being thrown.
 */
package vibration

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import app.analytics.ErrorInfo
import app.analytics.MetricsSetup
import ringer.RingerModeHelper

/**
 * Vibrates with the new-order pattern, once, while the ringer mode allows vibration.
 */
class Vibrator(
    context: Context,
    private val analyticsLogger: MetricsSetup,
    private val ringerModeHelper: RingerModeHelper,
) {
    /**
     * The as? cast gives null instead of throwing when the service is missing or of another type,
     * so every use goes through ?. and does nothing then.
     */
    @Suppress("DEPRECATION")
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? android.os.Vibrator

    @Suppress("DEPRECATION")
    fun vibrate() {
        // The ringer mode is checked on each call, so a change between two orders applies to the
        // next vibration.
        if (!ringerModeHelper.canVibrate()) return
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(VibrationEffect.createWaveform(PATTERN, NO_REPEAT))
            } else {
                vibrator?.vibrate(PATTERN, NO_REPEAT)
            }
        } catch (e: SecurityException) {
            analyticsLogger.reportError(ErrorInfo("VibrationError", e.message, e))
        }
    }

    fun cancel() {
        vibrator?.cancel()
    }

    private companion object {
        /** Wait 0, vibrate 155, pause 700, vibrate 2195 ms. */
        val PATTERN = longArrayOf(0, 155, 700, 2195)
        /**
         * A repeat index of -1 plays the pattern once, while an index into PATTERN would loop from
         * that entry.
         */
        const val NO_REPEAT = -1
    }
}
