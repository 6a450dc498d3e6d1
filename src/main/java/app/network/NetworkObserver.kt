package app.network

import io.reactivex.rxjava3.core.Flowable as e_2

/**
 * start() must run before observeConnected() reports network changes.
 */
interface NetworkObserver {
    fun start()
    fun observeConnected(): e_2<Boolean>
}
