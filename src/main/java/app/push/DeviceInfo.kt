/*
 * Immutable device and app description; data class equality compares all eight string fields.
 */
package app.push

data class DeviceInfo(
    val deviceId: String,
    val appName: String,
    val appVersion: String,
    val platform: String,
    val pushNotificationChannel: String,
    val osVersion: String,
    val manufacturer: String,
    val model: String,
)
