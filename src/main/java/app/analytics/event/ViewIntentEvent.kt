package app.analytics.event

/**
 * Result of opening a link in another app.
 */
data class ViewIntentEvent(
    private val result: String,
) : AnalyticsEvent(
    "view_intent",
    mapOf("result" to result),
)
