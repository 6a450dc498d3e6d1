/*
 * Coordinates histogram reporting for a main app and any named libraries. init builds the session
 * manager, storage, scheduler, collector and a histogram factory, then counts the launch and
 * starts scheduling, either resumed or paused. Each periodic run calls reportTick, which registers
 * reporters on the first tick that is neither running nor collecting, then reschedules at an
 * interval that depends on session length. The shared histogramPrefix and current collector
 * reporter decide where, and under which prefix, each histogram created during a drain ends up.
 * The register methods fill the params and config maps and stamp the app package name into library
 * configs.
 */
package app.wire;

import android.content.Context;

import com.yandex.pulse.ComponentParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import o5.HistogramFactory;
import o5.HistogramOptions;
import o5.HistogramSpec;
import o5.PulseApi;

public class PulseManager {

    /**
     * Ticks are spaced 5 minutes apart in short sessions and 15 minutes apart in long ones; see
     * getReportIntervalMillis.
     */
    private static final long fastIntervalMillis = TimeUnit.MINUTES.toMillis(5);
    private static final long slowIntervalMillis = TimeUnit.MINUTES.toMillis(15);

    /**
     * Both maps are keyed by library name and filled together in registerLibrary, which rejects
     * empty and duplicate names.
     */
    private final Map<String, ComponentParams> libraryParams = new HashMap<>();
    private final Map<String, ReporterConfig> libraryConfigs = new HashMap<>();

    private final Context context;
    private final PulseEnvironment environment;
    private final Executor executor;

    private EventDispatcher eventDispatcher;

    private SessionScheduler scheduler;
    private HistogramCollector histogramCollector;
    private ClientIdStore clientIds;
    private PulseStorage storage;
    private HistogramFactory libraryReporter;
    /**
     * Prefix given to every histogram created through libraryReporter; it is overwritten before
     * each drain so histograms take the prefix of the component being drained.
     */
    private String histogramPrefix = "";
    /**
     * Receives histograms created while the collector has no reporter; a fresh recorder replaces
     * it at the start of each collectHistograms.
     */
    private FallbackRecorder fallbackRecorder = null;
    private PeriodicTask periodicTask;
    private SessionManager sessionManager;
    private ComponentParams mainParams;
    private ReporterConfig mainConfig;
    /**
     * Launch count read from storage, incremented once per init and passed into each reporter
     * built by createReporter.
     */
    private int startCount;
    private InitState initState;
    /**
     * Set true by a tick that registers reporters; setStarted(false) clears it.
     */
    private boolean running;
    private LifecycleTracker lifecycleTracker;

    public PulseManager(Context context, Executor executor, PulseEnvironment pulseEnvironment) {
        this.context = context;
        this.executor = executor;
        this.environment = pulseEnvironment;
    }

    /**
     * With a main app, installs a main reporter and drains the app-level histograms into it, then
     * drains the libraries. The loop then gives each library that drained at least one histogram
     * its own reporter and attaches the report state.
     */
    private void registerReporters() {
        Map<String, ArrayList<Histogram>> libraryHistograms;

        // Передаем обработку гистограмм в HistogramCollector с каким-нибудь обработчиком
        if (mainParams != null) {
            histogramCollector.setReporter(createReporter(mainConfig, mainParams, 1));
            histogramCollector.getReporter().setEventDispatcher(eventDispatcher);

            lifecycleTracker.reset();

            histogramPrefix = mainParams.histogramPrefix;
            // The prefix is set before the drain because createHistogram reads it for each
            // histogram the drain creates.
            PulseApi.getInstance().drain(libraryReporter);

            libraryHistograms = collectHistograms();

            histogramCollector.attach(getState());
        } else {
            libraryHistograms = collectHistograms();
        }
        for (Map.Entry<String, ComponentParams> entry : libraryParams.entrySet()) {
            ArrayList<Histogram> histograms = libraryHistograms.get(entry.getKey());
            // Null or empty lists skip the library, so no reporter is built for a component with
            // nothing to send.
            if (histograms == null || histograms.isEmpty()) {
                continue;
            }
            // Each library reporter is built from that library's own config and params, and the
            // drained list is then handed to it.
            histogramCollector.setReporter(createReporter(libraryConfigs.get(entry.getKey()), entry.getValue(), 1));
            histogramCollector.getReporter().setEventDispatcher(eventDispatcher);
            histogramCollector.getReporter().reportHistograms(histograms);
            histogramCollector.attach(getState());
        }
    }

    private HistogramReporter createReporter(ReporterConfig config, ComponentParams params, int reportType) {
        // Each reporter carries the stored client id, the current launch count and the component's
        // own histogram prefix.
        return new HistogramReporter(context, clientIds.getClientId(), startCount, reportType, config, params.histogramPrefix);
    }

