/*
 * Maps each NetworkType to a lowercase string name; the exhaustive when means a new constant will
 * not compile without a branch.
 */
package ru.mimezo.vendor.analytics

import app.network.NetworkType

internal fun NetworkType.toWireName(): String = when (this) {
    NetworkType.WI_FI -> "wi_fi"
    NetworkType.CELLULAR -> "cellular"
    NetworkType.ETHERNET -> "ethernet"
    NetworkType.UNDEFINED -> "undefined"
}
