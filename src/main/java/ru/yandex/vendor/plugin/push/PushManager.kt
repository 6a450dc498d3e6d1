/*
 * Cordova plugin that routes JavaScript actions to a PushMessageManager created in
 * pluginInitialize. Most actions register a callback with the manager. Each later invocation of
 * that callback is turned into JSON and sent on the CallbackContext that registered it, which is
 * kept open for repeated results. The other actions pull stored notifications, clear them, or
 * forward sound settings. pluginInitialize must run before execute or onNewIntent, because both go
 * through the lateinit manager.
 */
package ru.yandex.vendor.plugin.push

import android.content.Intent
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PushManager : CordovaPlugin() {
    /**
     * Reading this before pluginInitialize has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pushMessageManager: PushMessageManager

    override fun pluginInitialize() {
        pushMessageManager = PushMessageManagerFirebase(cordova.activity)
    }

    /**
     * Returns true for the nine listed actions, including setApplicationIconBadgeNumber, which
     * does nothing. Only updateState reads args.
     */
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        when (action) {
            "setNotificationCallback" -> {
                setNotificationCallback(callbackContext)
                return true
            }
            "setApplicationIconBadgeNumber" -> {
                // NOP
                return true
            }
            "resetNotificationsData" -> {
                resetNotificationsData()
                return true
            }
            "setJsBundleDidBecomeActiveCallback" -> {
                setJsBundleDidBecomeActiveCallback(callbackContext)
                return true
            }
            "setLoggerCallback" -> {
                setLoggerCallback(callbackContext)
                return true
            }
            "subscribeToNotifications" -> {
                subscribeToNotifications(callbackContext)
                return true
            }
            "updateState" -> {
                updateState(args)
                return true
            }
            "getNotificationsData" -> {
                getNotificationsData(callbackContext)
                return true
            }
            "setTokenChangedCallback" -> {
                setTokenChangedCallback(callbackContext)
                return true
            }
        }

        // Unknown action names fall through here, and Cordova then reports an invalid action to
        // JavaScript.
        return false
    }

    /**
     * Hands intents delivered to the running activity to the manager.
     */
    override fun onNewIntent(intent: Intent) {
        pushMessageManager.onNewIntent(intent)
    }

    private fun setNotificationCallback(callbackContext: CallbackContext) {
        // Each notification arrives as a separate result on the same kept callback.
        pushMessageManager.setNotificationCallback { notificationPayload: Map<String, String?> ->
            val r = PluginResult(PluginResult.Status.OK, prepareNotificationData(notificationPayload))
            sendPluginResult(callbackContext, r)
        }
    }

    private fun subscribeToNotifications(callbackContext: CallbackContext) {
        // The token is sent as a plain string result.
        pushMessageManager.subscribeToMessages { token: String ->
            val r = PluginResult(PluginResult.Status.OK, token)
            sendPluginResult(callbackContext, r)
        }
    }

    private fun setJsBundleDidBecomeActiveCallback(callbackContext: CallbackContext) {
        val activity = cordova.activity
        // Replies with {"stored": [...], "clicked": {...}}. "clicked" is an empty object when no
        // clicked notification is passed.
        pushMessageManager.setJsBundleDidBecomeActiveCallback(
            activity
        ) { notifications, activeNotification ->
            val callback = JSONObject()
            val stored = JSONArray()
            // Stored items are converted before the try, so a JSONException from one of them is
            // not caught here.
            for (notification in notifications) {
                stored.put(prepareNotificationData(notification))
            }
            try {
                callback.put("stored", stored)
                // The clicked notification is converted inside the try. If its eventData fails to
                // parse, "stored" is already set but "clicked" is left out.
                val clickedObj = activeNotification?.let { prepareNotificationData(it) } ?: JSONObject()
                callback.put("clicked", clickedObj)
            } catch (e: JSONException) {
                // whatever was filled in so far is still sent
            }
            val r = PluginResult(PluginResult.Status.OK, callback)
            sendPluginResult(callbackContext, r)
        }
    }

    /**
     * Copies the map into a JSONObject. Only the "eventData" value is parsed as a nested JSON
     * object; other values stay strings. For example, {"eventData":"{\"a\":1}","id":"5"} becomes
     * {"eventData":{"a":1},"id":"5"}. Malformed eventData text throws JSONException.
     */
    private fun prepareNotificationData(data: Map<String, String?>): JSONObject {
        return JSONObject(data.mapValues { (k, v) ->
            if (k == "eventData") JSONObject(v) else v
        })
    }

    private fun resetNotificationsData() {
        pushMessageManager.resetNotificationsData()
    }

    /**
     * Sends the manager's current stored notifications as one JSON array, which is empty when
     * nothing is stored.
     */
    private fun getNotificationsData(callbackContext: CallbackContext) {
        val result = JSONArray()
        for (data in pushMessageManager.notificationsData) {
            result.put(prepareNotificationData(data))
        }

        val r = PluginResult(PluginResult.Status.OK, result)
        sendPluginResult(callbackContext, r)
    }

    private fun setTokenChangedCallback(callbackContext: CallbackContext) {
        pushMessageManager.setTokenChangedCallback { token: String ->
            val r = PluginResult(PluginResult.Status.OK, token)
            sendPluginResult(callbackContext, r)
        }
    }

    private fun setLoggerCallback(callbackContext: CallbackContext) {
        // Each batch of log messages is delivered as a single JSON array of objects.
        pushMessageManager.setLoggerCallback { logMessages ->
            val result = logMessages.map { lm ->
                mapLogMessageToJsonObject(lm)
            }
            val r = PluginResult(PluginResult.Status.OK, JSONArray(result))
            sendPluginResult(callbackContext, r)
        }
    }

    private fun mapLogMessageToJsonObject(logMessage: LogMessage): JSONObject {
        return JSONObject().apply {
            put("event", logMessage.event)
            put("level", logMessage.level)
            put("payload", mapSoundLogPayloadToJsonObject(logMessage.payload))
            put("timestamp", logMessage.timestamp)
        }
    }

    private fun mapSoundLogPayloadToJsonObject(soundLogPayload: SoundLogPayload): JSONObject {
        return JSONObject().apply {
            put("orderId", soundLogPayload.orderId)
            put("activeOrderIds", JSONArray(soundLogPayload.activeOrderIds))
            put("orderStatus", soundLogPayload.orderStatus)
            put("soundMode", soundLogPayload.soundMode)
            // finiteDurationMs and volume are sent as their toString text rather than as JSON
            // numbers.
            put("finiteDurationMs", soundLogPayload.finiteDurationMs.toString())
            put("volume", soundLogPayload.volume.toString())
        }
    }

    private fun updateState(args: JSONArray) {
        // args[0] must be an object with a Boolean "ringOnNewOrders", an array
        // "unacceptedOrdersIds", a String "soundMode" and an Int "finiteDurationMs". A missing key
        // throws JSONException, and a different type throws ClassCastException. For example,
        // 3000.5 for the duration fails the Int cast.
        val state = args[0] as JSONObject
        val shouldRingOnNewOrders = state["ringOnNewOrders"] as Boolean
        val unacceptedOrdersIds = toList(state["unacceptedOrdersIds"] as JSONArray)
        val soundMode = state["soundMode"] as String
        val finiteDurationMs = state["finiteDurationMs"] as Int
        pushMessageManager.updateState(shouldRingOnNewOrders, unacceptedOrdersIds, soundMode, finiteDurationMs)
    }

    private fun sendPluginResult(callbackContext: CallbackContext, r: PluginResult) {
        // Without keepCallback, Cordova drops the JavaScript callback after the first result, so
        // later notifications, tokens or logs on this context would not arrive.
        r.keepCallback = true
        callbackContext.sendPluginResult(r)
    }
}
