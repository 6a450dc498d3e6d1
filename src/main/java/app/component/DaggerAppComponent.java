/*
 * Assembles the app's object graph and supplies instances to the Application, MainActivity,
 * FirebasePushService and the activity's fragments. The public entry point is factory(). Its
 * create(Context) builds AppComponentImpl, whose constructor assigns every app-wide provider field
 * in dependency order. Subcomponents are reached through maps keyed by class, whose values are
 * builder providers. MainActivitySubcomponentImpl keeps a reference to the app component and adds
 * activity-level providers, and the WebViewFragment subcomponent reads the activity subcomponent's
 * map and view-model factory in turn. Every builder's create rejects a null seed, and the
 * injection methods read dependencies through the parent's provider fields, which are all assigned
 * before the constructor returns.
 */
package app.component;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import java.util.Map;
import java.util.Set;

import app.analytics.AnalyticsInfoManager;
import ru.mimezo.vendor.analytics.AnalyticsReporter;
import app.data.ClientInfoSourceImpl;
import app.data.DeviceIdFactory;
import app.data.FcmTokenProvider;
import app.data.MessagingRepositoryFactory;
import app.data.PartnerPreferences;
import app.data.PlaybackStatePreferences;
import app.data.PlaybackStatePreferencesFactory;
import app.data.PlaybackStateStore;
import app.data.PlaybackStateStoreFactory;
import app.data.PreferencesFactory;
import app.data.PreferencesStorageFactory;
import app.data.SyncRepository;
import app.data.SyncRepositoryFactory;
import app.network.NetworkMonitorFactory;
import app.network.NetworkObserver;
import app.network.NetworkStateMonitor;
import app.ui.fragments.PrintSettingsFragment;
import app.ui.fragments.PrinterSetupFragment;
import app.ui.fragments.ReceiptFragment;
import app.ui.fragments.ReceiptPreviewFragment;
import app.web.ApiSettingsHolder;
import app.web.ApiSettingsHolderFactory;
import app.web.DeviceInfoCommandHandler;
import app.web.DeviceInfoCommandHandlerFactory;
import app.web.NotSupportedCommandHandler;
import app.web.NotSupportedCommandHandlerFactory;
import app.web.NotificationsClearer;
import app.web.NotificationsClearerFactory;
import app.web.PlaybackStateHandler;
import app.web.PlaybackStateHandlerFactory;
import app.web.PrintOrderEventInteractor;
import app.web.PrintOrderEventInteractorFactory;
import app.web.PrintWebViewPageInteractor;
import app.web.PrintWebViewPageInteractorFactory;
import app.web.PushMessageInteractor;
import app.web.PushMessageInteractorFactory;
import app.web.RendaVelNotifier;
import app.web.RendaVelNotifierFactory;
import app.web.SubscribeTokenCommandHandler;
import app.web.SubscribeTokenCommandHandlerFactory;
import app.web.UserInfoSyncHandler;
import app.web.UserInfoSyncHandlerFactory;
import app.web.WebCommunicationInteractor;
import app.web.WebCommunicationInteractorFactory;
import app.web.WebEventsSyncHandler;
import app.web.WebEventsSyncHandlerFactory;
import app.web.WebViewReadyHandler;
import app.web.WebViewReadyHandlerFactory;

import audio.RingerModeHelper;
import audio.RingerModeHelperFactory;

import base.ActivityHolder;
import base.MainActivityInjector;

import basefragment.FragmentViewModelInjector;

import collect.MapBuilders;

import di.InjectionChecks;
import di.InstanceProvider;
import di.ScopedProvider;
import di.SetProviders;

import events.EventStore;

import inject.Provider;

import injection.MapFactories;
import injection.MapFactory;
import injection.MapProvider;
import injection.MembersInjectors;

import json.JsonMapper;

import loader.ImageLoader;
import loader.ImageLoaderFactory;

import mainscreen.Main;
import mainscreen.ProMeta;

import modules.ActivityModule;
import modules.ConnectivityModule;
import modules.ContentResolverModule;
import modules.DatabaseModule;
import modules.EventsDaoModule;
import modules.FirebasePushServiceSubcomponent;
import modules.LifecycleModule;
import modules.LoggerModule;
import modules.MainActivitySubcomponent;
import modules.NavigationModule;
import modules.NotificationSubcomponent;
import modules.PreferencesModule;
import modules.ProMetaModule;
import modules.ResourcesModule;
import modules.StoredEventsDatabaseModule;

import navigation.NavigationFactory;
import navigation.Navigator;
import navigation.RouterFactory;
import navigation.UserProvider;

import netmodules.AuthenticatorModule;
import netmodules.RetrofitModule;

import notifications.PushChannel;
import notifications.PushChannelFactory;

import printer.SunmiPrinterManager;
import printer.SunmiPrinterManagerFactory;

import push.PushServiceInjector;

import rendavel.RendaVelFactory;
import rendavel.RendaVelFactoryModule;
import rendavel.RendaVelManager;
import rendavel.RendaVelManagerFactory;
import rendavel.SoundPlayer;
import rendavel.SoundPlayerFactory;

import app.data.ClientInfoSource;
import repositories.MessagingRepository;
import repositories.PlaybackStateRepository;
import repositories.TokenRepository;
import repositories.WebCommunicationRepository;

import settings.ApiSettingsRepository;

import shared.SharedResource;

import status.Toolbar;
import status.UserStatus;

import subcomponents.DialogSubcomponent;
import subcomponents.LayoutResModule;
import subcomponents.PresentationSubcomponent;
import subcomponents.PresenterSubcomponent;
import subcomponents.ScreenSubcomponent;
import subcomponents.ViewSubcomponent;

