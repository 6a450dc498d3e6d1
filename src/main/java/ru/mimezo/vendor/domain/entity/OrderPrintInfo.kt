/*
 * Describes one order for printing: label and value strings, the item and promo lists, the
 * currency and the total, parsed from JSON by a Moshi adapter generated at build time. Only the
 * total has behaviour, and it is formatted through formatNumber.
 */
package ru.mimezo.vendor.domain.entity

import print.receipt.formatNumber

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter rejects JSON where any non-null property is missing or null. Only the
 * courier fields, the promo fields and the currency code may be absent.
 */
@JsonClass(generateAdapter = true)
data class OrderPrintInfo(
    @Json(name = "serviceName") val serviceName : String,
    @Json(name = "createOrderData") val createOrderData : String,
    @Json(name = "orderNumber") val orderNumber : String,
    @Json(name = "restaurantName") val restaurantName : String,
    @Json(name = "prepareToTimeLabel") val prepareToTimeLabel : String,
    @Json(name = "prepareToTime") val prepareToTime : String,
    @Json(name = "courierNameLabel") val courierNameLabel : String?,
    @Json(name = "courierName") val courierName : String?,
    @Json(name = "countOfCutleryLabel") val countOfCutleryLabel : String,
    @Json(name = "countOfCutlery") val countOfCutlery : String,
    @Json(name = "orderCommentLabel") val orderCommentLabel : String,
    @Json(name = "orderComment") val orderComment : String,
    @Json(name = "orderList") val orderList : List<OrderItem>,
    @Json(name = "orderPromosLabel") val orderPromosLabel : String?,
    @Json(name = "orderPromos") val orderPromos : List<PromoItem>?,
    @Json(name = "orderCurrencyCode") val orderCurrencyCode : String?,
    @Json(name = "orderTotalCostLabel") val orderTotalCostLabel : String,
    @Json(name = "orderTotalCost") val orderTotalCost : Double,
) {
    fun formatOrderTotalCost(): String = orderTotalCost.formatNumber()
}
