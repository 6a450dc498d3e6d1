/*
 * Immutable snapshot of app context attached to error reports.
 */
package app.analytics

data class AnalyticsInfo(
    val flavor: String,
    val partnerId: String,
    val screenPath: String,
    val androidSdkVersion: Int,
    val webViewUserAgentMap: Map<String, String>
)
