/*
 * One option line of an order item, parsed by a generated Moshi adapter. Here categoryName is
 * required, while statusCode is null when the code is unknown.
 */
package ru.mimezo.vendor.domain.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.push.ItemChangeType
import print.receipt.formatNumber

@JsonClass(generateAdapter = true)
data class OptionItem(
    @Json(name = "categoryName")
    val categoryName: String,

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
) {
    /**
     * Formatted on every read; being declared in the body, it is not part of equals or copy.
     */
    val formattedSum get() = sum.formatNumber()
}
