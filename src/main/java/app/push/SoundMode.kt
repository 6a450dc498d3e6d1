/*
 * Ringing modes keyed by their JSON names, with a predicate for each mode and a lookup that
 * returns null for unknown names.
 */
package app.push

enum class SoundMode(val jsonName: String) {
    FINITE("finite"),
    INFINITE("infinite");

    fun isFinite(): Boolean = this == FINITE
    fun isInfinite(): Boolean = this == INFINITE

    /** Both known modes ring. */
    fun isEnabled(): Boolean = isFinite() || isInfinite()

    companion object {
        fun fromJsonName(jsonName: String): SoundMode? = values().find { it.jsonName == jsonName }
    }
}