import support.ActivityInjector;
import support.FragmentInjector;

import threading.SchedulersModule;

import vibration.Vibrator;
import vibration.VibratorFactory;

import viewmodel.ViewModelFactory;
import viewmodel.ViewModelFactoryModule;

import viewmodelbindings.DefaultViewModelModule;
import viewmodelbindings.LifecycleViewModelModule;
import viewmodelbindings.SavedStateViewModelModule;
import viewmodelbindings.ViewModelBindingModule;

import webmodules.ApiModule;
import webmodules.AuthInterceptorModule;
import webmodules.DispatcherModule;
import webmodules.PushChannelModule;
import webmodules.SessionModule;
import webmodules.SessionStoreModule;
import webmodules.ViewModelProviderModule;

import webview.WebViewFragment;

import ru.mimezo.vendor.Application;
import ru.mimezo.vendor.ApplicationInjector;
import ru.mimezo.vendor.analytics.AnalyticsClientFactory;
import ru.mimezo.vendor.analytics.AnalyticsEventsModule;
import ru.mimezo.vendor.analytics.AnalyticsInfoManagerImpl;
import app.analytics.AnalyticsManager;
import ru.mimezo.vendor.analytics.AnalyticsTrackerModule;
import ru.mimezo.vendor.data.database.StoredEventsDatabase;
import ru.mimezo.vendor.presentation.ui.activity.MainActivity;
import ru.mimezo.vendor.presentation.ui.service.FirebasePushService;

/**
 * Holds no state of its own; every graph lives in the nested implementation classes reached from
 * factory().
 */
public final class DaggerAppComponent {
    /**
     * Returns a new Factory on each call; nothing is built until its create(Context) runs.
     */
    public static AppComponent.Factory factory() {
        return new Factory();
    }

    /**
     * Root graph that owns every app-wide provider; subcomponents keep a reference to it and read
     * its fields directly, so renaming or retyping a field here affects them too.
     */
    private static final class AppComponentImpl implements AppComponent {
        /**
         * Each get() returns a new MainActivitySubcomponentBuilder bound to this component; both
         * class-keyed maps list it under MainActivity.class.
         */
        private Provider<MainActivitySubcomponent.Builder> mainActivitySubcomponentBuilderProvider;
        private Provider<FirebasePushServiceSubcomponent.Builder> firebasePushServiceSubcomponentBuilderProvider;
        private Provider<NotificationSubcomponent.Builder> notificationSubcomponentBuilderProvider;
        private Provider<Context> context;
        private Provider<SharedPreferences> sharedPreferences;
        private Provider<PartnerPreferences> preferencesStorage;
        private Provider<AnalyticsInfoManagerImpl> analyticsInfoManagerImplProvider;
        /**
         * Scoped form of analyticsInfoManagerImplProvider; the analytics reporter, the user-info
         * sync handler and the activity router take this field, not the raw provider.
         */
        private Provider<AnalyticsInfoManager> analyticsTracker;
        private Provider<AnalyticsManager> analyticsModuleProvider;
        /**
         * Scoped analytics reporter shared by the network monitor, printer manager, sync
         * repository, sound and vibration code, push code and navigation, and set on the
         * Application by injectApplication.
         */
        private Provider<AnalyticsReporter> analyticsEventsProvider;
        private Provider<ConnectivityManager> connectivityManager;
        private Provider<NetworkStateMonitor> networkMonitorSource;
        private Provider<NetworkObserver> networkMonitorProvider;
        /**
         * Holds the printer manager type rather than device info; injectApplication passes it to
         * ApplicationInjector.setDeviceInfo and the print-order interactor receives it.
         */
        private Provider<SunmiPrinterManager> deviceInfoProvider;
        private Provider<StoredEventsDatabase> storedEventsDatabase;
        private Provider<EventStore> eventsDaoProvider;
        /**
         * SharedResource from DatabaseModule, used by the sync repository, playback-state
         * preferences and the image loader; resourcesProvider holds a different SharedResource
         * from ResourcesModule, so the two fields are not interchangeable.
         */
        private Provider<SharedResource> databaseProvider;
        private Provider<SyncRepository> syncRepositoryProvider;
        /**
         * Scoped form of syncRepositoryProvider; the web-view-ready handler, web-events-sync
         * handler and web interactor all take this field.
         */
        private Provider<WebCommunicationRepository> eventsRepositoryProvider;
        private Provider<NotSupportedCommandHandler> requestFactoryProvider;
        private Provider<WebViewReadyHandler> apiServiceProvider;
        private Provider<ContentResolver> contentResolver;
        /**
         * FcmTokenProvider built from the context; deviceIdSourceProvider is its scoped
         * TokenRepository form, shared by client info, the token-subscription handler and the push
         * service.
         */
        private Provider<FcmTokenProvider> deviceIdProvider;
        private Provider<TokenRepository> deviceIdSourceProvider;
        private Provider<ClientInfoSourceImpl> clientInfoProvider;
        private Provider<ClientInfoSource> preferencesProvider;
        private Provider<DeviceInfoCommandHandler> authInterceptorProvider;
        private Provider<SubscribeTokenCommandHandler> authenticatorProvider;
        private Provider<WebEventsSyncHandler> retrofitProvider;
        /**
         * Playback-state chain: preferences, then a store, then the scoped repository in
         * sessionStoreProvider, then the handler; RendaVelManager also takes the scoped
         * repository.
         */
        private Provider<PlaybackStatePreferences> storageProvider;
        private Provider<PlaybackStateStore> sessionProvider;
        private Provider<PlaybackStateRepository> sessionStoreProvider;
        private Provider<PlaybackStateHandler> sessionApiProvider;
        private Provider<JsonMapper> loggerProvider;
        /**
         * Scoped PrintWebViewPageInteractor, read by the print-order interactor and by the
         * activity router.
         */
        private Provider<PrintWebViewPageInteractor> clockProvider;
        private Provider<PrintOrderEventInteractor> schedulerProvider;
        private Provider<UserInfoSyncHandler> workerFactoryProvider;
        /**
         * The five fields from here down hold the RendaVelFactory, RendaVelNotifier,
         * RingerModeHelper, SoundPlayer and Vibrator, in that order; all five feed
         * rendaVelManagerProvider.
         */
        private Provider<RendaVelFactory> cryptoProvider;
        private Provider<RendaVelNotifier> cacheProvider;
        private Provider<RingerModeHelper> locationProvider;
        private Provider<SoundPlayer> locationSourceProvider;
        private Provider<Vibrator> permissionsProvider;
        private Provider<RendaVelManager> rendaVelManagerProvider;
        private Provider<NotificationsClearer> interactorProvider;
        /**
         * Scoped WebCommunicationInteractor that combines the web command handlers; the push
         * message interactor, navigator and router also read it.
         */
        private Provider<WebCommunicationInteractor> presenterProvider;
        private Provider<SharedResource> resourcesProvider;
        private Provider<ImageLoader> imageLoaderProvider;
        /**
         * Scoped ApiSettingsRepository built over imageLoaderProvider; ApiSettingsHolderFactory in
         * the activity subcomponent reads it.
         */
        private Provider<ApiSettingsRepository> imageCacheProvider;
        /**
         * dispatcherProvider holds the MessagingRepository and viewModelProvider the
         * PushMessageInteractor; pushChannelProvider builds on the latter, and the push service
         * receives the repository and the channel.
         */
        private Provider<MessagingRepository> dispatcherProvider;
        private Provider<PushMessageInteractor> viewModelProvider;
        private Provider<PushChannel> pushChannelProvider;

