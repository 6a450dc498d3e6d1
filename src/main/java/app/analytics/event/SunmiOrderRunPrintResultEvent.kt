/*
 * Analytics event recording whether the print run for an order succeeded, as an is_success
 * Boolean.
 */
package app.analytics.event

data class SunmiOrderRunPrintResultEvent(
    private val orderId: String,
    private val isSuccess: Boolean,
) : AnalyticsEvent(
    "sunmi_order_run_print_result",
    mapOf("order_id" to orderId, "is_success" to isSuccess)
)