    private long getReportIntervalMillis() {
        // For example, a session that SessionManager reports as long schedules the next tick 15
        // minutes out; otherwise it is 5 minutes.
        if (SessionManager.isLongSession(sessionManager.getSessionInfo())) {
            return slowIntervalMillis;
        } else {
            return fastIntervalMillis;
        }
    }

    private void setStarted(boolean started) {
        // Stop work runs only on a true-to-false change, so calling stop twice, or before any tick
        // started reporting, does nothing. The periodic task stays cancelled until resume.
        if (!started && running) {
            stopReporting();
            periodicTask.cancel();
        }
        running = started;
    }

    private void incrementStartCount() {
        // A missing stored count counts as 0, so the first launch stores 1; a stored 4 becomes 5.
        Integer intValue = storage.getState().startCount;
        int value = intValue != null ? intValue : 0;
        value += 1;

        // The field is what createReporter passes on, and saving keeps the count for the next
        // init.
        startCount = value;

        storage.getState().startCount = value;
        storage.save();
    }

    private ReportState getState() {
        return scheduler.getReportState();
    }

    private void onSessionIndex(int sessionIndex) {
        // Session index changes from SessionManager are forwarded so the dispatcher holds the
        // current index.
        eventDispatcher.setSessionIndex(sessionIndex);
    }

    /**
     * Собираем гистограммы зарегистрированных библиотек
     */
    private Map<String, ArrayList<Histogram>> collectHistograms() {
        Map<String, ArrayList<Histogram>> histograms = new HashMap<>();
        // Histograms created without a reporter during this pass go to this new recorder.
        fallbackRecorder = new FallbackRecorder();
        for (Map.Entry<String, ComponentParams> entry : libraryParams.entrySet()) {
            // The prefix must be set before drain, since each histogram the drain creates reads it
            // through createHistogram.
            histogramPrefix = entry.getValue().histogramPrefix;
            ArrayList<Histogram> reporterHistograms = PulseApi.forLibrary(entry.getKey()).drain(libraryReporter);
            histograms.put(entry.getKey(), reporterHistograms);
        }
        return histograms;
    }

    /**
     * Инициализация
     */
    private void initialize() {
        // Repeated calls do nothing until the done flag is cleared, which resume does; pause sets
        // it again.
        if (initState.isDone()) {
            return;
        }
        initState.setDone(true);
        lifecycleTracker.register();
        lifecycleTracker.start();
    }

    private Histogram createHistogram(HistogramSpec spec, HistogramOptions options) {
        HistogramReporter reporter = histogramCollector.getReporter();
        // Histograms go to the installed reporter when there is one, otherwise to the fallback
        // recorder.
        if (reporter != null) {
            return reporter.histogram(histogramPrefix, spec.getKey(), options);
        } else {
            return fallbackRecorder.histogram(histogramPrefix, spec.getKey(), options);
        }
    }

    /**
     * There are three paths. While running, the pending task is cancelled before the tick and
     * rescheduled. While the report state is collecting, the method only ticks and reschedules.
     * Otherwise it registers reporters first and then marks the manager running.
     */
    private void reportTick() {
        if (running) {
            periodicTask.cancel();
            scheduler.tick();
            periodicTask.scheduleNext();
        } else {
            if (getState().isCollecting()) {
                scheduler.tick();
                periodicTask.scheduleNext();
            } else {
                registerReporters();
                scheduler.tick();
                periodicTask.scheduleNext();
                // The flag is set last, and setting it true never takes the stop branch in
                // setStarted.
                setStarted(true);
            }
        }

    }

    /**
     * Delays the task's next run by the fixed 15-second interval and ticks the scheduler once
     * straight away.
     */
    private void stopReporting() {
        periodicTask.restart();
        scheduler.tick();
    }

    private void putPackageName() {
        // Without a main app there is no package name to copy, so library variations stay
        // unchanged.
        if (mainParams == null) {
            return;
        }
        String packageName = mainParams.packageName;

        // Both register methods call this, so every library receives app_package_name whether it
        // was registered before or after the main app; repeating the put replaces the value.
        for (ReporterConfig config : libraryConfigs.values()) {
            ((ReportConfigImpl) config).putExtra("app_package_name", packageName);
        }

    }

    /**
     * Инициализация системы
     */
    public void init(boolean started) {
        // Order matters: storage exists before the scheduler, client id store, init state and
        // lifecycle tracker that take it, and the task's interval lambda reads sessionManager.
        sessionManager = new SessionManager(context, index -> {
            onSessionIndex(index);
        });

        eventDispatcher = new EventDispatcher(sessionManager);

        storage = new PulseStorage(context.getFilesDir(), executor);

        scheduler = new SessionScheduler(environment, storage);

        histogramCollector = new HistogramCollector();

        // Histogram requests from drained APIs come back through createHistogram, so they follow
        // the reporter and prefix that are current at drain time.
        libraryReporter = new HistogramFactory((spec, opts) -> {
            return createHistogram(spec, opts);
        });

        clientIds = new ClientIdStore(storage);

        // Each run calls reportTick; the interval is read again on every scheduleNext, so it
        // follows the session length.
        periodicTask = new PeriodicTask(() -> {
            reportTick();
        }, () -> getReportIntervalMillis());

        initState = new InitState(storage);
        lifecycleTracker = new LifecycleTracker(storage);
        initialize();

        scheduler.prepare();
        incrementStartCount();
        scheduler.startScheduling();

        if (started) {
            resume();
        } else {
            scheduler.pauseScheduling();
        }

    }

