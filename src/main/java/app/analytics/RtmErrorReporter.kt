/*
 * Sends a throwable as a real-time error event that carries the app context as JSON and a
 * truncated stack trace.
 */
package app.analytics

import com.yandex.metrica.RtmErrorEvent
import com.yandex.metrica.YandexMetricaInternal
import org.json.JSONObject

object RtmErrorReporter {
    private const val MAX_REPORT_EVENT_LENGTH = 6999

    fun reportError(throwable: Throwable, analyticsInfo: AnalyticsInfo) {
        // A null message becomes the text "null" through toString.
        val eventBuilder = RtmErrorEvent.newBuilder(throwable.message.toString())
        // All five context fields are serialized into one JSON string for the additional payload.
        JSONObject.wrap(
            mapOf(
                "flavor" to analyticsInfo.flavor,
                "partnerId" to analyticsInfo.partnerId,
                "screenPath" to analyticsInfo.screenPath,
                "androidVersion" to analyticsInfo.androidSdkVersion,
                "webViewUserAgent" to analyticsInfo.webViewUserAgentMap
            )
        )?.toString().let {
            eventBuilder.withAdditional(it)
        }

        // Only the first MAX_REPORT_EVENT_LENGTH characters of the stack trace are kept.
        eventBuilder.withStacktrace(throwable.stackTraceToString().take(MAX_REPORT_EVENT_LENGTH))
        YandexMetricaInternal.reportRtmError(eventBuilder.build())
    }
}
