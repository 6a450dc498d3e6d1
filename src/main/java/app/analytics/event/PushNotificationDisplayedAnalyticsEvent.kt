/*
 * Analytics event named push_notification_displayed, carrying the whole notification JSON payload
 * under one key.
 */
package app.analytics.event

import org.json.JSONObject

data class PushNotificationDisplayedAnalyticsEvent(
    private val notificationPayload: JSONObject,
) : AnalyticsEvent(
    "push_notification_displayed",
    mapOf("notificationPayload" to notificationPayload),
)
