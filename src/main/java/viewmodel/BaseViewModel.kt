package viewmodel

import androidx.lifecycle.ViewModel
import app.analytics.ErrorInfo
import app.analytics.MetricsSetup
import app.analytics.event.DebugErrorEvent
import app.webview.bridge.ErrorCode
import app.router.AppRouter
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

abstract class BaseViewModel(
    protected val router: AppRouter,
    private val analyticsLogger: MetricsSetup,
) : ViewModel() {

    /**
     * Disposables are released before super.onCleared so subscriptions stop while the view model
     * is still intact.
     */
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    // Adds this disposable to the ones released when the view model is cleared
    protected fun Disposable.track(): Disposable =
        this.addTo(disposables)

    fun onLowMemory() {
        analyticsLogger.reportEvent(DebugErrorEvent("low memory"))
    }

    fun onTrimMemory(level: Int) {
        analyticsLogger.reportEvent(DebugErrorEvent("trim memory $level"))
    }

    fun reportError(errorType: ErrorCode, throwable: Throwable) {
        analyticsLogger.reportError(
            ErrorInfo(
                errorType.jsonName,
                throwable.message,
                throwable
            )
        )
    }

    /**
     * Helper method to simplify subscription of an observable
     * @param upstream - Observable to subscribe to
     * @param onNext - Function(T) -> Unit where T is a upstream type
     * @param onComplete - Function() -> Unit to be invoked on observable completion. Default is no-op
     */
    protected fun <T : Any> Flowable<T>.subscribeTo(
        onNext: ((t: T) -> Unit),
        onComplete: () -> Unit = {}
    ) {
        // Errors from the stream are reported as RX_ERROR rather than thrown, and the subscription
        // is tracked so it is released on clear.
        subscribeBy(
            { throwable: Throwable -> reportError(ErrorCode.RX_ERROR, throwable) },
            onComplete,
            onNext
        ).track()
    }
}
