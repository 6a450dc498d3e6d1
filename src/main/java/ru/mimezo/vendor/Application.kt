package ru.mimezo.vendor

import android.content.SharedPreferences
import app.analytics.AnalyticsManager
import app.analytics.MetricsSetup
import app.data.ClientInfoSource
import app.data.EventStore
import app.data.FcmTokenProvider
import app.data.PartnerPreferences
import app.data.PlaybackStatePreferences
import app.data.PlaybackStateStore
import app.data.PushMessageQueue
import app.di.ApiModule
import app.di.ContentResolverModule
import app.di.DatabaseModule
import app.di.NavigationModule
import app.di.NetworkModule
import app.di.PreferencesModule
import app.di.SchedulersModule
import app.events.PushClickedEventMapper
import app.network.NetworkMonitorFactory
import app.network.NetworkStateMonitor
import app.router.AppRouter
import app.web.ApiSettingsHolder
import app.web.DeviceInfoCommandHandler
import app.web.NotSupportedCommandHandler
import app.web.NotificationsClearer
import app.web.PlaybackStateHandler
import app.web.PrintOrderEventInteractor
import app.web.PrintWebViewPageInteractor
import app.web.PushMessageInteractor
import app.web.RendaVelNotifier
import app.web.SubscribeTokenCommandHandler
import app.web.UserInfoSyncHandler
import app.web.WebCommunicationInteractor
import app.web.WebEventsSyncHandler
import app.web.WebViewReadyHandler
import app.web2.PushClickViewModel
import app.web2.WebPageViewModel
import com.github.terrakok.cicerone.NavigatorHolder
import debug.DebugViewModel
import debuglog.DebugLogInteractor
import factory.NotAvailableGoogleServicesResponseFactory
import factory.NotSupportedCommandResponseFactory
import mapper.DeviceInfoToWebMapper
import mapper.MessageFromWebParser
import mapper.MessageToPushMessageReceivedEventMapper
import mapper.StoredEventsToApplicationResumedMapper
import mapper.StoredEventsToWebViewReadyMapper
import mapper.TokenToSubscribeResponseMapper
import notifications.PushChannel
import printer.SunmiPrinterManager
import rendavel.RendaVelFactory
import rendavel.RendaVelManager
import rendavel.SoundPlayer
import ringer.RingerModeHelper
import ru.mimezo.vendor.analytics.AnalyticsInfoManagerImpl
import ru.mimezo.vendor.analytics.AnalyticsReporter
import ru.mimezo.vendor.analytics.UserProfileReporter
import ru.mimezo.vendor.presentation.ui.service.FirebasePushService
import settings.ApiSettingsPreferences
import settings.ApiSettingsRepository
import vibration.Vibrator
import viewmodel.ViewModelFactory

/**
 * Builds the app's objects by hand, as the dependency graph of the app wires them: one shared
 * instance where the graph keeps one, a new one where it makes one on each use.
 */
class Application : android.app.Application() {

    lateinit var sharedPreferences: SharedPreferences
    lateinit var analyticsInfoManager: AnalyticsManager
    lateinit var analyticsLogger: MetricsSetup
    lateinit var networkMonitor: NetworkStateMonitor
    lateinit var tokenRepository: FcmTokenProvider
    lateinit var playbackStateStore: PlaybackStateStore
    lateinit var printWebViewPageInteractor: PrintWebViewPageInteractor
    lateinit var rendaVelManager: RendaVelManager
    lateinit var webCommunicationInteractor: WebCommunicationInteractor
    lateinit var apiSettingsRepository: ApiSettingsRepository
    lateinit var messagingRepository: PushMessageQueue
    lateinit var pushMessageInteractor: PushMessageInteractor
    lateinit var router: AppRouter
    lateinit var navigatorHolder: NavigatorHolder

