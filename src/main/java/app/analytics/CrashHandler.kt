/*
 * Uncaught-exception handler that reports the crash to two metrics reporters and then passes it to
 * the previously installed handler.
 */
package app.analytics

import com.yandex.metrica.IReporterInternal

class CrashHandler(
    private val defaultHandler: Thread.UncaughtExceptionHandler?,
    private val metricsReporter: IReporterInternal,
    private val analyticsInfoManager: AnalyticsManager
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            metricsReporter.reportUnhandledException(throwable)
            RtmErrorReporter.reportError(throwable, analyticsInfoManager.analyticsInfo)
        } catch (ignore: Throwable) {
        }
        // Any reporting failure is swallowed above, so this call still runs; with a null default
        // handler nothing follows.
        defaultHandler?.uncaughtException(thread, throwable)
    }
}
