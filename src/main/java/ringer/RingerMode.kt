/*
 * Ringer states with their vibrate and ring permissions and JSON names.
 */
package ringer

enum class RingerMode(
    val canVibrate: Boolean,
    val canRing: Boolean,
    val jsonName: String
) {
    VIBRATION_AND_RING(true, true, "vibration_and_ring"),
    VIBRATION_ONLY(true, false, "vibration_only"),
    SILENT(false, false, "silent"),
    /**
     * Unresolved state permits both.
     */
    UNKNOWN(true, true, "unknown"),
}
