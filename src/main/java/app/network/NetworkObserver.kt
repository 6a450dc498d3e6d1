package app.network

import k6.e_2

/**
 * start() must run before observeConnected() reports network changes.
 */
interface NetworkObserver {
    fun start()
    fun observeConnected(): e_2<Boolean>
}
