package app.json

import org.json.JSONObject

/**
 * Null when the key is missing or its value is JSON null; other values as their string form.
 */
fun JSONObject.getStringOrNull(key: String): String? =
    if (isNull(key)) null else optString(key)

/**
 * Null when the key is missing or does not hold an object; a string holding a JSON object, as
 * push data carries it, is parsed.
 */
fun JSONObject.getJSONObjectOrNull(key: String): JSONObject? =
    when (val value = opt(key)) {
        is JSONObject -> value
        is String -> runCatching { JSONObject(value) }.getOrNull()
        else -> null
    }
