/*
 * Carries the partner id from JSON, and Moshi rejects it if missing or null.
 */
package ru.mimezo.vendor.domain.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInfo(@Json(name = "partnerId") val partnerId: String)
