package app.analytics.event

/**
 * Result of opening the dialer.
 */
data class DialIntentEvent(
    private val result: String,
) : AnalyticsEvent(
    "dial_intent",
    mapOf("result" to result),
)
