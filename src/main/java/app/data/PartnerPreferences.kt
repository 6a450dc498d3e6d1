/*
 * Exposes two string settings kept in shared preferences; an unset key reads as an empty string,
 * and writes are applied asynchronously through apply().
 */
package app.data

import android.content.SharedPreferences

class PartnerPreferences(private val sharedPreferences: SharedPreferences) {

    var partnerId: String
        get() = sharedPreferences.getString("partnerId", "") ?: ""
        set(partnerId) {
            sharedPreferences.edit().putString("partnerId", partnerId).apply()
        }

    var webViewUserAgent: String
        get() = sharedPreferences.getString("webViewUserAgent", "") ?: ""
        set(userAgent) {
            sharedPreferences.edit().putString("webViewUserAgent", userAgent).apply()
        }
}
