/*
 * Builds PushSound values for an order: the SoundType's raw name is looked up as a raw resource in
 * the app package, turned into an android.resource URI, and paired with the matching
 * OrderStatusSound.
 */
package rendavel

import android.content.Context
import android.net.Uri
import model.PushSound
import ru.yandex.vendor.plugin.push.OrderStatusSound

class RendaVelFactory(private val context: Context) {
    private fun getRawResourceId(name: String): Int {
        // getIdentifier returns 0 when no raw resource has that name, so the URI then ends in /0.
        return context.resources.getIdentifier(name, "raw", context.packageName)
    }

    private fun getSoundUri(soundName: String): Uri {
        val soundId = getRawResourceId(soundName)
        return Uri.parse("android.resource://${context.packageName}" + "/" + soundId)
    }

    fun createNewOrderSound(orderId: String): PushSound {
        return createSound(orderId, SoundType.NEW_ORDER_SOUND)
    }

    fun createSound(orderId: String, soundName: SoundType): PushSound {
        val uri = getSoundUri(soundName.rawName)
        return when (soundName) {
            SoundType.NEW_ORDER_SOUND -> PushSound(OrderStatusSound.NEW, orderId, uri)
            SoundType.ORDER_CHANGED_SOUND -> PushSound(OrderStatusSound.ITEMS_CHANGED, orderId, uri)
            SoundType.ORDER_CANCELLED_SOUND -> PushSound(OrderStatusSound.CANCELLED, orderId, uri)
        }
    }
}