    /**
     * Приостановка обработки сообщений
     */
    public void pause() {
        // Pause stops sessions and the task, then runs a final registration and flush. Storage is
        // closed last because registerReporters reads the client id from it.
        initState.setDone(true);
        sessionManager.stopSessions();
        periodicTask.cancel();
        scheduler.pauseScheduling();
        registerReporters();
        getState().flush();
        storage.close();

    }

    /**
     * Возобновление обработки сообщений
     */
    public void resume() {
        // Clearing the done flag lets initialize act again. The task is then pushed 15 seconds out
        // and the scheduler ticks once.
        initState.setDone(false);
        lifecycleTracker.unregister();
        sessionManager.startSessions();
        stopReporting();
    }

    /**
     * Остановка репортинга
     */
    public void stop() {
        // Stop work happens only if a tick had set the manager running; see setStarted.
        setStarted(false);
    }

    /**
     * Регистрация родительского приложения
     */
    public PulseApi registerMainApp(ComponentParams params) {
        // Either field being set means a main app is already registered, so a second call throws
        // and keeps the first registration.
        if (mainParams != null || mainConfig != null) {
            throw new IllegalStateException("Pulse application already registered");
        }
        mainParams = params;
        mainConfig = new ReportConfigImpl(params);
        // Copies this app's package name into every library config registered so far.
        putPackageName();

        return PulseApi.getInstance();
    }

    /**
     * Регистрация библиотеки
     */
    public PulseApi registerLibrary(String libraryName, ComponentParams params) {
        // An empty name is rejected, and a null name throws NullPointerException from equals.
        if (libraryName.equals("")) {
            throw new IllegalArgumentException("Wrong library name");
        }
        if (libraryParams.containsKey(libraryName)) {
            throw new IllegalArgumentException("Duplicate library registration");
        }
        // Params and config are added together, so both maps hold the same keys.
        libraryParams.put(libraryName, params);
        libraryConfigs.put(libraryName, new ReportConfigImpl(params));
        putPackageName();

        return PulseApi.forLibrary(libraryName);
    }

    /**
     * Exposes ComponentParams fields as a ReporterConfig and builds the variation list: the
     * params' variations first, then extras added through putExtra.
     */
    private static final class ReportConfigImpl implements ReporterConfig {

        private final ComponentParams params;
        /**
         * Fixed at construction from params.variations; extras go into a new array, so these
         * always come first.
         */
        private final Variation[] baseVariations;

        private Variation[] variations;
        private final Map<String, String> extras = new HashMap<>();

        ReportConfigImpl(ComponentParams params) {
            this.params = params;
            // The array is sized from the map and filled in the map's iteration order.
            baseVariations = new Variation[params.variations.size()];
            int i = 0;
            for (Map.Entry<String, String> entry: params.variations.entrySet()) {
                baseVariations[i++] = new Variation(entry.getKey(), entry.getValue());
            }
            variations = baseVariations;
        }

        /**
         * Builds a new array on each call; for example, 2 base variations and 1 extra give length
         * 3, with the extra at index 2.
         */
        private void rebuildVariations() {
            int l = baseVariations.length;
            variations = new Variation[l + extras.size()];
            int i;
            for (i = 0; i < baseVariations.length; ++i) {
                variations[i] = baseVariations[i];
            }
            for (Map.Entry<String, String> entry: extras.entrySet()) {
                variations[i++] = new Variation(entry.getKey(), entry.getValue());
            }
        }

        @Override
        public Variation[] getVariations() {
            // Returns the field itself, which is baseVariations until the first putExtra.
            return variations;
        }

        @Override
        public String getApiKey() {
            return params.metricaApiKey;
        }

        @Override
        public String getDeviceId() {
            return params.metricaDeviceId;
        }

        @Override
        public int getChannel() {
            return params.channel;
        }

        @Override
        public String getPackageName() {
            return params.packageName;
        }

        @Override
        public String getVersionString() {
            return params.versionString;
        }

        public ReportConfigImpl putExtra(String key, String value) {
            // A repeated key replaces the old value, so calling putExtra again for
            // app_package_name still leaves one entry.
            extras.put(key, value);
            rebuildVariations();
            return this;
        }
    }

}
