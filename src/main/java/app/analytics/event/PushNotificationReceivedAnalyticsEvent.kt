/*
 * Analytics event named push_notification_received, passing the raw notification JSONObject as its
 * single parameter.
 */
package app.analytics.event

import org.json.JSONObject

data class PushNotificationReceivedAnalyticsEvent(
    private val notificationPayload: JSONObject,
) : AnalyticsEvent(
    "push_notification_received",
    mapOf("notificationPayload" to notificationPayload),
)
