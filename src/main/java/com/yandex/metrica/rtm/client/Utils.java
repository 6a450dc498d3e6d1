/*
 * Formats a throwable's stack trace into a shortened string through ThrowableFormatter.
 */
package com.yandex.metrica.rtm.client;

import app.telemetry.ThrowableFormatter;

public class Utils {
    public static String getShrunkStacktrace(Throwable throwable) {
        return ThrowableFormatter.format(throwable);
    }
}
