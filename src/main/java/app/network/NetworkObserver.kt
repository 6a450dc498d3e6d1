/*
 * Contract for starting connectivity tracking and then observing the connected state as a boolean
 * stream.
 */
package app.network

import io.reactivex.rxjava3.core.Flowable

interface NetworkObserver {
    fun start()
    fun observeConnected(): Flowable<Boolean>
}
