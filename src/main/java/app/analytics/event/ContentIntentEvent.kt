package app.analytics.event

/**
 * Result of opening the file chooser.
 */
data class ContentIntentEvent(
    private val result: String,
) : AnalyticsEvent(
    "content_intent",
    mapOf("result" to result),
)
