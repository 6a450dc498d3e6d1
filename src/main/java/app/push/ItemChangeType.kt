/*
 * Enumerates the four item change kinds, each paired with a lowercase code string.
 */
package app.push

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class ItemChangeType constructor(val code: String) {
    REMOVED("removed"),
    REPLACEMENT("replacement"),
    CHANGED("changed"),
    UNDEFINED("undefined")
}
