/* Stand-in for the maker's analytics SDK: the public entry points the app calls. */
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import com.yandex.metrica.profile.UserProfile;

public final class YandexMetrica {
    private YandexMetrica() {}

    /** Each activity resumed or paused is kept as a line, as sessions are tracked. */
    public static void enableActivityAutoTracking(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                YandexMetricaInternal.record("activity resumed " + activity.getClass().getSimpleName());
            }

            @Override public void onActivityPaused(Activity activity) {
                YandexMetricaInternal.record("activity paused " + activity.getClass().getSimpleName());
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override public void onActivityStarted(Activity activity) {}

            @Override public void onActivityStopped(Activity activity) {}

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * In this stub the profile's attributes only become a line in REPORTED, while the public SDK
     * sends the profile to its servers.
     */
    public static void reportUserProfile(UserProfile profile) {
        YandexMetricaInternal.record("profile " + profile.attributes);
    }
}
