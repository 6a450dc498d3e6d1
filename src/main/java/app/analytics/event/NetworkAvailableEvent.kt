package app.analytics.event

/**
 * A network came up; the type is its wire name.
 */
data class NetworkAvailableEvent(
    private val networkType: String,
) : AnalyticsEvent(
    "network_available",
    mapOf("network_type" to networkType),
)
