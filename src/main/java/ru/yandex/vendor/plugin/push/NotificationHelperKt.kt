/*
 * Holds the broadcast action that NotificationHelper registers its click receiver for.
 */
@file:JvmName("NotificationHelperKt")

package ru.yandex.vendor.plugin.push

internal const val NOTIFICATION_CLICK_INTENT_ACTION = "ru.mimezo.vendor.PUSH_NOTIFICATION_CLICK"
