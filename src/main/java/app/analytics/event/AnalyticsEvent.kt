package app.analytics.event

/**
 * An analytics event: its name and the params sent with it.
 */
abstract class AnalyticsEvent(
    val name: String,
    val params: Map<String, Any?>,
)
