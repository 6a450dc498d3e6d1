/*
 * Backs the push-click screen. It maps a clicked push message into a web event, sends it through
 * the web communication interactor, and logs opened, started, clicked, closed, response-code and
 * error events. It also offers navigation back or to home. The opened event is reported when the
 * model is constructed, and the closed event when it is cleared.
 */
package app.web2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.MetricsSetup
import app.analytics.ErrorInfo
import app.analytics.event.MessageClickedEvent
import app.analytics.event.PushClickClosedEvent
import app.analytics.event.PushClickOpenedEvent
import app.analytics.event.ResponseCodeEvent
import app.analytics.event.ScreenStartedEvent
import app.events.PushClickedEventMapper
import app.home.HomeScreen
import app.push.PushMessage
import app.router.AppRouter
import app.web.WebCommunicationInteractor
import app.webview.bridge.ErrorCode
import io.reactivex.rxjava3.core.Completable
import org.json.JSONException
import ru.mimezo.vendor.BuildConfig
import viewmodel.BaseViewModel

/**
 * Forwards clicked push messages to the web page and logs the screen's analytics events.
 */
public class PushClickViewModel(
    router: AppRouter,
    private val analyticsLogger: MetricsSetup,
    private val webCommunicationInteractor: WebCommunicationInteractor,
    private val pushMessageClickedEventMapper: PushClickedEventMapper,
) : BaseViewModel(router, analyticsLogger) {

    private val clickedState: MutableLiveData<Boolean> = MutableLiveData(false)
    val clicked: LiveData<Boolean> = clickedState

    /** The debug button and panel are there in debug builds only. */
    val debugSettingsVisible: LiveData<Boolean> = MutableLiveData(BuildConfig.DEBUG)

    /**
     * The mapper is called eagerly, before subscribing, so anything it throws reaches the caller
     * rather than the error callback.
     */
    @Throws(JSONException::class)
    public fun onPushMessageClicked(message: PushMessage) {
        // The click is logged only after sending completes; if sending fails, the error is
        // reported instead.
        webCommunicationInteractor.sendMessageToWeb(pushMessageClickedEventMapper(message))
            .andThen(
                Completable.fromAction {
                    // fromAction defers this call until the send Completable has completed.
                    trackMessageClicked(message)
                }
            )
            .subscribe({}, { reportError(ErrorCode.RX_ERROR, it) })
    }

    private fun trackMessageClicked(message: PushMessage) {
        analyticsLogger.reportEvent(MessageClickedEvent(message.data))
    }

    override fun onCleared() {
        // The closed event is reported before super.onCleared runs.
        analyticsLogger.reportEvent(PushClickClosedEvent)
        super.onCleared()
    }

    init {
        analyticsLogger.reportEvent(PushClickOpenedEvent)
    }

    /**
     * Always returns true after asking the router to go back.
     */
    fun goBack(): Boolean {
        router.goBack()
        return true
    }

    fun logStart() {
        analyticsLogger.reportEvent(ScreenStartedEvent)
    }

    fun openHome() {
        router.navigateTo(HomeScreen.create())
    }

    /**
     * Reports under the JSON name of the SERVICE_ERROR code; exception.message may be null.
     */
    fun logServiceError(exception: Exception) {
        analyticsLogger.reportError(
            ErrorInfo(ErrorCode.SERVICE_ERROR.jsonName, exception.message)
        )
    }

    fun trackResponseCode(code: Int) {
        analyticsLogger.reportEvent(ResponseCodeEvent(code))
    }
}
