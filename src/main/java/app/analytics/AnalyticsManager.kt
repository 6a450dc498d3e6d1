/*
 * Exposes the current analytics context and setters for its changing fields.
 */
package app.analytics

interface AnalyticsManager {
    val analyticsInfo: AnalyticsInfo
    fun setUserAgent(userAgent: String)
    fun setPartnerId(partnerId: String)
    fun setScreenPath(screenPath: String)
}
