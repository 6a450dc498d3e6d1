/*
 * Holds the current AnalyticsInfo snapshot and keeps the partner id and WebView user agent in sync
 * with PartnerPreferences. Construction seeds the snapshot from the stored values, an empty screen
 * path and the device SDK level. Each setter replaces the whole snapshot with a copy, so a value
 * read from analyticsInfo never changes later. The partner id and user agent are also written back
 * to preferences, but the screen path lives only in memory.
 */
package ru.mimezo.vendor.analytics

import android.os.Build
import app.analytics.AnalyticsInfo
import app.analytics.AnalyticsManager
import app.data.PartnerPreferences

class AnalyticsInfoManagerImpl(
    private val analyticsInfoPreferences: PartnerPreferences,
) : AnalyticsManager {

    private var info: AnalyticsInfo
    override val analyticsInfo: AnalyticsInfo
        get() = info

    init {
        info = AnalyticsInfo(
            flavor = SERVICE_NAME,
            partnerId = analyticsInfoPreferences.partnerId,
            screenPath = "",
            androidSdkVersion = Build.VERSION.SDK_INT,
            webViewUserAgentMap = parseUserAgent(analyticsInfoPreferences.webViewUserAgent)
        )
    }

    private fun parseUserAgent(userAgent: String): Map<String, String> {
        // substringAfter returns the whole string when the marker is missing, so a user agent
        // without "Build/" yields its text up to the first space; "X Build/QP1A.19; wv)
        // Chrome/90.0 Mobile" gives build "QP1A.19;" and chrome "90.0".
        val build = userAgent.substringAfter("Build/").substringBefore(" ")
        val chrome = userAgent.substringAfter("Chrome/").substringBefore(" ")

        return mapOf(
            "userAgent" to userAgent,
            "build" to build,
            "chrome" to chrome,
        )
    }

    override fun setPartnerId(id: String) {
        info = info.copy(partnerId = id)
        analyticsInfoPreferences.partnerId = info.partnerId
    }

    override fun setScreenPath(screenPath: String) {
        info = info.copy(screenPath = screenPath)
    }

    override fun setUserAgent(userAgent: String) {
        info = info.copy(webViewUserAgentMap = parseUserAgent(userAgent))
        analyticsInfoPreferences.webViewUserAgent = userAgent
    }

    private companion object {
        const val SERVICE_NAME = "eats"
    }
}
