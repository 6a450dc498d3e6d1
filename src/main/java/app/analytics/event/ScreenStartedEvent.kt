package app.analytics.event

/**
 * A screen was started.
 */
object ScreenStartedEvent : AnalyticsEvent("screen_started", emptyMap())
