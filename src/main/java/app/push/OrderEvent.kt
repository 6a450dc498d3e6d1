/*
 * Push event kinds keyed by their JSON names; fromJsonName scans the values and returns null for
 * any unknown name.
 */
package app.push

enum class OrderEvent(val jsonName: String) {
    NEW_ORDER("order_new"),
    ORDER_STATUS_CHANGED("order_changed_status"),
    ORDER_CHANGED_ITEMS("order_changed_items");

    companion object {
        fun fromJsonName(jsonName: String): OrderEvent? =
            values().find { it.jsonName == jsonName }
    }
}
