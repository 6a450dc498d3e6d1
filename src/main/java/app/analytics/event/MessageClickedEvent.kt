package app.analytics.event

import org.json.JSONObject

/**
 * The payload of the tapped push, whole.
 */
data class MessageClickedEvent(
    private val notificationPayload: JSONObject,
) : AnalyticsEvent(
    "push_notification_clicked",
    mapOf("notificationPayload" to notificationPayload),
)
