/*
 * One order line with its nested options, parsed by a generated Moshi adapter. Unlike OptionItem,
 * categoryName may be null, and weight is optional text. The options list must be present in the
 * JSON, though it may be empty.
 */
package ru.mimezo.vendor.domain.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.push.ItemChangeType
import print.receipt.formatNumber

@JsonClass(generateAdapter = true)
data class OrderItem(
    @Json(name = "categoryName")
    val categoryName: String?,

    @Json(name = "statusCode")
    val statusCode: ItemChangeType?,

    @Json(name = "statusLabel")
    val statusLabel: String,

    @Json(name = "name")
    val name: String,

    @Json(name = "quantity")
    val quantity: Int,

    @Json(name = "sum")
    val sum: Double,

    @Json(name = "weight")
    val weight: String?,

    @Json(name = "options")
    val options: List<OptionItem>,
) {
    /**
     * Recomputed on each read, and excluded from the data class's equals, hashCode and copy.
     */
    val formattedSum get() = sum.formatNumber()
}
