/*
 * Transport kinds a network is classified into; UNDEFINED is treated as no connection.
 */
package app.network

enum class NetworkType {
    WI_FI,
    CELLULAR,
    ETHERNET,
    UNDEFINED
}
