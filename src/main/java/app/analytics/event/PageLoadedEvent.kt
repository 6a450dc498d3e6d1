package app.analytics.event

/**
 * A page finished loading without errors.
 */
data class PageLoadedEvent(
    private val url: String?,
) : AnalyticsEvent(
    "page_loaded",
    mapOf("url" to url),
)
