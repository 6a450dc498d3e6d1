/*
 * Order statuses keyed by their JSON names, with a lookup that returns null for unknown names.
 */
package app.push

enum class OrderStatus(val jsonName: String) {
    /**
     * Uses the same "order_new" name as OrderEvent.NEW_ORDER, so one string parses as either enum.
     */
    NEW("order_new"),
    ACCEPTED("accepted"),
    REFUSED("refused"),
    READY("ready"),
    GIVEN("given"),
    IN_DELIVERY("in_delivery"),
    RELEASED("released"),
    NO_SHOW("no_show");

    companion object {
        fun fromJsonName(jsonName: String): OrderStatus? =
            values().find { it.jsonName == jsonName }
    }
}
