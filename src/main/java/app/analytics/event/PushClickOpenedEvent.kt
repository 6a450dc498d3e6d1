package app.analytics.event

/**
 * The main screen view model was created.
 */
object PushClickOpenedEvent : AnalyticsEvent("push_click_screen_opened", emptyMap())
