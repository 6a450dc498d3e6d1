/* Stand-in for the maker's analytics SDK: the library configuration, kept as given. */
package com.yandex.metrica;

public final class YandexMetricaInternalConfig {
    public final String apiKey;
    public final boolean crashReporting;
    public final boolean locationTracking;

    private YandexMetricaInternalConfig(Builder builder) {
        apiKey = builder.apiKey;
        crashReporting = builder.crashReporting;
        locationTracking = builder.locationTracking;
    }

    public static Builder newInternalConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static final class Builder {
        private final String apiKey;
        private boolean crashReporting;
        private boolean locationTracking;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withCrashReporting(boolean enabled) {
            crashReporting = enabled;
            return this;
        }

        public Builder withLocationTracking(boolean enabled) {
            locationTracking = enabled;
            return this;
        }

        public YandexMetricaInternalConfig build() {
            return new YandexMetricaInternalConfig(this);
        }
    }
}
