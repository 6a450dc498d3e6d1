/*
 * Stand-in for the maker's analytics SDK (not taken from a registry): only the members the app
 * calls. It sends nothing anywhere; what it is given is kept in memory, in the order it came, where
 * a run or a test can read it.
 */
package com.yandex.metrica;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class YandexMetricaInternal {
    /** Every event, error and crash reported through any reporter, as "kind name params". */
    public static final List<String> REPORTED = Collections.synchronizedList(new ArrayList<>());
    /** Listener called with each new line of REPORTED; null for none. */
    public static volatile ReportListener listener;

    private static YandexMetricaInternalConfig config;
    private static RtmConfig rtmConfig;
    private static String uuid;

    public interface ReportListener {
        void onReported(String line);
    }

    private YandexMetricaInternal() {}

    static void record(String line) {
        REPORTED.add(line);
        ReportListener l = listener;
        if (l != null) l.onReported(line);
    }

    public static void initialize(Context context, YandexMetricaInternalConfig internalConfig) {
        config = internalConfig;
    }

    /** One reporter per key; reporting before initialize fails as the SDK does. */
    public static IReporterInternal getReporter(Context context, String apiKey) {
        if (config == null) throw new IllegalStateException("initialize first");
        return new IReporterInternal(apiKey);
    }

    /** A device id made on first request and kept for the life of the process. */
    public static synchronized String getUuid(Context context) {
        if (uuid == null) uuid = UUID.randomUUID().toString().replace("-", "");
        return uuid;
    }

    public static void updateRtmConfig(RtmConfig config) {
        rtmConfig = config;
    }

    /** The stand-in has no watchdog; the request is kept as a line. */
    public static void enableAnrMonitoring() {
        record("anr_monitoring enabled");
    }

    public static void reportRtmError(RtmErrorEvent event) {
        String user = rtmConfig == null ? "" : " project " + rtmConfig.projectName + " user " + rtmConfig.userId;
        record("rtm_error " + event.message + " " + event.additional + user);
    }
}
