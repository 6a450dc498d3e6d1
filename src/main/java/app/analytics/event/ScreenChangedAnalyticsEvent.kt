/*
 * Analytics event named screen_changed, reporting the screen path under the key current_screen.
 */
package app.analytics.event

data class ScreenChangedAnalyticsEvent(
    private val screenPath: String
) : AnalyticsEvent(
    "screen_changed",
    mapOf("current_screen" to screenPath)
)