    override fun onCreate() {
        super.onCreate()
        sharedPreferences = PreferencesModule.providePreferences(this)
        analyticsInfoManager = AnalyticsInfoManagerImpl(PartnerPreferences(sharedPreferences))
        val debugLogInteractor = DebugLogInteractor()
        analyticsLogger = AnalyticsReporter(debugLogInteractor, analyticsInfoManager)
        analyticsLogger.initialize(this)
        networkMonitor = NetworkMonitorFactory.createMonitor(
            NetworkModule.provideConnectivityManager(this), analyticsLogger
        )
        val sunmiPrinterManager = SunmiPrinterManager(analyticsLogger, this)

        val ioScheduler = SchedulersModule.provideIoScheduler()
        val storedEventsDao = DatabaseModule.provideStoredEventsDao(DatabaseModule.provideStoredEventsDatabase(this))
        val webCommunicationRepository = EventStore(storedEventsDao, ioScheduler, analyticsLogger)
        tokenRepository = FcmTokenProvider(this)
        val tokenMapper = TokenToSubscribeResponseMapper()
        val clientInfoSource = ClientInfoSource(ContentResolverModule.provideContentResolver(this), this, tokenRepository)
        playbackStateStore = PlaybackStateStore(PlaybackStatePreferences(sharedPreferences, ioScheduler))
        val moshi = ApiModule.provideApiClient()
        printWebViewPageInteractor = PrintWebViewPageInteractor()

        val rendaVelFactory = RendaVelFactory(this)
        val rendaVelNotifier = RendaVelNotifier(rendaVelFactory)
        val ringerModeHelper = RingerModeHelper(this, analyticsLogger)
        rendaVelManager = RendaVelManager(
            playbackStateStore,
            rendaVelNotifier,
            rendaVelFactory,
            SoundPlayer(this, ringerModeHelper),
            Vibrator(this, analyticsLogger, ringerModeHelper),
            analyticsLogger,
            moshi,
        )

        webCommunicationInteractor = WebCommunicationInteractor(
            webCommunicationRepository,
            debugLogInteractor,
            MessageFromWebParser(),
            NotSupportedCommandHandler(NotSupportedCommandResponseFactory()),
            analyticsLogger,
            WebViewReadyHandler(webCommunicationRepository, StoredEventsToWebViewReadyMapper()),
            DeviceInfoCommandHandler(DeviceInfoToWebMapper(), clientInfoSource),
            SubscribeTokenCommandHandler(
                tokenRepository,
                tokenMapper,
                NotAvailableGoogleServicesResponseFactory(),
            ),
            WebEventsSyncHandler(webCommunicationRepository, StoredEventsToApplicationResumedMapper()),
            PlaybackStateHandler(playbackStateStore),
            PrintOrderEventInteractor(sunmiPrinterManager, analyticsLogger, moshi, printWebViewPageInteractor),
            UserInfoSyncHandler(moshi, analyticsLogger, UserProfileReporter(), analyticsInfoManager),
            NotificationsClearer(rendaVelManager),
        )
        apiSettingsRepository = ApiSettingsPreferences(sharedPreferences, getString(R.string.web_app_url))
        messagingRepository = PushMessageQueue()
        pushMessageInteractor = PushMessageInteractor(
            messagingRepository,
            webCommunicationInteractor,
            MessageToPushMessageReceivedEventMapper(),
            analyticsLogger,
            rendaVelNotifier,
        )
        // Shows a notification for each push that the interactor lets through
        PushChannel(pushMessageInteractor, this, analyticsLogger)
        // A new push token reaches the page as newTokenReceived
        tokenRepository.observeTokens()
            .flatMapCompletable { webCommunicationInteractor.sendMessageToWeb(tokenMapper.toNewTokenEvent(it)).onErrorComplete() }
            .subscribe()

        val cicerone = NavigationModule.provideCicerone()
        router = NavigationModule.provideRouter(cicerone)
        navigatorHolder = NavigationModule.provideNavigatorHolder(cicerone)

        rendaVelManager.observePushes()
        networkMonitor.start()
    }

    /**
     * The view models of one activity and its fragments; each call makes new ones.
     */
    fun createViewModelFactory(): ViewModelFactory = ViewModelFactory(
        setOf(
            PushClickViewModel(router, analyticsLogger, webCommunicationInteractor, PushClickedEventMapper()),
            WebPageViewModel(
                router,
                SchedulersModule.provideMainScheduler(),
                analyticsLogger,
                ApiSettingsHolder(apiSettingsRepository),
                webCommunicationInteractor,
                pushMessageInteractor,
                rendaVelManager,
                networkMonitor,
                analyticsInfoManager,
                printWebViewPageInteractor,
            ),
            DebugViewModel(),
        )
    )

    fun inject(service: FirebasePushService) {
        service.messagingRepository = messagingRepository
        service.tokenRepository = tokenRepository
    }
}
