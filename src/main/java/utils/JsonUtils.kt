package utils

import org.json.JSONObject

/**
 * The object under the key, or null when it is missing or not an object.
 */
fun JSONObject.optJsonObject(key: String): JSONObject? = optJSONObject(key)
