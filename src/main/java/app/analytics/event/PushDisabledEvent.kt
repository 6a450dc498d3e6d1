package app.analytics.event

/**
 * Notifications are not shown: the app came to the foreground.
 */
object PushDisabledEvent : AnalyticsEvent("push_disabled", emptyMap())
