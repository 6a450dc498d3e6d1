/*
 * Enum pairing each constant with the string name used in JSON.
 */
package ru.yandex.vendor.plugin.push

enum class OrderStatusSound(val jsonName: String) {
    NEW("new"),
    CANCELLED("cancelled"),
    ITEMS_CHANGED("changed")
}
