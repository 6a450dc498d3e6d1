package app.analytics.event

/**
 * A network went away; the type is its wire name.
 */
data class NetworkLostEvent(
    private val networkType: String,
) : AnalyticsEvent(
    "network_lost",
    mapOf("network_type" to networkType),
)