        /**
         * The builder providers below capture this self reference, so each subcomponent builder
         * they create points at this same component instance.
         */
        private final AppComponentImpl component = this;

        /**
         * Runs initialize at once, so every provider field is assigned before any inject call or
         * builder lookup; in the code here Factory.create is its only caller.
         */
        private AppComponentImpl(Context contextParam) {
            initialize(contextParam);
        }

        /**
         * Builds a new MapFactory on each call from the three-entry builder map and an empty
         * second map; injectApplication passes it to MembersInjectors.
         */
        private MapFactory<Object> injectorFactoryOfStringAndObject() {
            return MapFactories.create(createMapOfStringAndProvider(), MapBuilders.empty());
        }

        // Builds the application-wide provider graph; each provider is created after its dependencies.
        @SuppressWarnings("unchecked")
        private void initialize(final Context contextParam) {
            // Builder providers are assigned first because createMapOfStringAndProvider and
            // MainActivitySubcomponentImpl read these fields; each get() yields a new builder, so
            // each created subcomponent is separate.
            this.mainActivitySubcomponentBuilderProvider =
                    new Provider<MainActivitySubcomponent.Builder>() {
                        @Override
                        public MainActivitySubcomponent.Builder get() {
                            return new MainActivitySubcomponentBuilder(AppComponentImpl.this.component);
                        }
                    };

            this.firebasePushServiceSubcomponentBuilderProvider =
                    new Provider<FirebasePushServiceSubcomponent.Builder>() {
                        @Override
                        public FirebasePushServiceSubcomponent.Builder get() {
                            return new FirebasePushServiceSubcomponentBuilder(AppComponentImpl.this.component);
                        }
                    };

            this.notificationSubcomponentBuilderProvider =
                    new Provider<NotificationSubcomponent.Builder>() {
                        @Override
                        public NotificationSubcomponent.Builder get() {
                            return new NotificationSubcomponentBuilder(AppComponentImpl.this.component);
                        }
                    };

            // The Context passed to Factory.create becomes a constant provider that many
            // platform-backed factories below take as an argument.
            this.context = InstanceProvider.instance(contextParam);
            // SharedPreferences feed three paths: partner preferences here, playback-state
            // preferences and the image loader; all three are assigned after this line, so it must
            // stay ahead of them.
            this.sharedPreferences = PreferencesModule.provide(context);
            this.preferencesStorage = PreferencesStorageFactory.create(sharedPreferences);
            // Analytics is built in two stages: the info manager, scoped as analyticsTracker, then
            // the reporter that pairs a scheduler with it, scoped as analyticsEventsProvider. Both
            // are assigned before any consumer, because a factory given a field that is not yet
            // assigned would receive null.
            this.analyticsInfoManagerImplProvider =
                    AnalyticsTrackerModule.provide(preferencesStorage);
            this.analyticsTracker = ScopedProvider.scoped(analyticsInfoManagerImplProvider);
            this.analyticsModuleProvider =
                    AnalyticsEventsModule.provide(SchedulersModule.provide(), analyticsTracker);
            this.analyticsEventsProvider = ScopedProvider.scoped(analyticsModuleProvider);
            // The scoped ConnectivityManager feeds the network monitor; networkMonitorProvider,
            // its scoped form, is set on the Application and passed to the router.
            this.connectivityManager = ScopedProvider.scoped(ConnectivityModule.provide(context));
            this.networkMonitorSource =
                    NetworkMonitorFactory.create(connectivityManager, analyticsEventsProvider);
            this.networkMonitorProvider = ScopedProvider.scoped(networkMonitorSource);
            this.deviceInfoProvider =
                    ScopedProvider.scoped(
                            SunmiPrinterManagerFactory.create(analyticsEventsProvider, context));
            // The events DAO is derived from the stored-events database provider, so the database
            // line must come first.
            this.storedEventsDatabase =
                    ScopedProvider.scoped(StoredEventsDatabaseModule.provide(context));
            this.eventsDaoProvider =
                    ScopedProvider.scoped(EventsDaoModule.provide(storedEventsDatabase));
            this.databaseProvider = ScopedProvider.scoped(DatabaseModule.provide());
            // The sync repository combines the DAO, the DatabaseModule resource and analytics;
            // downstream code uses the scoped eventsRepositoryProvider on the next line.
            this.syncRepositoryProvider =
                    SyncRepositoryFactory.create(
                            eventsDaoProvider, databaseProvider, analyticsEventsProvider);
            this.eventsRepositoryProvider = ScopedProvider.scoped(syncRepositoryProvider);
            // The not-supported and web-view-ready handlers stay unscoped; they take
            // module-provided dependencies, and the ready handler also takes the scoped events
            // repository.
            this.requestFactoryProvider =
                    NotSupportedCommandHandlerFactory.create(RetrofitModule.provide());
            this.apiServiceProvider =
                    WebViewReadyHandlerFactory.create(
                            eventsRepositoryProvider, ApiModule.provide());
            // Client info needs the scoped content resolver, the context and the scoped token
            // repository; its scoped form preferencesProvider feeds the device-info command
            // handler.
            this.contentResolver = ScopedProvider.scoped(ContentResolverModule.provide(context));
            this.deviceIdProvider = DeviceIdFactory.create(context);
            this.deviceIdSourceProvider = ScopedProvider.scoped(deviceIdProvider);
            this.clientInfoProvider =
                    PreferencesFactory.create(contentResolver, context, deviceIdSourceProvider);
            this.preferencesProvider = ScopedProvider.scoped(clientInfoProvider);
            this.authInterceptorProvider =
                    DeviceInfoCommandHandlerFactory.create(
                            AuthInterceptorModule.provide(), preferencesProvider);
            // The token-subscription handler reuses the scoped token repository, so it goes
            // through the same provider as client info and the push service.
            this.authenticatorProvider =
                    SubscribeTokenCommandHandlerFactory.create(
                            deviceIdSourceProvider,
                            SessionStoreModule.provide(),
                            AuthenticatorModule.provide());
            this.retrofitProvider =
                    WebEventsSyncHandlerFactory.create(
                            eventsRepositoryProvider, SessionModule.provide());
            // Playback-state preferences combine SharedPreferences with the DatabaseModule
            // resource; the store and repository on the next two lines build on them.
            this.storageProvider = PlaybackStatePreferencesFactory.create(sharedPreferences, databaseProvider);
            this.sessionProvider = PlaybackStateStoreFactory.create(storageProvider);
            this.sessionStoreProvider = ScopedProvider.scoped(sessionProvider);
            this.sessionApiProvider = PlaybackStateHandlerFactory.create(sessionStoreProvider);
            // Scoped JsonMapper shared by the print-order interactor, the user-info sync handler
            // and RendaVelManager.
            this.loggerProvider = ScopedProvider.scoped(LoggerModule.provide());
            this.clockProvider = ScopedProvider.scoped(PrintWebViewPageInteractorFactory.create());
            // The print-order interactor reads the printer manager, analytics, JsonMapper and page
            // interactor providers, so all four must already be assigned.
            this.schedulerProvider =
                    PrintOrderEventInteractorFactory.create(
                            deviceInfoProvider,
                            analyticsEventsProvider,
                            loggerProvider,
                            clockProvider);
            // The user-info sync handler receives both the analytics reporter and the scoped info
            // manager, plus the result of AnalyticsClientFactory.create().
            this.workerFactoryProvider =
                    UserInfoSyncHandlerFactory.create(
                            loggerProvider,
                            analyticsEventsProvider,
                            AnalyticsClientFactory.create(),
                            analyticsTracker);
            // The notifier is built on the scoped RendaVelFactory, so the factory is assigned
            // first.
            this.cryptoProvider = ScopedProvider.scoped(RendaVelFactoryModule.provide(context));
            this.cacheProvider =
                    ScopedProvider.scoped(RendaVelNotifierFactory.create(cryptoProvider));
            // Sound path: the ringer-mode helper first, then the sound player built on it; the
            // Vibrator reuses the same scoped helper but is not wrapped in ScopedProvider itself.
            this.locationProvider =
                    ScopedProvider.scoped(
                            RingerModeHelperFactory.create(context, analyticsEventsProvider));
            this.locationSourceProvider =
                    ScopedProvider.scoped(SoundPlayerFactory.create(context, locationProvider));
            this.permissionsProvider =
                    VibratorFactory.create(
                            context, analyticsEventsProvider, this.locationProvider);
            // RendaVelManager joins playback state, notifier, factory, sound player, vibrator,
            // analytics and JsonMapper; it is scoped and read by the notifications clearer, the
            // router and the push service.
            this.rendaVelManagerProvider =
                    ScopedProvider.scoped(
                            RendaVelManagerFactory.create(
                                    this.sessionStoreProvider,
                                    this.cacheProvider,
                                    this.cryptoProvider,
                                    this.locationSourceProvider,
                                    this.permissionsProvider,
                                    analyticsEventsProvider,
                                    this.loggerProvider));
            // NotificationsClearer wraps the manager and is the last argument passed to the web
            // interactor, so it must be assigned before presenterProvider.
            this.interactorProvider = NotificationsClearerFactory.create(this.rendaVelManagerProvider);
            // Every argument is a field assigned above; moving this statement earlier would pass
            // null providers for the handlers not yet built.
            this.presenterProvider =
                    ScopedProvider.scoped(
                            WebCommunicationInteractorFactory.create(
                                    eventsRepositoryProvider,
                                    SchedulersModule.provide(),
                                    DispatcherModule.provide(),
                                    requestFactoryProvider,
                                    analyticsEventsProvider,
                                    apiServiceProvider,
                                    authInterceptorProvider,
                                    authenticatorProvider,
                                    retrofitProvider,
                                    sessionApiProvider,
                                    schedulerProvider,
                                    workerFactoryProvider,
                                    this.interactorProvider));
            this.resourcesProvider = ScopedProvider.scoped(ResourcesModule.provide());
            // The image loader shares the SharedPreferences and DatabaseModule resource inputs
            // with the playback-state preferences.
            this.imageLoaderProvider = ImageLoaderFactory.create(sharedPreferences, databaseProvider);
            this.imageCacheProvider = ScopedProvider.scoped(imageLoaderProvider);
            this.dispatcherProvider = ScopedProvider.scoped(MessagingRepositoryFactory.create());
            // The push message interactor links the messaging repository, the scoped web
            // interactor and the notifier, so it must follow all three.
            this.viewModelProvider =
                    ScopedProvider.scoped(
                            PushMessageInteractorFactory.create(
                                    dispatcherProvider,
                                    presenterProvider,
                                    PushChannelModule.provide(),
                                    analyticsEventsProvider,
                                    this.cacheProvider));
            // The push channel is built last because it needs the push message interactor;
            // FirebasePushService receives it through its subcomponent.
            this.pushChannelProvider =
                    ScopedProvider.scoped(
                            PushChannelFactory.create(
                                    viewModelProvider, context, analyticsEventsProvider));
        }

