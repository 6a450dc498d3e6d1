package ru.mimezo.vendor.analytics

import ru.yandex.vendor.plugin.push.OrderStatusSound as RendaVelType

/**
 * Wire names for push sound types, used as the entity type in serialized queues.
 */
internal fun RendaVelType.toWireName(): String {
    return when (this) {
        RendaVelType.NEW -> "new"
        RendaVelType.ITEMS_CHANGED -> "items_changed"
        RendaVelType.CANCELLED -> "cancelled"
    }
}
