/*
 * Order statuses, each paired with its JSON name, plus a reverse lookup by that name.
 */
package ru.yandex.vendor.plugin.push

enum class OrderStatus(val jsonName: String) {
    NEW("order_new"),
    ACCEPTED("accepted"),
    REFUSED("refused"),
    READY("ready"),
    GIVEN("given"),
    IN_DELIVERY("in_delivery"),
    RELEASED("released"),
    NO_SHOW("no_show");

    companion object {
        /**
         * Returns null when no name matches, so "new" gives null, since NEW is "order_new".
         */
        fun fromJsonValue(valueInJson: String) : OrderStatus? {
            for (e in values()) {
                if (e.jsonName == valueInJson) return e
            }
            return null
        }
    }
}
