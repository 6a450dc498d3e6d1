package app.analytics.event

/**
 * The web app URL was handed to the WebView.
 */
data class UrlLoadedEvent(
    private val url: String,
) : AnalyticsEvent(
    "url_loaded",
    mapOf("url" to url),
)
