/*
 * Analytics event recording an order's print result: its id, a numeric code and a message that may
 * be null.
 */
package app.analytics.event

data class SunmiOrderPrintResultEvent(
    private val orderId: String,
    private val code: Int,
    private val message: String?
) : AnalyticsEvent(
    "sunmi_order_print_result",
    mapOf("order_id" to orderId, "code" to code, "message" to message)
)
