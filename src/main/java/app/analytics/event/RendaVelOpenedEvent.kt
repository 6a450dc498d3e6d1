package app.analytics.event

/**
 * A sound played to its end.
 */
data class RendaVelOpenedEvent(
    private val rendaVelId: String,
    private val rendaVelType: String,
) : AnalyticsEvent(
    "renda_vel_opened",
    mapOf("id" to rendaVelId, "type" to rendaVelType),
)
