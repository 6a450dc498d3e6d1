/*
 * Contract to initialize metrics for an application, then report events and errors.
 */
package app.analytics

import android.app.Application
import app.analytics.event.AnalyticsEvent

interface MetricsSetup {
    fun initialize(application: Application)
    fun reportEvent(event: AnalyticsEvent)
    fun reportError(errorInfo: ErrorInfo)
}
