package app.data

import android.content.SharedPreferences

class PartnerPreferences(private val sharedPreferences: SharedPreferences) {

    /**
     * Reads return an empty string, never null, when nothing is stored.
     */
    val partnerId: String
        get() = sharedPreferences.getString("partnerId", "") ?: ""

    val webViewUserAgent: String
        get() = sharedPreferences.getString("webViewUserAgent", "") ?: ""

    fun setPartnerId(partnerId: String) {
        // apply() writes asynchronously; the in-memory value is visible to the getter at once.
        sharedPreferences.edit().putString("partnerId", partnerId).apply()
    }

    fun setWebViewUserAgent(userAgent: String) {
        sharedPreferences.edit().putString("webViewUserAgent", userAgent).apply()
    }
}
