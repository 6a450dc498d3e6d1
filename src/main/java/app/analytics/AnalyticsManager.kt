package app.analytics

/**
 * Mutable source of the context that getAnalyticsInfo returns.
 */
interface AnalyticsManager {
    fun setFlavor(flavor: String)
    fun getAnalyticsInfo(): AnalyticsInfo
    fun setPartnerId(partnerId: String)
    fun setScreenPath(screenPath: String)
}
