package app.analytics.event

/**
 * An HTTP status code seen by the app.
 */
data class ResponseCodeEvent(
    private val code: Int,
) : AnalyticsEvent(
    "response_code",
    mapOf("code" to code),
)
