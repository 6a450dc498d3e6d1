/*
 * Maps each OrderStatusSound to its lowercase wire name, such as ITEMS_CHANGED to "items_changed";
 * the exhaustive when forces a branch for every new constant.
 */
package ru.mimezo.vendor.analytics

import ru.yandex.vendor.plugin.push.OrderStatusSound

internal fun OrderStatusSound.toWireName(): String {
    return when (this) {
        OrderStatusSound.NEW -> "new"
        OrderStatusSound.ITEMS_CHANGED -> "items_changed"
        OrderStatusSound.CANCELLED -> "cancelled"
    }
}
