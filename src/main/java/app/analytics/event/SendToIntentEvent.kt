package app.analytics.event

/**
 * Result of opening the mail client.
 */
data class SendToIntentEvent(
    private val result: String,
) : AnalyticsEvent(
    "send_to_intent",
    mapOf("result" to result),
)
