package ru.yandex.vendor.plugin.push

import android.net.Uri

/**
 * Describes one alarm ring; isInfinite defaults to false, so the ring is finite unless stated.
 */
class RingParams(
    /**
     * ID заказа, по которому идёт звонок.
     */
    val orderId: String,

    val orderStatusSound: OrderStatusSound,

    val soundUri: Uri,
    val isInfinite: Boolean = false
)
