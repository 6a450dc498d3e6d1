/*
 * Analytics event named render_process_gone; a null didCrash is sent as the string "null".
 */
package app.analytics.event

data class RenderProcessGoneEvent(
    private val didCrash: Boolean? = null
) : AnalyticsEvent(
    "render_process_gone",
    mapOf("did_crash" to didCrash.toString())
)
