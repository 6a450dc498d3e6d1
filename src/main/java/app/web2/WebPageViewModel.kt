/*
 * Backs a web page screen. It combines the API settings URL with network connectivity to decide
 * when to publish a URL for loading. It turns print, reload and back navigation requests into
 * relay events exposed as LiveData. A urlLoaded flag, set by each new URL and cleared by finished
 * navigations, gates publishing, so a reconnect republishes only a page that has not loaded yet.
 * Page, intent, push and screen events go to the analytics logger, and messages flow both ways
 * through the web communication interactor.
 */
package app.web2

import android.content.Intent
import android.os.Build
import android.webkit.RenderProcessGoneDetail
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsManager
import app.analytics.MetricsSetup
import app.analytics.event.DialIntentEvent
import app.analytics.event.ContentIntentEvent
import app.analytics.event.IntentEvent
import app.analytics.event.PageLoadFailedEvent
import app.analytics.event.PageLoadedEvent
import app.analytics.event.PushDisabledEvent
import app.analytics.event.PushEnabledEvent
import app.analytics.event.RenderProcessGoneEvent
import app.analytics.event.ScreenChangedAnalyticsEvent
import app.analytics.event.ScreenStartedEvent
import app.analytics.event.SendToIntentEvent
import app.analytics.event.UrlLoadedEvent
import app.analytics.event.ViewIntentEvent
import app.lifecycle.Relay
import app.network.NetworkObserver
import app.router.AppRouter
import app.web.ApiSettingsHolder
import messaging.MessageListener
import app.web.PrintWebViewPageInteractor
import app.web.PushMessageInteractor
import app.web.WebCommunicationInteractor
import app.webview.bridge.ErrorCode
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Flowables
import rendavel.RendaVelManager
import viewmodel.BaseViewModel

