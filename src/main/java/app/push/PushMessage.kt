/*
 * Wraps a push payload and reads, once at construction, the notification body and the order id,
 * event and status from its eventData block. If eventData is absent, all three order fields are
 * null. A null body becomes an empty string. getNotificationSound turns the event and status pair
 * into a sound type, or null.
 */
package app.push

import app.json.getJSONObjectOrNull
import app.json.getStringOrNull
import java.io.Serializable
import org.json.JSONObject
import rendavel.SoundType

data class PushMessage(val data: JSONObject) : Serializable {
    val notificationBody: String = data.getStringOrNull("notification_body") ?: ""
    private val eventData = data.getJSONObjectOrNull("eventData")
    /**
     * An unrecognized event name maps to null here, so on its own it selects no sound.
     */
    private val event = eventData?.getStringOrNull("event")?.let { OrderEvent.fromJsonName(it) }
    private val orderStatus = eventData?.getStringOrNull("orderStatus")?.let { OrderStatus.fromJsonName(it) }
    val orderId: String? = eventData?.getStringOrNull("orderId")

    fun getNotificationSound(): SoundType? = when {
        // A NEW status wins over any event: event order_changed_items with status order_new still
        // gives NEW_ORDER_SOUND. The cancel sound needs both the status-change event and REFUSED.
        orderStatus == OrderStatus.NEW || event == OrderEvent.NEW_ORDER -> SoundType.NEW_ORDER_SOUND
        event == OrderEvent.ORDER_CHANGED_ITEMS -> SoundType.ORDER_CHANGED_SOUND
        event == OrderEvent.ORDER_STATUS_CHANGED && orderStatus == OrderStatus.REFUSED -> SoundType.ORDER_CANCELLED_SOUND
        else -> null
    }
}
