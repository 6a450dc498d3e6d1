/*
 * Moshi wire form of one item: its id and type.
 */
package ru.mimezo.vendor.analytics

import com.squareup.moshi.Json

internal data class Entity(
    @Json(name = "id")
    val id: String,
    @Json(name = "type")
    val type: String,
)