        /**
         * First passes the class-keyed builder map to MembersInjectors, then sets three objects
         * read through scoped providers: the analytics reporter, the network monitor and the
         * printer manager.
         */
        private Application injectApplication(Application instance) {
            MembersInjectors.inject(instance, injectorFactoryOfStringAndObject());
            ApplicationInjector.setAnalyticsClient(instance, analyticsEventsProvider.get());
            ApplicationInjector.setNetworkMonitor(instance, networkMonitorProvider.get());
            ApplicationInjector.setDeviceInfo(instance, deviceInfoProvider.get());
            return instance;
        }

        /**
         * Three entries map MainActivity, FirebasePushService and PushChannel to their builder
         * providers; the raw Provider casts let builder providers sit under the shared entry value
         * type.
         */
        private Map<Class<?>, Provider<MapProvider.Entry<?>>>
                createMapOfStringAndProvider() {
            return MapBuilders.<Class<?>, Provider<MapProvider.Entry<?>>>of(
                    MainActivity.class,
                    (Provider) mainActivitySubcomponentBuilderProvider,
                    FirebasePushService.class,
                    (Provider) firebasePushServiceSubcomponentBuilderProvider,
                    PushChannel.class,
                    (Provider) notificationSubcomponentBuilderProvider);
        }

        /**
         * Entry point for the Application; delegates to injectApplication and drops the returned
         * instance.
         */
        @Override
        public void inject(Application application) {
            injectApplication(application);
        }
    }

