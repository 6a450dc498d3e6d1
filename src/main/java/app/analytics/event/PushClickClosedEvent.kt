package app.analytics.event

/**
 * The main screen view model was cleared.
 */
object PushClickClosedEvent : AnalyticsEvent("push_click_screen_closed", emptyMap())
