package app.analytics.event

/**
 * Result of any other intent, with its action.
 */
data class IntentEvent(
    private val action: String?,
    private val result: String,
) : AnalyticsEvent(
    "intent",
    mapOf("action" to action, "result" to result),
)
