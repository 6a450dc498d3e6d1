package app.analytics.event

/**
 * A handled failure worth seeing in reports.
 */
data class DebugErrorEvent(
    private val message: String,
) : AnalyticsEvent(
    "debug_error",
    mapOf("message" to message),
)
