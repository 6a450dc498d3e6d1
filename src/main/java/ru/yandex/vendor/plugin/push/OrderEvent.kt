/*
 * Maps event-type strings from JSON to OrderEvent values, returning null for unknown strings
 * instead of throwing.
 */
package ru.yandex.vendor.plugin.push

enum class OrderEvent(val jsonName: String) {
    NEW_ORDER("order_new"),
    ORDER_STATUS_CHANGED("order_changed_status"),
    ORDER_CHANGED_ITEMS("order_changed_items");

    companion object {
        fun fromJsonValue(valueInJson: String): OrderEvent? {
            return values().firstOrNull { event -> event.jsonName == valueInJson }
        }
    }
}
