/*
 * Analytics event reporting whether the printer service is connected, as a Boolean parameter.
 */
package app.analytics.event

data class SunmiConnectionEvent(
    private val isConnected: Boolean
) : AnalyticsEvent(
    "sunmi_service_conection",
    mapOf("is_cconected" to isConnected)
)
