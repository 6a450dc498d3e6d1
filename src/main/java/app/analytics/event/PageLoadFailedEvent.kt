package app.analytics.event

/**
 * A page finished loading with an error.
 */
data class PageLoadFailedEvent(
    private val url: String?,
) : AnalyticsEvent(
    "page_load_failed",
    mapOf("url" to url),
)