    /**
     * Subcomponent for PushChannel; it keeps only the parent reference and does not store the seed
     * instance.
     */
    private static final class NotificationSubcomponentImpl implements NotificationSubcomponent {
        private final NotificationSubcomponentImpl self = this;

        private final AppComponentImpl component;

        private NotificationSubcomponentImpl(AppComponentImpl parentParam, PushChannel seedInstance) {
            component = parentParam;
        }

        @Override
        public void inject(PushChannel receiver) {}
    }

    /**
     * Graph for FirebasePushService; it has no providers of its own and reads every dependency
     * from the parent component.
     */
    private static final class FirebasePushServiceSubcomponentImpl
            implements FirebasePushServiceSubcomponent {
        private final FirebasePushServiceSubcomponentImpl self = this;

        private final AppComponentImpl component;

        private FirebasePushServiceSubcomponentImpl(AppComponentImpl parentParam, FirebasePushService seedInstance) {
            component = parentParam;
        }

        /**
         * Sets the messaging repository, token repository, push channel and RendaVelManager, each
         * from the parent's scoped provider, so the service goes through the same providers as the
         * rest of the app.
         */
        private FirebasePushService injectFirebasePushService(FirebasePushService instance) {
            PushServiceInjector.injectMessagingRepository(
                    instance, component.dispatcherProvider.get());
            PushServiceInjector.injectTokenRepository(
                    instance, component.deviceIdSourceProvider.get());
            PushServiceInjector.injectPushChannel(instance, component.pushChannelProvider.get());
            PushServiceInjector.injectRendaVelManager(
                    instance, component.rendaVelManagerProvider.get());
            return instance;
        }

        @Override
        public void inject(FirebasePushService service) {
            injectFirebasePushService(service);
        }
    }

    /**
     * Activity-level graph: five fragment builder providers, the scoped user status, navigation
     * and view-model pieces, and the MainActivity instance.
     */
    private static final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
        private Provider<ScreenSubcomponent.Builder> screenSubcomponentBuilderProvider;
        private Provider<DialogSubcomponent.Builder> dialogSubcomponentBuilderProvider;
        private Provider<ViewSubcomponent.Builder> viewSubcomponentBuilderProvider;
        private Provider<PresenterSubcomponent.Builder> presenterSubcomponentBuilderProvider;
        private Provider<PresentationSubcomponent.Builder> presentationSubcomponentBuilderProvider;
        private Provider<UserStatus<ProMeta>> userStatusProvider;
        private Provider<ProMeta> proProvider;
        private Provider<Navigator> navigatorProvider;
        private Provider<ApiSettingsHolder> viewModelMetaProvider;
        private Provider<UserProvider> callbackProvider;
        private Provider<Set<androidx.lifecycle.f0_2>> setOfLifecycleObserverProvider;
        private Provider<ViewModelFactory> viewModelFactoryProvider;
        private Provider<MainActivity> maContext$app_prodReleaseProvider;
        private Provider<ActivityHolder<?>> contextProvider;
        private Provider<Integer> layoutResRProvider;
        private Provider<Main> mainProvider;
        private Provider<Toolbar> toolbarProvider;

