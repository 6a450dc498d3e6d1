/*
 * Stand-in for the maker's analytics SDK reporter: keeps what it is given (see
 * YandexMetricaInternal.REPORTED).
 */
package com.yandex.metrica;

import java.util.Map;

public class IReporterInternal {
    private final String apiKey;

    IReporterInternal(String apiKey) {
        this.apiKey = apiKey;
    }

    public void reportEvent(String name, Map<String, Object> params) {
        YandexMetricaInternal.record("event " + name + " " + params);
    }

    public void reportError(String message, String identifier, Throwable throwable) {
        YandexMetricaInternal.record("error " + identifier + " " + message);
    }

    public void reportUnhandledException(Throwable throwable) {
        YandexMetricaInternal.record("crash " + throwable);
    }
}
