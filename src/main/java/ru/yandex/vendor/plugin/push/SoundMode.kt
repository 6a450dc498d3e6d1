/*
 * Maps a JSON sound-mode string to its enum constant by exact, case-sensitive match on jsonName.
 */
package ru.yandex.vendor.plugin.push

enum class SoundMode(val jsonName: String) {
    INFINITE("infinite"), FINITE("finite");

    companion object {
        /**
         * Returns null when nothing matches, so "Finite" or "INFINITE" yields null.
         */
        fun fromJsonValue(valueInJson: String): SoundMode? =
            SoundMode.values().find {
                it.jsonName == valueInJson
            }
    }
}
