/*
 * Analytics event pairing an order id with a returned string result, which may be null.
 */
package app.analytics.event

data class SunmiOrderReturnStringEvent(
    private val orderId: String,
    private val result: String?
) : AnalyticsEvent(
    "sunmi_order_return_string",
    mapOf("order_id" to orderId, "result" to result)
)
