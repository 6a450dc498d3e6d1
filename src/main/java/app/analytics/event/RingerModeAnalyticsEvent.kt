/*
 * Analytics event named ringer_mode, passing the given ringer mode string under the key mode.
 */
package app.analytics.event

data class RingerModeAnalyticsEvent(
    private val ringerMode: String
) : AnalyticsEvent(
    "ringer_mode",
    mapOf("mode" to ringerMode)
)
