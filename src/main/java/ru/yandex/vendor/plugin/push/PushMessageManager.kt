/*
 * Contract the plugin talks to. Its setters register callbacks that the implementation invokes
 * later, possibly many times. notificationsData and resetNotificationsData read and clear stored
 * notifications, which are string maps with nullable values, and updateState passes the ringing
 * settings.
 */
package ru.yandex.vendor.plugin.push

import android.app.Activity
import android.content.Intent

interface PushMessageManager {
    val notificationsData: List<Map<String, String?>>

    fun setTokenChangedCallback(callback: (String) -> Unit)
    fun setNotificationCallback(onNextNotification: (Map<String, String?>) -> Unit)
    fun setJsBundleDidBecomeActiveCallback(
        activity: Activity,
        jsBundleDidBecomeActiveCallback: (
            storedNotifications: List<Map<String, String?>>,
            clickedNotification: Map<String, String?>?
        ) -> Unit
    )
    fun resetNotificationsData()
    fun subscribeToMessages(tokenCallback: (String) -> Unit)
    fun setLoggerCallback(callback: (List<LogMessage>) -> Unit)
    fun onNewIntent(intent: Intent)
    fun updateState(
        doRingOnNewOrders: Boolean,
        unacceptedOrderIds: List<String>,
        soundMode: String,
        finiteDurationMs: Int
    )
}
