package ru.mimezo.vendor.presentation.ui.service

import app.push.PushMessage
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import repository.MessagingRepository
import repository.TokenRepository
import ru.mimezo.vendor.Application

/**
 * Receives pushes and new tokens from Firebase Cloud Messaging. The push data becomes a
 * PushMessage, its "eventData" parsed as an object, and goes to the messaging repository.
 */
class FirebasePushService : FirebaseMessagingService() {

    lateinit var messagingRepository: MessagingRepository
    lateinit var tokenRepository: TokenRepository

    override fun onCreate() {
        super.onCreate()
        (application as Application).inject(this)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = JSONObject()
        message.data.forEach { (key, value) ->
            data.put(key, if (key == EVENT_DATA_KEY) runCatching { JSONObject(value) }.getOrDefault(value) else value)
        }
        messagingRepository.onMessage(PushMessage(data))
    }

    override fun onNewToken(token: String) {
        tokenRepository.saveToken(token)
    }

    private companion object {
        const val EVENT_DATA_KEY = "eventData"
    }
}
