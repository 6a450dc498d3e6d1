package app.analytics.event

/**
 * A sound was handed to the player.
 */
data class RendaVelDismissedEvent(
    private val rendaVelId: String,
    private val rendaVelType: String,
) : AnalyticsEvent(
    "renda_vel_dismissed",
    mapOf("id" to rendaVelId, "type" to rendaVelType),
)
