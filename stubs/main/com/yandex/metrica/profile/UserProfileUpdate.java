/* Stand-in for the maker's analytics SDK: one attribute set on a profile. */
package com.yandex.metrica.profile;

public final class UserProfileUpdate {
    final String key;
    final String value;

    UserProfileUpdate(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
