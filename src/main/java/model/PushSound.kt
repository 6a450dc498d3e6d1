package model

import android.net.Uri
import ru.yandex.vendor.plugin.push.OrderStatusSound

/**
 * One order sound in the queue. A new-order sound is "ready": it rings until the order is taken.
 * A changed or cancelled sound replaces the order's queued sounds and plays once.
 */
data class PushSound(
    val type: OrderStatusSound,
    val id: String,
    val uri: Uri,
) {
    /**
     * The two flags are exact opposites: every sound is either ready or replacing.
     */
    val isReady: Boolean get() = type == OrderStatusSound.NEW
    val isReplacing: Boolean get() = type != OrderStatusSound.NEW
}
