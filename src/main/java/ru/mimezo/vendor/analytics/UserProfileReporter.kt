/*
 * Sends the user's partner id to AppMetrica as the custom profile attribute "PartnerId".
 */
package ru.mimezo.vendor.analytics

import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.profile.Attribute
import com.yandex.metrica.profile.UserProfile
import ru.mimezo.vendor.domain.entity.UserInfo

class UserProfileReporter {
    fun reportUserInfo(userInfo: UserInfo) {
        val userProfile = UserProfile.newBuilder()
            .apply(
                Attribute.customString("PartnerId").withValue(userInfo.partnerId)
            )
            .build()

        // Uses the static AppMetrica API, so AppMetrica must be initialized before this is called.
        YandexMetrica.reportUserProfile(userProfile)
    }
}