        private final MainActivitySubcomponentImpl self = this;

        private final AppComponentImpl component;

        /**
         * Stores the parent before initialize runs, because several activity providers read
         * app-level fields through component.
         */
        private MainActivitySubcomponentImpl(AppComponentImpl parentParam, MainActivity activity) {
            component = parentParam;

            initialize(activity);
        }

        /**
         * Builds a new MapFactory per call over the eight-entry map; injectMainActivity and the
         * WebViewFragment subcomponent both use it.
         */
        private MapFactory<Object> injectorFactoryOfStringAndObject() {
            return MapFactories.create(
                    createMapOfStringAndProvider(), MapBuilders.empty());
        }

        @SuppressWarnings("unchecked")
        private void initialize(MainActivity activity) {
            // Each builder provider captures both the app component and this activity
            // subcomponent, so fragment subcomponents can reach providers at either level.
            this.screenSubcomponentBuilderProvider =
                    new Provider<ScreenSubcomponent.Builder>() {
                        @Override
                        public ScreenSubcomponent.Builder get() {
                            return new ScreenSubcomponentBuilder(component, self);
                        }
                    };

            this.dialogSubcomponentBuilderProvider =
                    new Provider<DialogSubcomponent.Builder>() {
                        @Override
                        public DialogSubcomponent.Builder get() {
                            return new DialogSubcomponentBuilder(component, self);
                        }
                    };

            this.viewSubcomponentBuilderProvider =
                    new Provider<ViewSubcomponent.Builder>() {
                        @Override
                        public ViewSubcomponent.Builder get() {
                            return new ViewSubcomponentBuilder(component, self);
                        }
                    };

            this.presenterSubcomponentBuilderProvider =
                    new Provider<PresenterSubcomponent.Builder>() {
                        @Override
                        public PresenterSubcomponent.Builder get() {
                            return new PresenterSubcomponentBuilder(component, self);
                        }
                    };

            this.presentationSubcomponentBuilderProvider =
                    new Provider<PresentationSubcomponent.Builder>() {
                        @Override
                        public PresentationSubcomponent.Builder get() {
                            return new PresentationSubcomponentBuilder(component, self);
                        }
                    };

            // User status is scoped because proProvider and toolbarProvider both derive from it.
            this.userStatusProvider = ScopedProvider.scoped(ActivityModule.provide());
            this.proProvider = ScopedProvider.scoped(ProMetaModule.provide(userStatusProvider));
            // The navigator mixes the activity-level pro metadata with the app-level analytics
            // reporter and web interactor.
            this.navigatorProvider =
                    NavigationFactory.create(
                            this.proProvider,
                            component.analyticsEventsProvider,
                            component.presenterProvider,
                            ViewModelProviderModule.provide());
            // The settings holder reads the app-level scoped ApiSettingsRepository.
            this.viewModelMetaProvider =
                    ApiSettingsHolderFactory.create(component.imageCacheProvider);
            // The router takes ten providers: two built in this subcomponent (pro metadata and the
            // settings holder) and eight from the app component.
            this.callbackProvider = RouterFactory.create(
                    this.proProvider,
                    component.resourcesProvider,
                    component.analyticsEventsProvider,
                    viewModelMetaProvider,
                    component.presenterProvider,
                    component.viewModelProvider,
                    component.rendaVelManagerProvider,
                    component.networkMonitorProvider,
                    component.analyticsTracker,
                    component.clockProvider);
            // The set holds six providers, the navigator, the router and four module-provided
            // entries, matching the six add calls; it is the only input of the view-model factory.
            this.setOfLifecycleObserverProvider =
                    SetProviders.builder(6, 0)
                            .add(navigatorProvider)
                            .add(callbackProvider)
                            .add(DefaultViewModelModule.provide())
                            .add(SavedStateViewModelModule.provide())
                            .add(ViewModelBindingModule.provide())
                            .add(LifecycleViewModelModule.provide())
                            .build();
            // Scoped here so that MainActivity and its WebViewFragment both read the factory from
            // this one provider.
            this.viewModelFactoryProvider =
                    ScopedProvider.scoped(
                            ViewModelFactoryModule.provide(setOfLifecycleObserverProvider));
            // The activity becomes a constant provider, then a raw cast retypes it as
            // ActivityHolder<?> before it is scoped for NavigationModule.
            this.maContext$app_prodReleaseProvider = InstanceProvider.instance(activity);
            this.contextProvider = ScopedProvider.scoped(
                    (Provider) maContext$app_prodReleaseProvider);
            this.layoutResRProvider = ScopedProvider.scoped(
                    LayoutResModule.provide());
            // Main depends on the activity holder and the layout resource, both scoped just above.
            this.mainProvider = ScopedProvider.scoped(
                    NavigationModule.provide(contextProvider, layoutResRProvider));
            this.toolbarProvider = ScopedProvider.scoped(
                    LifecycleModule.provide(userStatusProvider));
        }

