/*
 * Routes messages between the web page and native code. A raw string from the web is logged,
 * parsed into an Event, Command or Response, and passed to a handler. Command handlers build a
 * reply that is sent back through the repository. Parser rejections of type
 * UnsupportedMessageException are reported to analytics, and unsupported commands get a
 * not-supported reply. Construction subscribes to the repository's outgoing stream so that
 * messages to the web are written to the debug log. The connection and WebView-ready flags pass
 * through to the repository, and turning the connection on also sends the resumed-application
 * events.
 */
package app.web

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import debuglog.DebugLogInteractor
import app.push.UnsupportedMessageException
import app.analytics.ErrorInfo
import app.analytics.MetricsSetup
import mapper.MessageFromWebParser
import app.webview.bridge.BridgeMethod
import app.webview.bridge.MessageType
import app.webview.bridge.NativeEvent
import app.webview.bridge.ProtocolMessage.IncomingMessage
import app.webview.bridge.ProtocolMessage.OutgoingMessage.Command
import app.webview.bridge.ProtocolMessage.OutgoingMessage.Event
import app.webview.bridge.ProtocolMessage.OutgoingMessage.Response
import repository.WebCommunicationRepository

class WebCommunicationInteractor(
    private val webCommunicationRepository: WebCommunicationRepository,
    private val debugLogInteractor: DebugLogInteractor,
    private val messageFromWebParser: MessageFromWebParser,
    private val notSupportedCommandInteractor: NotSupportedCommandHandler,
    private val analyticsLogger: MetricsSetup,
    private val notifyWebViewIsReadyInteractor: WebViewReadyHandler,
    private val getDeviceInfoCommandInteractor: DeviceInfoCommandHandler,
    private val subscribePushTokenResponseInteractor: SubscribeTokenCommandHandler,
    private val applicationResumedEventInteractor: WebEventsSyncHandler,
    private val playbackStateUpdatedEventInteractor: PlaybackStateHandler,
    private val printOrderEventInteractor: PrintOrderEventInteractor,
    private val sendUserInfoEventInteractor: UserInfoSyncHandler,
    private val userLogoutEventInteractor: NotificationsClearer
) {

    /**
     * Runs in the constructor, so logging of outgoing messages starts before any message from the
     * web is handled.
     */
    init {
        subscribeToMessages()
    }

    /**
     * The raw string is logged before it is parsed, so a message that fails to parse still leaves
     * a log entry; toSingleDefault carries the original string past the log Completable.
     */
    fun onMessageFromWeb(messageFromWeb: String): Completable {
        return addMessageFromWebLog(messageFromWeb)
            .toSingleDefault(messageFromWeb)
            .map { messageFromWebParser.parse(it) }
            .flatMapCompletable {
                // No else branch is needed because these three types cover every result the parser
                // can return.
                when (it) {
                    is Event -> handleEvent(it)
                    is Command -> handleCommand(it)
                    is Response -> handleResponse(it)
                }
            }
            .onErrorResumeNext {
                // Any UnsupportedMessageException is recovered here, including one raised by a
                // handler. Every other error, parse or handler, fails the returned Completable.
                if (it is UnsupportedMessageException) {
                    handleNotSupportedMessage(it)
                } else {
                    Completable.error(it)
                }
            }
    }

    fun observeMessagesToWeb(): Flowable<IncomingMessage> {
        return webCommunicationRepository.observeMessages()
    }

    private fun subscribeToMessages() {
        // flatMapCompletable subscribes to each log Completable as its message arrives, without
        // waiting for earlier ones to finish.
        observeMessagesToWeb()
            .flatMapCompletable { logMessageToWeb(it) }
            .subscribe()
    }

    fun sendMessageToWeb(messageToWeb: IncomingMessage): Completable {
        return webCommunicationRepository.dispatch(messageToWeb)
    }

    /**
     * The resumed-events Completable is built eagerly when this method is called, but andThen
     * subscribes to it only after the repository update completes. Passing false adds nothing.
     */
    fun setConnectionActive(connectionIsActive: Boolean): Completable {
        return webCommunicationRepository.setConnectionActive(connectionIsActive)
            .andThen(
                if (connectionIsActive) applicationResumedEventInteractor.sendEventsWhenReady() else Completable.complete()
            )
    }

    fun setWebViewReady(isWebViewReady: Boolean): Completable {
        return webCommunicationRepository.setWebViewReady(isWebViewReady)
    }

    private fun addMessageFromWebLog(messageFromWeb: String): Completable {
        return debugLogInteractor.addMessageFromWebLog(messageFromWeb)
    }

    private fun logMessageToWeb(messageToWeb: IncomingMessage): Completable {
        return debugLogInteractor.addMessageToWebLog(messageToWeb)
    }

    private fun logNotSupportedMessage(messageFromWebIsNotSupportedException: UnsupportedMessageException): Completable {
        // fromAction defers the analytics report until subscription, so it runs in order before
        // the reply built in handleNotSupportedMessage.
        return Completable.fromAction {
            analyticsLogger.reportError(
                ErrorInfo(
                    "NotSupportedMessageFromWeb",
                    messageFromWebIsNotSupportedException.message,
                    messageFromWebIsNotSupportedException
                )
            )
        }
    }

    private fun handleNotSupportedMessage(exception: UnsupportedMessageException): Completable {
        // For example, an unsupported command with request id "abc" is first reported, then
        // answered with the not-supported response for "abc".
        return logNotSupportedMessage(exception)
            .andThen(handleMessageByType(exception.messageType, exception.requestId))
    }

    private fun handleResponse(responseFromWeb: Response): Completable {
        // Responses from the web are accepted and dropped; nothing here matches them to earlier
        // requests.
        return Completable.complete()
    }

    private fun handleMessageByType(
        messageType: MessageType,
        requestId: String?
    ): Completable {
        return when (messageType) {
            MessageType.COMMAND -> {
                // A command without a request id cannot be answered, so the stream fails.
                // isNullOrEmpty treats null and "" alike.
                if (requestId.isNullOrEmpty()) {
                    Completable.error(AssertionError("Not supported command doesn't have requestID"))
                } else {
                    return notSupportedCommandInteractor.getNotSupportedResponse(requestId)
                        .flatMapCompletable(::sendMessageToWeb)
                }
            }
            // Unsupported events and responses need no reply and complete once they have been
            // reported.
            MessageType.EVENT -> {
                Completable.complete()
            }
            MessageType.RESPONSE -> {
                Completable.complete()
            }
        }
    }

    private fun handleCommand(commandFromWeb: Command): Completable {
        // Each supported command has a handler that builds a reply Single. The when has no else
        // branch, so a new BridgeMethod value needs a branch here before the code compiles.
        val messageToWebSingle = when (commandFromWeb.protocolItem) {
            BridgeMethod.NOTIFY_WEB_VIEW_IS_READY -> notifyWebViewIsReadyInteractor.handleWebViewReady(
                commandFromWeb
            )
            BridgeMethod.GET_DEVICE_INFO ->
                getDeviceInfoCommandInteractor.getDeviceInfoResponse(commandFromWeb)

            BridgeMethod.SUBSCRIBE_PUSH_NOTIFICATION_TOKEN ->
                subscribePushTokenResponseInteractor.getSubscribeToken(commandFromWeb)
        }
        // The reply is dispatched only after the handler's Single succeeds. A handler error skips
        // the send and goes to the error handling in onMessageFromWeb.
        return messageToWebSingle.flatMapCompletable(::sendMessageToWeb)
    }

    private fun handleEvent(eventFromWeb: Event): Completable {
        // Each native event goes to its own handler. USER_LOGOUT only clears notifications and
        // does not pass the event on.
        return when (eventFromWeb.protocolItem) {
            NativeEvent.PLAYBACK_STATE_UPDATE ->
                playbackStateUpdatedEventInteractor.handlePlaybackState(eventFromWeb)

            NativeEvent.PRINT_ORDER_CONTENT_ON_SUNMI ->
                printOrderEventInteractor.handleEvent(eventFromWeb)

            NativeEvent.SEND_USER_INFO ->
                sendUserInfoEventInteractor.handleUserInfoEvent(eventFromWeb)

            NativeEvent.USER_LOGOUT ->
                userLogoutEventInteractor.clearNotifications()
        }
    }
}
