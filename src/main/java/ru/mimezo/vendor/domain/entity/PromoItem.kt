/*
 * Holds a named promo with an optional discount, read from JSON through a generated Moshi adapter.
 */
package ru.mimezo.vendor.domain.entity

import print.receipt.formatNumber

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PromoItem(
    @Json(name = "promoName") val promoName : String,
    @Json(name = "promoDiscount") val promoDiscount : Double?,
) {
    /**
     * A missing discount becomes the placeholder "-", so the caller always gets text.
     */
    fun formatPromoDiscount(): String = promoDiscount?.formatNumber() ?: "-"
}
