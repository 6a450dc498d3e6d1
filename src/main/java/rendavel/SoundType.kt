/*
 * Maps each order sound kind to the raw resource name RendaVelFactory looks up.
 */
package rendavel

enum class SoundType(val rawName: String) {
    NEW_ORDER_SOUND("new_order"),
    ORDER_CHANGED_SOUND("order_changed"),
    ORDER_CANCELLED_SOUND("order_cancelled")
}
