/*
 * Turns push data messages into system notifications and reacts to notification-click broadcasts.
 * onPushMessageReceived builds a notification only when the data carries a body. The whole data
 * map is copied as extras onto a launch-activity PendingIntent. The constructor registers a
 * non-exported receiver for the click action, which relaunches the app and passes the intent's
 * String extras to onNotificationClick. Notification ids and request codes come from companion
 * counters shared by every instance.
 */
package ru.yandex.vendor.plugin.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.RemoteMessage

class NotificationHelper(
    private val applicationContext: Context,
    private val notificationManager: NotificationManager,
    private val alarmHelper: AlarmHelper,
    private val onNotificationClick: (payload: Map<String, String>) -> Unit
) {

    init {
        // Relaunches the launcher activity, then hands only the String extras to the callback. The
        // !! throws if the package has no launch intent.
        val notificationClickReceiver = NotificationClickReceiver { intent ->
            applicationContext.startActivity(
                applicationContext
                    .packageManager
                    .getLaunchIntentForPackage(applicationContext.packageName)!!
            )
            onNotificationClick.invoke(notificationExtrasToPayload(intent.extras))
        }
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts with this action from reaching the
        // receiver.
        ContextCompat.registerReceiver(
            applicationContext,
            notificationClickReceiver,
            IntentFilter()
                .apply {
                    addAction(NOTIFICATION_CLICK_INTENT_ACTION)
                },
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    fun onPushMessageReceived(message: RemoteMessage) {
        // Only the data payload is read, so a message without notification_body is logged and
        // dropped.
        val messageBody = message.data[NOTIFICATION_BODY_KEY]
        if (messageBody == null) {
            Log.i("PushManager", "DO NOT Show notification")
        } else {
            showNotification(messageBody, message.data)
        }
    }

    private fun showNotification(body: String, data: Map<String, String>) {
        val notification = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)
            .setContentText(body)
            .setContentTitle(
                applicationContext.getString(
                    applicationContext.resources.getIdentifier(
                        "app_name",
                        "string",
                        applicationContext.packageName
                    )
                )
            )
            .setSmallIcon(
                applicationContext.resources.getIdentifier(
                    "ic_launcher",
                    "mipmap",
                    applicationContext.packageName
                )
            )
            .setContentIntent(createClickIntent(data))
            .setAutoCancel(true)
            .build()

        // On API 26+ a channel must exist before posting, and creating the same channel id again
        // does not add a second channel.
        createChannel()
        notificationManager.notify(getNotificationId(), notification)
    }

    private fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH,
                )
            )
        }
    }

    private fun createClickIntent(data: Map<String, String>): PendingIntent {
        // A fresh request code keeps each notification's extras apart. With FLAG_CANCEL_CURRENT, a
        // matching earlier PendingIntent with the same code is cancelled and replaced once the
        // counter wraps.
        return PendingIntent.getActivity(
            applicationContext,
            getNotificationClickRequestCode(),
            applicationContext
                .packageManager
                .getLaunchIntentForPackage(applicationContext.packageName)!!.apply {
                    // Every data entry, notification_body included, becomes a String extra, plus a
                    // Boolean marker.
                    data.forEach { entry -> putExtra(entry.key, entry.value) }
                    putExtra(LAUNCHED_FROM_PUSH_NOTIFICATION_EXTRA, true)
                },
            PendingIntent.FLAG_CANCEL_CURRENT,
        )
    }

    companion object {
        private const val NOTIFICATION_CHANNEL_ID = "push_messages"
        private const val NOTIFICATION_CHANNEL_NAME = "Push notifications"
        private const val NOTIFICATION_BODY_KEY = "notification_body"
        private var notificationId = 1_000_000
        /**
         * Increments first, then wraps: calls return 1_000_001 up to 2_000_000. At 2_000_000 the
         * next call reaches 2_000_001 and returns 1_000_000.
         */
        private fun getNotificationId(): Int {
            notificationId++
            if (notificationId > 2_000_000) {
                notificationId = 1_000_000
            }
            return notificationId
        }

        private var notificationClickRequestCode = 1_000
        /**
         * Same wrap scheme over 1_000..2_000, a cycle of 1001 codes.
         */
        private fun getNotificationClickRequestCode(): Int {
            notificationClickRequestCode++
            if (notificationClickRequestCode > 2_000) {
                notificationClickRequestCode = 1_000
            }
            return notificationClickRequestCode
        }

        const val LAUNCHED_FROM_PUSH_NOTIFICATION_EXTRA = "launched_from_push_notification"

        /**
         * Keeps only String-valued entries and gives an empty map for a null bundle. For example,
         * the Boolean launched_from_push_notification extra is dropped.
         */
        fun notificationExtrasToPayload(bundle: Bundle?): Map<String, String> =
            bundle?.keySet()?.mapNotNull { key ->
                (bundle.get(key) as? String)?.let { entryValue ->
                    key to entryValue
                }
            }?.toMap() ?: emptyMap()
    }
}
