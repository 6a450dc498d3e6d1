/*
 * Relays page-print requests as Unit signals through a PublishProcessor; requests made while
 * nothing subscribes to observePrintRequests are lost, and later ones are buffered for slow
 * subscribers.
 */
package app.web

import io.reactivex.rxjava3.processors.PublishProcessor
import io.reactivex.rxjava3.core.Flowable

class PrintWebViewPageInteractor {
    private val printWebViewPageProcessor: PublishProcessor<Unit> = PublishProcessor.create()

    fun observePrintRequests(): Flowable<Unit> {
        return printWebViewPageProcessor.onBackpressureBuffer()
    }

    fun requestPrint() {
        printWebViewPageProcessor.onNext(Unit)
    }
}
