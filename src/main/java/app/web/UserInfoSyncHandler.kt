/*
 * Applies user info sent by the web page: the event's JSON payload is parsed with Moshi into
 * UserInfo, then the partner id is set on AnalyticsManager and the profile is reported. Parsing
 * and reporting run inside one Completable. Its errors are reported as UserInfoParseError and then
 * swallowed, so callers see completion even when applying fails.
 */
package app.web

import app.analytics.AnalyticsManager
import app.analytics.ErrorInfo
import app.analytics.MetricsSetup
import app.webview.bridge.ProtocolMessage.OutgoingMessage.Event
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.Completable
import org.json.JSONObject
import ru.mimezo.vendor.analytics.UserProfileReporter
import ru.mimezo.vendor.domain.entity.UserInfo

class UserInfoSyncHandler(
    private val moshi: Moshi,
    private val analyticsLogger: MetricsSetup,
    private val profileAnalyticsDelegate: UserProfileReporter,
    private val analyticsInfoManager: AnalyticsManager,
) {

    fun handleUserInfoEvent(eventFromWeb: Event): Completable {
        // A missing payload or JSON means there is nothing to apply, so the method completes
        // without touching analytics.
        val userInfoStringJson = eventFromWeb.payload?.json ?: return Completable.complete()
        return Completable.fromAction {
            applyUserInfo(userInfoStringJson)
        }.doOnError(::onUserInfoParseError)
            .onErrorComplete()
    }

    private fun applyUserInfo(userInfoStringJson: JSONObject) {
        // The JSONObject is turned back into a string because the adapter reads JSON text; a null
        // result skips both analytics calls below.
        val userInfo: UserInfo? =
            moshi.adapter(UserInfo::class.java)
                .fromJson(userInfoStringJson.toString())
        userInfo?.run {
            // The partner id is set before the profile is reported.
            analyticsInfoManager.setPartnerId(partnerId)
            profileAnalyticsDelegate.reportUserInfo(this)
        }
    }

    private fun onUserInfoParseError(throwable: Throwable) {
        analyticsLogger.reportError(
            ErrorInfo(
                name = "UserInfoParseError",
                message = throwable.message
            )
        )
    }
}