public class WebPageViewModel(
    router: AppRouter,
    private val uiScheduler: Scheduler,
    private val analyticsLogger: MetricsSetup,
    private val apiSettingsInteractor: ApiSettingsHolder,
    private val webCommunicationInteractor: WebCommunicationInteractor,
    private val pushMessagesInteractor: PushMessageInteractor,
    private val soundPlayerDelegate: RendaVelManager,
    private val networkConnectionManager: NetworkObserver,
    private val analyticsInfoManager: AnalyticsManager,
    printWebViewPageInteractor: PrintWebViewPageInteractor,
) : BaseViewModel(router, analyticsLogger) {

    /**
     * Set on each new API URL and cleared when a navigation finishes successfully or while
     * connected. shouldLoadUrl lets pairs through only while it is set.
     */
    @Volatile private var urlLoaded: Boolean = true

    /**
     * Latest connectivity value, written in doOnNext before the filter sees the same pair.
     * onNavigationFinished reads it.
     */
    @Volatile private var isConnected = false

    private val pageClosedRelay = Relay<Unit>()
    public val pageClosed: LiveData<Unit> = pageClosedRelay

    private val apiUrlRelay = Relay<String>()
    public val apiUrl: LiveData<String> = apiUrlRelay

    /**
     * Starts true, is set true on each new API URL, and becomes false under the same condition
     * that clears urlLoaded. postValue allows these updates off the main thread.
     */
    private val loadingState: MutableLiveData<Boolean> = MutableLiveData(true)
    public val loading: LiveData<Boolean> = loadingState

    private val reloadRelay = Relay<Unit>()
    public val reload: LiveData<Unit> = reloadRelay

    private val printRequest = Relay<Unit>()
    public val printRequests: LiveData<Unit> = printRequest

    private val navigateBackRelay = Relay<Unit>()
    public val navigateBackEvent: LiveData<Unit> = navigateBackRelay

    private val goBackRelay = Relay<Unit>()
    public val goBackEvent: LiveData<Unit> = goBackRelay

    private lateinit var messageToWebSendDisposable: Disposable

    /**
     * combineLatest emits only once both sources have emitted. After any error, the chain reports
     * it and completes, so no further URLs are published.
     */
    init {
        // Publish the API URL while the page may be loaded and a connection is available
        Flowables.combineLatest(
            apiUrlFlowable.doOnNext(::onApiUrlChanged),
            networkConnectionFlowable.doOnNext(::onConnectionChanged)
        )
            .filter(::shouldLoadUrl)
            .map(::extractUrl)
            .doOnError(::reportRxError)
            .onErrorComplete()
            .subscribeTo(
                onNext = { url ->
                    apiUrlRelay.accept(url)

                    analyticsLogger.reportEvent(UrlLoadedEvent(url))
                },
            )

        // Paired with disposePlaybackSubscription in onCleared.
        soundPlayerDelegate.observePlaybackState()

        // Each request from the print interactor asks the fragment to print the page.
        printWebViewPageInteractor.observePrintRequests()
            .subscribeTo(
                onNext = {
                    printRequest.accept(Unit)
                },
            )
    }

    private fun onApiUrlChanged(@Suppress("UNUSED_PARAMETER") apiUrl: String) {
        urlLoaded = true
        loadingState.postValue(true)
    }

    private fun onConnectionChanged(connected: Boolean) {
        isConnected = connected
    }

    /**
     * Example: the pair (url, true) passes while urlLoaded is true. After a successful load clears
     * the flag, a later (url, true) from a reconnect is dropped until a new URL arrives.
     */
    private fun shouldLoadUrl(pair: Pair<String, Boolean>): Boolean =
        urlLoaded && pair.second
    private fun extractUrl(pair: Pair<String, Boolean>): String = pair.first

    private fun reportRxError(e: Throwable) {
        reportError(ErrorCode.RX_ERROR, e)
    }

    /**
     * A getter, so each access asks the interactor again; init reads it once.
     */
    private val apiUrlFlowable: Flowable<String>
        get() = apiSettingsInteractor.getApiSettings()

    private val networkConnectionFlowable: Flowable<Boolean>
        get() = networkConnectionManager.observeConnected()

    /**
     * A null or unrecognized action falls to the generic IntentEvent. For example, (ACTION_DIAL,
     * false) logs DialIntentEvent("failure").
     */
    public fun trackIntentResult(intent: String?, success: Boolean) {
        val result = if (success) {
            "success"
        } else {
            "failure"
        }
        analyticsLogger.reportEvent(
            when (intent) {
                Intent.ACTION_DIAL -> DialIntentEvent(result)
                Intent.ACTION_VIEW -> ViewIntentEvent(result)
                Intent.ACTION_GET_CONTENT -> ContentIntentEvent(result)
                Intent.ACTION_SENDTO -> SendToIntentEvent(result)
                else -> IntentEvent(intent, result)
            }
        )
    }

    /**
     * Feeds the same relay as requests from the print interactor, so observers of printRequests
     * see both alike.
     */
    public fun requestPrint() = printRequest.accept(Unit)

    public fun goBack() {
        router.goBack()
    }

    /**
     * The fragment answers with goBackInHistory while the page has history, else with goBack.
     */
    public fun onBackPressed() = navigateBackRelay.accept(Unit)

    /**
     * Only emits on goBackEvent; going back in the page history is left to its observers.
     */
    public fun goBackInHistory() = goBackRelay.accept(Unit)

    override fun onCleared() {
        soundPlayerDelegate.disposePlaybackSubscription()

        super.onCleared()
    }

    public fun setInteractionEnabled() {
        webCommunicationInteractor.setWebViewReady(false).subscribe()
    }

    /**
     * andThen subscribes setConnectionActive only after setNotificationsAllowed completes. The
     * analytics event is reported at once, without waiting for either call.
     */
    public fun enablePush() {
        pushMessagesInteractor.setNotificationsAllowed(true)
            .andThen(
                webCommunicationInteractor.setConnectionActive(false)
            )
            .subscribe()
        analyticsLogger.reportEvent(PushEnabledEvent)
    }

    /**
     * Mirrors enablePush with both flags inverted.
     */
    public fun disablePush() {
        pushMessagesInteractor.setNotificationsAllowed(false)
            .andThen(
                webCommunicationInteractor.setConnectionActive(true)
            )
            .subscribe()
        analyticsLogger.reportEvent(PushDisabledEvent)
    }

    /**
     * Errors from handling the message go to reportError with the RX_ERROR code.
     */
    public fun handleJsMessage(jsMessage: String) {
        webCommunicationInteractor.onMessageFromWeb(jsMessage)
            .subscribe({}, ::reportRxError)
    }

    public fun trackPageShown() {
        analyticsLogger.reportEvent(ScreenStartedEvent)
    }

    public fun onNavigationFinished(success: Boolean, url: String?) {
        // A failure while offline leaves the flag set, so the next reconnect publishes the URL
        // again. A success always clears it.
        if (isConnected || success) {
            // Clearing the flag stops the combined stream from republishing the URL on later
            // connectivity changes until a new API URL arrives.
            urlLoaded = false
            loadingState.postValue(false)
        }

        // The load event is logged on every call, whatever the connection state.
        analyticsLogger.reportEvent(
            if (success) {
                PageLoadedEvent(url)
            } else {
                PageLoadFailedEvent(url)
            }
        )
    }

    public fun requestReload() {
        reloadRelay.accept(Unit)
    }

    /**
     * didCrash needs API level O; on older versions the event is sent without it.
     */
    public fun onRenderProcessGone(detail: RenderProcessGoneDetail) {
        analyticsLogger.reportEvent(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                RenderProcessGoneEvent(detail.didCrash())
            } else {
                RenderProcessGoneEvent()
            }
        )
    }

    public fun trackScreen(screenPath: String) {
        analyticsLogger.reportEvent(ScreenChangedAnalyticsEvent(screenPath))

        // The path is stored in the analytics info manager as well as logged.
        analyticsInfoManager.setScreenPath(screenPath)
    }

    public fun setUserAgent(userAgent: String) {
        analyticsInfoManager.setUserAgent(userAgent)
    }

    /**
     * Messages reach consumer on uiScheduler. Each call replaces the stored Disposable, so
     * unsubscribeMessageToWeb disposes only the latest subscription.
     */
    public fun subscribeMessageToWeb(consumer: MessageListener) {
        messageToWebSendDisposable = webCommunicationInteractor.observeMessagesToWeb()
            .observeOn(uiScheduler)
            .subscribe {
                consumer.onMessage(it)
            }
    }

    /**
     * Must follow subscribeMessageToWeb; before that, the lateinit property is unset and reading
     * it throws.
     */
    public fun unsubscribeMessageToWeb() {
        messageToWebSendDisposable.dispose()
    }
}
