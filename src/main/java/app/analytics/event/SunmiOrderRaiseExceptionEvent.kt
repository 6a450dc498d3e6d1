/*
 * Analytics event recording an order's raised exception, keyed by order id, with a numeric code
 * and a message that may be null.
 */
package app.analytics.event

data class SunmiOrderRaiseExceptionEvent(
    private val orderId: String,
    private val code: Int,
    private val message: String?
) : AnalyticsEvent(
    "sunmi_order_raise_exception",
    mapOf("order_id" to orderId, "code" to code, "message" to message)
)
