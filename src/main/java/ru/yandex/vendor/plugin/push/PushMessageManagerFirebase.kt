/*
 * Delivers Firebase push messages and tokens to the JS side, and feeds order events into a shared
 * AlarmHelper that rings for new orders. Each constructed manager becomes the companion's static
 * instance. The companion entry points onNextNotification and onNewToken deliver straight to that
 * instance's listeners while its activity is visible. Otherwise they buffer into companion state
 * (storedNotifications, newToken) that is replayed on resume, on a new intent or when callbacks
 * are set. AlarmHelper log messages are buffered in the same way until a logger callback exists,
 * under the companion's lock.
 */
package ru.yandex.vendor.plugin.push

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONException
import org.json.JSONObject

class PushMessageManagerFirebase(
    activity: Activity
) : PushMessageManager {

    /**
     * Only the application context is kept as a field; updateState uses it to get or create the
     * shared AlarmHelper.
     */
    private val applicationContext = activity.applicationContext

    /**
     * Receives the data of messages arriving while the activity is visible;
     * setNotificationCallback stores it on the current instance.
     */
    private var notificationListener: ((Map<String, String?>) -> Unit)? = null

    private var newTokenListener: ((String) -> Unit)? = null

    /**
     * Set by initFirebase during init; subscribeToMessages dereferences it with !!, relying on
     * that.
     */
    private var firebaseMessaging: FirebaseMessaging? = null

    /**
     * Internal so the companion's tap handler can reach it through instance; it receives the
     * stored list plus the clicked payload, or null.
     */
    internal var jsBundleDidBecomeActiveCallback:
            ((List<Map<String, String?>>, Map<String, String?>?) -> Unit)? = null

    private var loggerCallback: ((List<LogMessage>) -> kotlin.Unit)? = null

    /**
     * Starts true, becomes true on resume and false on stop; the companion reads it to choose
     * direct delivery or buffering.
     */
    private var isActivityVisible = true
    private val storedLogMessages = mutableListOf<LogMessage>()

    init {
        Log.i("PushManager", "Initialize push plugin")
        // Must come before initNotificationHelper: replacing the instance nulls the shared
        // helpers, so the check there then builds new ones.
        instance = this
        initFirebase(activity)
        startTrackingActivityBecomingVisible(activity)
        initNotificationHelper(activity.applicationContext)
        // From API 26 a service started in the background must be started with
        // startForegroundService; older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(
                Intent(activity.applicationContext, KeepAppAliveForegroundService::class.java).apply {
                    component = ComponentName(
                        activity.applicationContext,
                        KeepAppAliveForegroundService::class.java
                    )
                })
        } else {
            activity.startService(
                Intent(activity.applicationContext, KeepAppAliveForegroundService::class.java).apply {
                    component = ComponentName(
                        activity.applicationContext,
                        KeepAppAliveForegroundService::class.java
                    )
                })
        }
    }

    private fun initFirebase(context: Context) {
        FirebaseApp.initializeApp(context.applicationContext)
        firebaseMessaging = FirebaseMessaging.getInstance()
    }

    private fun startTrackingActivityBecomingVisible(trackedActivity: Activity) {
        trackedActivity.application.registerActivityLifecycleCallbacks(
            EmptyActivityLifecycleCallbacks(trackedActivity, onResume = {
                isActivityVisible = true
                val notification = getClickedNotificationFromActivityIntent(trackedActivity.intent)
                notification.takeIf { jsBundleDidBecomeActiveCallback != null }?.let {
                    // Replays the stored list with a null second argument when the activity was
                    // launched from a push and a callback exists.
                    jsBundleDidBecomeActiveCallback!!.invoke(storedNotifications, null)
                    // Clearing the intent makes the next resume see no push launch, so the same
                    // launch isn't replayed twice.
                    trackedActivity.intent = null
                }
                newToken?.takeIf { newTokenListener != null }?.let {
                    newTokenListener!!.invoke(newToken!!)
                    newToken = null
                }
            }, onStop = {
                isActivityVisible = false
            }))
    }

    override fun subscribeToMessages(tokenCallback: (String) -> Unit) {
        // Failed token requests are ignored: the callback runs only when the task succeeds.
        firebaseMessaging!!.token.addOnCompleteListener { task ->
            if (!task.isSuccessful) return@addOnCompleteListener
            tokenCallback(task.result!!)
        }
    }

    override fun setNotificationCallback(onNextNotification: (Map<String, String?>) -> kotlin.Unit) {
        instance!!.notificationListener = onNextNotification
    }

    override fun setJsBundleDidBecomeActiveCallback(
        activity: Activity,
        jsBundleDidBecomeActiveCallback: (List<Map<String, String?>>, Map<String, String?>?) -> Unit
    ) {
        this.jsBundleDidBecomeActiveCallback = jsBundleDidBecomeActiveCallback
        val newNotification = getClickedNotificationFromActivityIntent(activity.intent)
        // Same list object, not a copy, so the removal below shows in it; e.g. stored ids a and b
        // with b clicked passes [a] and b.
        val notifications = storedNotifications
        storedNotifications.removeAll { notification ->
            notification["id"] == newNotification?.get("id")
        }
        jsBundleDidBecomeActiveCallback.invoke(
            notifications, newNotification
        )
        // The intent is cleared only when it carried a push, so a later resume won't redeliver it.
        if (newNotification != null) activity.intent = null
    }

    override fun setTokenChangedCallback(callback: (String) -> kotlin.Unit) {
        newTokenListener = callback
    }

    override fun setLoggerCallback(callback: (List<LogMessage>) -> kotlin.Unit) = synchronized(Companion) {
        loggerCallback = callback
        // Messages logged before a callback existed are flushed once as a copy, then discarded.
        if (storedLogMessages.isNotEmpty()) {
            loggerCallback!!(storedLogMessages.toList())
            storedLogMessages.clear()
        }
    }

    override fun resetNotificationsData() {
        // Clears the companion-wide list shared by every manager and by the notification tap
        // handler.
        storedNotifications.clear()
    }

    override val notificationsData: List<Map<String, String?>>
        get() = storedNotifications

    /**
     * Does the same pairing as setJsBundleDidBecomeActiveCallback, but tolerates a missing
     * callback and leaves the intent in place.
     */
    override fun onNewIntent(intent: Intent) {
        val newNotification = getClickedNotificationFromActivityIntent(intent)
        val notifications = storedNotifications
        storedNotifications.removeAll { notification ->
            notification["id"] == newNotification?.get("id")
        }
        jsBundleDidBecomeActiveCallback
            ?.invoke(notifications, newNotification)
        newToken?.takeIf { newTokenListener != null }?.let {
            newTokenListener!!.invoke(newToken!!)
            newToken = null
        }
    }

    override fun updateState(
        doRingOnNewOrders: Boolean,
        unacceptedOrderIds: List<String>,
        soundMode: String,
        finiteDurationMs: Int
    ) {
        getAlarmHelper(applicationContext).apply {
            setSoundConfig(doRingOnNewOrders, soundMode, finiteDurationMs)
            // The ids become a set, so duplicate order ids collapse to one.
            updateUnacceptedOrders(unacceptedOrderIds.toSet())
        }
    }

    private fun getClickedNotificationFromActivityIntent(intent: Intent?): Map<String, String>? {
        val extras = intent?.extras
        // A null intent, missing extras or a false or absent flag all yield null.
        val launchedFromPush = intent != null && extras != null &&
                extras.getBoolean("launched_from_push_notification", false)
        return if (launchedFromPush) {
            NotificationHelper.notificationExtrasToPayload(intent!!.extras)
        } else null
    }

    private fun dispose() {
        // Assigning null runs the alarmHelper setter, which disposes the old helper.
        alarmHelper = null
        // The kept notification helper holds the disposed alarm helper, so the next one is built anew
        notificationHelper = null
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        internal var instance: PushMessageManagerFirebase? = null
            /**
             * Replacing the instance disposes the previous one, which clears the shared
             * alarmHelper and notificationHelper, so a new manager starts with fresh ones.
             */
            private set(value) {
                field?.dispose()
                field = value
            }

        @SuppressLint("StaticFieldLeak")
        private var notificationHelper: NotificationHelper? = null
        private fun initNotificationHelper(context: Context) {
            // Created once and kept until a new manager replaces it; later calls are no-ops.
            if (notificationHelper != null) return
            notificationHelper = NotificationHelper(
                applicationContext = context.applicationContext,
                notificationManager = context.applicationContext.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager,
                alarmHelper = getAlarmHelper(context),
                onTapNotification = {
                    val callback = instance?.jsBundleDidBecomeActiveCallback
                    if (callback != null) {
                        callback(storedNotifications, it)
                    }
                }
            )
        }

        /**
         * Held in the companion, so messages received while hidden or with no manager survive
         * until a callback or reset consumes them.
         */
        private val storedNotifications = mutableListOf<Map<String, String>>()

        fun onNextNotification(context: Context, remoteMessage: RemoteMessage) {
            if (instance != null && instance!!.isActivityVisible) {
                Log.i("PushManager", "onNextNotification: Activity is visible")
                instance!!.notificationListener?.invoke(remoteMessage.data)
            } else {
                // Only hidden or manager-less deliveries are stored and shown as system
                // notifications; visible ones go only to the listener.
                storedNotifications.add(remoteMessage.data)
                // Covers a message that arrives before any manager has been constructed.
                if (notificationHelper == null) initNotificationHelper(context)
                notificationHelper!!.onPushMessageReceived(remoteMessage)
            }

            // A missing eventData entry, malformed JSON or absent fields only yield nulls.
            val (orderEvent, orderStatus, orderId) = remoteMessage.data[EVENT_DATA_KEY]
                ?.let { eventData ->
                    val jsonData = try {
                        JSONObject(eventData)
                    } catch (e: JSONException) {
                        null
                    }
                    jsonData?.run {
                        Triple(
                            getStringOrNull("event")?.let { OrderEvent.fromJsonValue(it) },
                            getStringOrNull("orderStatus")?.let { OrderStatus.fromJsonValue(it) },
                            getStringOrNull("orderNr")
                        )
                    }
                }
                ?: Triple(null, null, null)
            Log.i("PushManager", "Show notification (event=$orderEvent; status=$orderStatus; id=$orderId)")
            // The alarm is touched only when the payload carries an order number.
            if (orderId != null) {
                // Either signal counts as new: an absent event with status NEW still calls
                // onNewOrder, and any other combination, nulls included, goes to onOrderIsNotNew.
                if (orderEvent == OrderEvent.NEW_ORDER || orderStatus == OrderStatus.NEW) {
                    getAlarmHelper(context).onNewOrder(orderId)
                } else {
                    getAlarmHelper(context).onOrderIsNotNew(orderId, orderEvent, orderStatus)
                }
            }
        }

        /**
         * Holds the latest undelivered token; a newer one overwrites it.
         */
        private var newToken: String? = null
        fun onNewToken(token: String) {
            if (instance != null && instance!!.isActivityVisible)
                instance?.newTokenListener?.invoke(token)
            else
                newToken = token
        }

        @Synchronized
        private fun addLogMessage(logMessage: LogMessage) {
            // Messages logged while no manager exists are dropped, not buffered.
            if (instance == null) return
            instance!!.storedLogMessages.add(logMessage)
            if (instance!!.loggerCallback != null) {
                // The whole buffer is sent as a copy and then cleared, so with a logger present
                // each call normally sends just the new message.
                instance!!.loggerCallback!!(instance!!.storedLogMessages.toList())
                instance!!.storedLogMessages.clear()
            }
        }

        private var alarmHelper: AlarmHelper? = null
            set(value) {
                // Reassigning an equal helper, as getAlarmHelper does on every call, doesn't
                // dispose it.
                if (field != value) field?.dispose()
                field = value
            }

        /**
         * Creates the helper lazily with addLogMessage as its log sink, then stores it through the
         * setter.
         */
        private fun getAlarmHelper(context: Context): AlarmHelper =
            (alarmHelper ?: AlarmHelper(
                context.applicationContext,
                ::addLogMessage
            )).also { alarmHelper = it }
    }
}

private const val EVENT_DATA_KEY = "eventData"

private fun JSONObject.getStringOrNull(key: String): String? =
    try {
        // getString throws JSONException for a missing key, which is turned into null here.
        getString(key)
    } catch (e: JSONException) {
        null
    }
