/*
 * Analytics event named removed_from_queue, recording the four strings id, type, by and queue
 * under keys of the same names.
 */
package app.analytics.event

data class RemovedFromQueueAnalyticsEvent(
    private val id: String,
    private val type: String,
    private val by: String,
    private val queue: String,
) : AnalyticsEvent(
    "removed_from_queue",
    mapOf(
        "id" to id,
        "type" to type,
        "by" to by,
        "queue" to queue,
    )
)
