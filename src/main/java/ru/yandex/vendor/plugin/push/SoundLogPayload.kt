package ru.yandex.vendor.plugin.push

/**
 * Данные для логирования
 */
internal class SoundLogPayload(
    val orderId: String,
    val activeOrderIds: Set<String>,
    val orderStatus: String,
    val soundMode: String,
    val finiteDurationMs: Int,
    val volume: Int,
)
