package ru.mimezo.vendor.presentation.ui.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import ru.mimezo.vendor.R

/**
 * A foreground service with an ongoing notification of its own channel, so the system keeps the
 * app, and with it the order sounds, alive in the background.
 */
class KeepAppAliveForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.keep_alive_channel_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.keep_alive_text))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        return START_STICKY
    }

    companion object {
        private const val CHANNEL_ID = "keep_app_alive"
        private const val NOTIFICATION_ID = 1

        /**
         * Throws when the system refuses the start, for example from the background on Android 12+.
         */
        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, KeepAppAliveForegroundService::class.java))
        }
    }
}
