/*
 * Holds alert-ringing settings parsed from a JSON object: the unaccepted order ids, whether new
 * orders ring, the sound mode and a finite duration in milliseconds.
 */
package app.push

import org.json.JSONObject

data class PlaybackState(
    val unacceptedOrdersIds: List<String>,
    val ringOnNewOrders: Boolean,
    val soundMode: SoundMode,
    val finiteDurationMs: Int
) {
    companion object {
        /**
         * Missing keys make the JSONObject getters throw. An unknown soundMode throws
         * IllegalArgumentException. ringOnNewOrders is read as text and is true only for "true",
         * ignoring case.
         */
        fun fromJson(jsonObject: JSONObject): PlaybackState = PlaybackState(
            unacceptedOrdersIds = jsonObject.getJSONArray("unacceptedOrdersIds")
                .let { json -> Array(json.length()) { json.getString(it) }.toList() },
            ringOnNewOrders = jsonObject.getString("ringOnNewOrders").toBoolean(),
            finiteDurationMs = jsonObject.getInt("finiteDurationMs"),
            soundMode = SoundMode.fromJsonName(jsonObject.getString("soundMode"))
                ?: throw IllegalArgumentException("")
        )
    }
}
