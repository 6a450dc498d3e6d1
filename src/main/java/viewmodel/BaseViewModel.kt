package viewmodel

import androidx.lifecycle.ViewModel
import app.analytics.ErrorInfo
import app.analytics.MetricsSetup
import app.webview.bridge.ErrorCode
import navigation.Router

abstract class BaseViewModel(
    protected val router: Router,
    private val analyticsLogger: MetricsSetup,
) : ViewModel() {

    /**
     * Disposables are released before super.onCleared so subscriptions stop while the view model
     * is still intact.
     */
    private val disposables = l6.a_2()

    override fun onCleared() {
        disposables.d()
        super.onCleared()
    }

    // Adds this disposable to the ones released when the view model is cleared
    protected fun l6.c_2.track(): l6.c_2 =
        y6.a_2.a(this, disposables)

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
    protected fun <T : Any> subscribe(
        upstream: k6.e_2<T>,
        onNext: ((t: T) -> Unit),
        onComplete: () -> Unit = {}
    ) {
        // Errors from the stream are reported as RX_ERROR rather than thrown, and the subscription
        // is tracked so it is released on clear.
        y6.c_2.d(
            upstream,
            { throwable: Throwable -> reportError(ErrorCode.RX_ERROR, throwable) },
            onComplete,
            onNext
        ).track()
    }
}
