/*
 * Supplies a DeviceInfo for this install, built from the secure Android ID, the package name, two
 * fixed string literals, the OS release and the URL-encoded manufacturer and model. The channel
 * comes from the token repository, so a result is built only once its channelName Single emits.
 */
package app.data

import android.content.ContentResolver
import android.content.Context
import android.os.Build
import android.provider.Settings
import app.push.DeviceInfo
import io.reactivex.rxjava3.core.Single
import repository.DeviceInfoRepository
import repository.TokenRepository
import java.net.URLEncoder

class ClientInfoSource(
    private val contentResolver: ContentResolver,
    private val context: Context,
    private val tokenRepository: TokenRepository
) : DeviceInfoRepository {

    private fun getAndroidId(): String =
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

    private fun buildClientInfo(channel: String): DeviceInfo =
        DeviceInfo(
            getAndroidId(),
            context.packageName,
            "6.6.5",
            "android",
            channel,
            Build.VERSION.RELEASE,
            URLEncoder.encode(Build.MANUFACTURER, "UTF-8"),
            URLEncoder.encode(Build.MODEL, "UTF-8")
        )

    /**
     * Each subscription reads the Android ID and Build fields again; an error from channelName
     * passes through unchanged.
     */
    override fun getClientInfo(): Single<DeviceInfo> =
        tokenRepository.channelName.map(::buildClientInfo)
}
