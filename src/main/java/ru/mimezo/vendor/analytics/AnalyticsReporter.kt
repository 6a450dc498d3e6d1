/*
 * Sets up AppMetrica at startup and forwards analytics events and errors to it and to the debug
 * log. initialize must run first: it configures the library, derives the RTM user id from the
 * AppMetrica uuid, installs a crash handler and only then stores the reporter. Before that,
 * reportEvent and reportError skip AppMetrica because the reporter is null, but they still write
 * and flush the debug log.
 */
package ru.mimezo.vendor.analytics

import android.app.Application
import android.util.Log
import com.yandex.metrica.IReporterInternal
import com.yandex.metrica.RtmConfig
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaInternal
import com.yandex.metrica.YandexMetricaInternalConfig
import debuglog.DebugLogInteractor
import app.analytics.event.AnalyticsEvent
import app.analytics.AnalyticsManager
import app.analytics.CrashHandler
import app.analytics.ErrorInfo
import app.analytics.MetricsSetup
import ru.mimezo.vendor.R
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class AnalyticsReporter(
    private val debugLogInteractor: DebugLogInteractor,
    private val analyticsInfoManager: AnalyticsManager,
) : MetricsSetup {

    private var reporter: IReporterInternal? = null

    // RTM user id: the first 8 bytes of the uuid's MD5 digest as an unsigned number
    private fun hashUuid(uuid: String?): String {
        // A null uuid comes back as the text "null" and a blank one is passed through unchanged,
        // without hashing.
        if (uuid.isNullOrBlank()) return uuid.toString()
        val result = try {
            MessageDigest.getInstance("MD5").run {
                // toULong reinterprets the signed long, so a leading long of -1 becomes
                // 18446744073709551615 rather than a negative id.
                ByteBuffer.wrap(digest(uuid.toByteArray())).order(ByteOrder.BIG_ENDIAN)
                    .long.toULong()
            }
        } catch (e: NoSuchAlgorithmException) {
            null
        }
        // If MD5 is unavailable the user id becomes the text "null".
        return result.toString()
    }

    private fun setUpReporter(application: Application) {
        val appMetricaReporter = YandexMetricaInternal.getReporter(
            application,
            application.getString(R.string.app_metrica_api_key)
        )

        // The current handler is read before it is replaced so that CrashHandler receives it
        // instead of losing it.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(
            CrashHandler(
                defaultHandler,
                appMetricaReporter,
                analyticsInfoManager
            )
        )
        // Assigned last, so events reach AppMetrica only once the crash handler is installed.
        reporter = appMetricaReporter
    }

    override fun initialize(application: Application) {
        val config = YandexMetricaInternalConfig
            .newInternalConfigBuilder(application.getString(R.string.app_metrica_api_key))
            .withCrashReporting(true)
            .withLocationTracking(false)
            .build()

        val applicationContext = application.applicationContext
        // The library is initialized before getUuid and updateRtmConfig below are called.
        YandexMetricaInternal.initialize(applicationContext, config)

        val rtmConfig = RtmConfig.newBuilder()
            .withProjectName("eats-restapp")
            .withUserAgent("android (6.6.5)")
            .withEnvironment(RtmConfig.Environment.PRODUCTION)
            .withUserId(hashUuid(YandexMetricaInternal.getUuid(application)))
            .build()

        YandexMetricaInternal.updateRtmConfig(rtmConfig)
        YandexMetricaInternal.enableAnrMonitoring()
        YandexMetrica.enableActivityAutoTracking(application)

        setUpReporter(application)
    }

    override fun reportEvent(event: AnalyticsEvent) {
        reporter?.reportEvent(event.name, event.params)
        debugLogInteractor.log("${event.name} ${event.params}").flush()
    }

    override fun reportError(error: ErrorInfo) {
        // Falls back to the bare message when there is no throwable; orEmpty covers the case where
        // both are null.
        val printableStackTrace = error.throwable
            ?.stackTraceToString()
            ?: error.message

        Log.e(LOG_TAG, printableStackTrace.orEmpty())

        reporter?.reportError(error.message, error.name, error.throwable)
        debugLogInteractor.log("${error.message} ${error.name}").flush()
    }

    companion object {
        private const val LOG_TAG = "LogError"
    }
}
