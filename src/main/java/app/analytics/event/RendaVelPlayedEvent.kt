package app.analytics.event

/**
 * A sound was added to the queue; the queue is sent as its JSON form.
 */
data class RendaVelPlayedEvent(
    private val rendaVelId: String,
    private val rendaVelType: String,
    private val source: String,
    private val rendaVelQueue: String,
) : AnalyticsEvent(
    "renda_vel_played",
    mapOf("id" to rendaVelId, "type" to rendaVelType, "source" to source, "queue" to rendaVelQueue),
)
