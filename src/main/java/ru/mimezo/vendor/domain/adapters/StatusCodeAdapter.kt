/*
 * Moshi adapter that maps an ItemChangeType to and from its code string.
 */
package ru.mimezo.vendor.domain.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import app.push.ItemChangeType

class StatusCodeAdapter {

    @FromJson
    fun fromJson(value: String): ItemChangeType? {
        // An unknown code becomes null instead of throwing, which the nullable statusCode fields
        // accept.
        return ItemChangeType.values().firstOrNull { it.code == value }
    }

    @ToJson
    fun toJson(type: ItemChangeType): String {
        return type.code
    }
}