        /**
         * Runs base activity injection with the eight-entry map first, then sets the view-model
         * factory, Main and Toolbar.
         */
        private MainActivity injectMainActivity(MainActivity instance) {
            ActivityInjector.inject(instance, injectorFactoryOfStringAndObject());
            MainActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            MainActivityInjector.injectMain(instance, mainProvider.get());
            MainActivityInjector.injectToolbar(instance, toolbarProvider.get());
            return instance;
        }

        /**
         * Eight entries: the parent's three builder providers plus the five fragment builders, so
         * injection under this activity can look up any of them.
         */
        private Map<Class<?>, Provider<MapProvider.Entry<?>>>
                createMapOfStringAndProvider() {
            return MapBuilders.<Class<?>, Provider<MapProvider.Entry<?>>>builder(
                            8)
                    .put(
                            MainActivity.class,
                            (Provider) component
                                    .mainActivitySubcomponentBuilderProvider)
                    .put(
                            FirebasePushService.class,
                            (Provider) component
                                    .firebasePushServiceSubcomponentBuilderProvider)
                    .put(
                            PushChannel.class,
                            (Provider) component
                                    .notificationSubcomponentBuilderProvider)
                    .put(WebViewFragment.class, (Provider) screenSubcomponentBuilderProvider)
                    .put(
                            PrintSettingsFragment.class,
                            (Provider) dialogSubcomponentBuilderProvider)
                    .put(
                            ReceiptPreviewFragment.class,
                            (Provider) viewSubcomponentBuilderProvider)
                    .put(
                            ReceiptFragment.class,
                            (Provider) presenterSubcomponentBuilderProvider)
                    .put(
                            PrinterSetupFragment.class,
                            (Provider) presentationSubcomponentBuilderProvider)
                    .build();
        }

