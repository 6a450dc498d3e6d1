/* Stand-in for the maker's analytics SDK: the public entry points the app calls. */
package com.yandex.metrica;

import android.app.Application;
import com.yandex.metrica.profile.UserProfile;

public final class YandexMetrica {
    private static Application tracked;

    private YandexMetrica() {}

    public static void enableActivityAutoTracking(Application application) {
        tracked = application;
    }

    public static void reportUserProfile(UserProfile profile) {
        YandexMetricaInternal.record("profile " + profile.attributes);
    }
}
