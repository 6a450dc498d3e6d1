package app.analytics.event

/**
 * Notifications are shown: the app went to the background.
 */
object PushEnabledEvent : AnalyticsEvent("push_enabled", emptyMap())