        /**
         * Entry point for MainActivity; delegates to injectMainActivity.
         */
        @Override
        public void inject(MainActivity activity) {
            injectMainActivity(activity);
        }
    }

    /**
     * Subcomponent for PrinterSetupFragment; it stores both parents and does not keep the seed.
     */
    private static final class PresentationSubcomponentImpl
            implements PresentationSubcomponent {
        private final PresentationSubcomponentImpl self = this;

        private final AppComponentImpl component;

        private final MainActivitySubcomponentImpl parent;

        private PresentationSubcomponentImpl(
                AppComponentImpl parentComponentParam,
                MainActivitySubcomponentImpl parentParam,
                PrinterSetupFragment seedInstance) {
            component = parentComponentParam;
            parent = parentParam;
        }

        @Override
        public void inject(PrinterSetupFragment fragment) {}
    }

    /**
     * Same shape for ReceiptFragment: both parents are stored, and the seed is passed in but not
     * kept.
     */
    private static final class PresenterSubcomponentImpl implements PresenterSubcomponent {
        private final PresenterSubcomponentImpl self = this;

        private final AppComponentImpl component;

        private final MainActivitySubcomponentImpl parent;

        private PresenterSubcomponentImpl(
                AppComponentImpl parentComponentParam,
                MainActivitySubcomponentImpl parentParam,
                ReceiptFragment seedInstance) {
            component = parentComponentParam;
            parent = parentParam;
        }

        @Override
        public void inject(ReceiptFragment presenter) {}
    }

    /**
     * Same shape for ReceiptPreviewFragment.
     */
    private static final class ViewSubcomponentImpl implements ViewSubcomponent {
        private final ViewSubcomponentImpl self = this;

        private final AppComponentImpl component;

        private final MainActivitySubcomponentImpl parent;

        private ViewSubcomponentImpl(
                AppComponentImpl parentComponentParam,
                MainActivitySubcomponentImpl parentParam,
                ReceiptPreviewFragment seedInstance) {
            component = parentComponentParam;
            parent = parentParam;
        }

        @Override
        public void inject(ReceiptPreviewFragment view) {}
    }

    /**
     * Same shape for PrintSettingsFragment.
     */
    private static final class DialogSubcomponentImpl implements DialogSubcomponent {
        private final DialogSubcomponentImpl self = this;

        private final AppComponentImpl component;

        private final MainActivitySubcomponentImpl parent;

        private DialogSubcomponentImpl(
                AppComponentImpl parentComponentParam,
                MainActivitySubcomponentImpl parentParam,
                PrintSettingsFragment seedInstance) {
            component = parentComponentParam;
            parent = parentParam;
        }

        @Override
        public void inject(PrintSettingsFragment dialog) {}
    }

    /**
     * WebViewFragment subcomponent; among the fragment subcomponents here it is the only one whose
     * inject sets anything, and it reads from its activity parent.
     */
    private static final class ScreenSubcomponentImpl implements ScreenSubcomponent {
        private final ScreenSubcomponentImpl self = this;

        private final AppComponentImpl component;

        private final MainActivitySubcomponentImpl parent;

        private ScreenSubcomponentImpl(
                AppComponentImpl parentComponentParam,
                MainActivitySubcomponentImpl parentParam,
                WebViewFragment seedInstance) {
            component = parentComponentParam;
            parent = parentParam;
        }

        /**
         * Uses the activity's map and view-model factory, not providers of its own, so the
         * fragment gets the factory through the activity's scoped provider.
         */
        private WebViewFragment injectWebViewFragment(WebViewFragment instance) {
            FragmentInjector.inject(instance, parent.injectorFactoryOfStringAndObject());
            FragmentViewModelInjector.inject(instance, parent.viewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(WebViewFragment fragment) {
            injectWebViewFragment(fragment);
        }
    }

    /**
     * Reached through notificationSubcomponentBuilderProvider; create rejects a null PushChannel
     * before it constructs anything.
     */
    private static final class NotificationSubcomponentBuilder
            implements NotificationSubcomponent.Builder {
        private final AppComponentImpl parentComponent;

        private NotificationSubcomponentBuilder(AppComponentImpl parentParam) {
            parentComponent = parentParam;
        }

        @Override
        public NotificationSubcomponent create(PushChannel seedInstance) {
            InjectionChecks.checkNotNull(seedInstance);
            return new NotificationSubcomponentImpl(parentComponent, seedInstance);
        }
    }

    /**
     * Reached through the FirebasePushService map entry; create checks the service for null first.
     */
    private static final class FirebasePushServiceSubcomponentBuilder
            implements FirebasePushServiceSubcomponent.Builder {
        private final AppComponentImpl parentComponent;

        private FirebasePushServiceSubcomponentBuilder(AppComponentImpl parentParam) {
            parentComponent = parentParam;
        }

        @Override
        public FirebasePushServiceSubcomponent create(FirebasePushService seedInstance) {
            InjectionChecks.checkNotNull(seedInstance);
            return new FirebasePushServiceSubcomponentImpl(parentComponent, seedInstance);
        }
    }

    /**
     * Fragment builders keep both the app component and the activity subcomponent so that they can
     * pass both to the new subcomponent.
     */
    private static final class PresentationSubcomponentBuilder
            implements PresentationSubcomponent.Builder {
        private final AppComponentImpl parentComponent;

        private final MainActivitySubcomponentImpl parent;

        private PresentationSubcomponentBuilder(
                AppComponentImpl parentComponentParam,
                MainActivitySubcomponentImpl parentParam) {
            parentComponent = parentComponentParam;
            parent = parentParam;
        }

        @Override
        public PresentationSubcomponent create(PrinterSetupFragment seedInstance) {
            InjectionChecks.checkNotNull(seedInstance);
            return new PresentationSubcomponentImpl(parentComponent, parent, seedInstance);
        }
    }

    /**
     * Same pattern for ReceiptFragment.
     */
    private static final class PresenterSubcomponentBuilder
            implements PresenterSubcomponent.Builder {
        private final AppComponentImpl parentComponent;

        private final MainActivitySubcomponentImpl parent;

        private PresenterSubcomponentBuilder(
                AppComponentImpl parentComponentParam,
                MainActivitySubcomponentImpl parentParam) {
            parentComponent = parentComponentParam;
            parent = parentParam;
        }

        @Override
        public PresenterSubcomponent create(ReceiptFragment seedInstance) {
            InjectionChecks.checkNotNull(seedInstance);
            return new PresenterSubcomponentImpl(parentComponent, parent, seedInstance);
        }
    }

    /**
     * Same pattern for ReceiptPreviewFragment.
     */
    private static final class ViewSubcomponentBuilder
            implements ViewSubcomponent.Builder {
        private final AppComponentImpl parentComponent;

        private final MainActivitySubcomponentImpl parent;

        private ViewSubcomponentBuilder(
                AppComponentImpl parentComponentParam,
                MainActivitySubcomponentImpl parentParam) {
            parentComponent = parentComponentParam;
            parent = parentParam;
        }

        @Override
        public ViewSubcomponent create(ReceiptPreviewFragment seedInstance) {
            InjectionChecks.checkNotNull(seedInstance);
            return new ViewSubcomponentImpl(parentComponent, parent, seedInstance);
        }
    }

    /**
     * Same pattern for PrintSettingsFragment.
     */
    private static final class DialogSubcomponentBuilder
            implements DialogSubcomponent.Builder {
        private final AppComponentImpl parentComponent;

        private final MainActivitySubcomponentImpl parent;

        private DialogSubcomponentBuilder(
                AppComponentImpl parentComponentParam,
                MainActivitySubcomponentImpl parentParam) {
            parentComponent = parentComponentParam;
            parent = parentParam;
        }

        @Override
        public DialogSubcomponent create(PrintSettingsFragment seedInstance) {
            InjectionChecks.checkNotNull(seedInstance);
            return new DialogSubcomponentImpl(parentComponent, parent, seedInstance);
        }
    }

    /**
     * Same pattern for WebViewFragment, whose subcomponent then reads its parent's map and
     * factory.
     */
    private static final class ScreenSubcomponentBuilder
            implements ScreenSubcomponent.Builder {
        private final AppComponentImpl parentComponent;

        private final MainActivitySubcomponentImpl parent;

        private ScreenSubcomponentBuilder(
                AppComponentImpl parentComponentParam,
                MainActivitySubcomponentImpl parentParam) {
            parentComponent = parentComponentParam;
            parent = parentParam;
        }

        @Override
        public ScreenSubcomponent create(WebViewFragment seedInstance) {
            InjectionChecks.checkNotNull(seedInstance);
            return new ScreenSubcomponentImpl(parentComponent, parent, seedInstance);
        }
    }

    /**
     * Reached through the MainActivity map entry; each create builds a new activity subcomponent,
     * so the activity-level providers are rebuilt for each activity instance.
     */
    private static final class MainActivitySubcomponentBuilder
            implements MainActivitySubcomponent.Builder {
        private final AppComponentImpl parentComponent;

        private MainActivitySubcomponentBuilder(AppComponentImpl parentParam) {
            parentComponent = parentParam;
        }

        @Override
        public MainActivitySubcomponent create(MainActivity seedInstance) {
            InjectionChecks.checkNotNull(seedInstance);
            return new MainActivitySubcomponentImpl(parentComponent, seedInstance);
        }
    }

    /**
     * Start of the graph: create rejects a null context, then the AppComponentImpl constructor
     * assigns every provider.
     */
    private static final class Factory implements AppComponent.Factory {
        @Override
        public AppComponent create(Context context) {
            InjectionChecks.checkNotNull(context);
            return new AppComponentImpl(context);
        }
    }
}
