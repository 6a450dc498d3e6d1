/*
 * Fills an error report built from a message with the error fields read from JSON.
 */
package com.yandex.metrica.rtm.service;

import java.util.Iterator;

import org.json.JSONObject;

import app.telemetry.EventReport;
import telemetry.LogLevel;
import telemetry.ReportBuilder;
import telemetry.TriState;

import builders.ErrorEventBuilder;

public class ErrorBuilderFiller extends BuilderFiller {
    private static final String KEY_STACKTRACE = "stacktrace";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_SILENT = "silent";
    private static final String KEY_URL = "url";
    private static final String KEY_GENERIC_VARIABLES = "genericVariables";

    private final String message;

    public ErrorBuilderFiller(JSONObject json, String message) {
        super(json);
        this.message = message;
    }

    @Override
    public ErrorEventBuilder createBuilder(EventReport client) {
        // The message passed to the constructor becomes the error report, and fillCustomFields
        // later adds the JSON details to it.
        return client.buildMessage(message);
    }

    @Override
    protected void fillCustomFields(ReportBuilder builder) {
        // Throws ClassCastException unless the builder came from this filler's createBuilder.
        fillCustomFields((ErrorEventBuilder) builder);
    }

    protected void fillCustomFields(ErrorEventBuilder builder) {
        final String stacktrace = json.optString(KEY_STACKTRACE, null);
        if (stacktrace != null) {
            builder.setStacktrace(stacktrace);
        }
        // Levels match only in lowercase, so "ERROR" or an unknown word leaves the builder's level
        // unset.
        final LogLevel level = parseLevel(json.optString(KEY_LEVEL, null));
        if (level != null) {
            builder.setLevel(level);
        }

        // Silent is a three-way value. An absent key means null, so nothing is set. A value that
        // is not a boolean or the string "true" reads as false, so for example 1 gives FALSE.
        final TriState silent = parseSilent(json);
        if (silent != null) {
            builder.setSilent(silent);
        }

        final String url = json.optString(KEY_URL, null);
        if (url != null) {
            builder.setUrl(url);
        }

        // Each key is copied, and a non-string value is passed as its string form, so 5 becomes
        // "5".
        JSONObject genericVariablesJson = json.optJSONObject(KEY_GENERIC_VARIABLES);
        if (genericVariablesJson != null) {
            Iterator<String> keys = genericVariablesJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.putGenericVariable(key, genericVariablesJson.optString(key, null));
            }
        }
    }

    private LogLevel parseLevel(String levelStr) {
        if ("info".equals(levelStr)) {
            return LogLevel.INFO;
        }
        if ("debug".equals(levelStr)) {
            return LogLevel.DEBUG;
        }
        if ("warn".equals(levelStr)) {
            return LogLevel.WARN;
        }
        if ("error".equals(levelStr)) {
            return LogLevel.ERROR;
        }
        if ("fatal".equals(levelStr)) {
            return LogLevel.FATAL;
        }
        return null;
    }

    private TriState parseSilent(JSONObject json) {
        TriState state = null;
        if (json.has(KEY_SILENT)) {
            state = json.optBoolean(KEY_SILENT) ? TriState.TRUE : TriState.FALSE;
        }

        return state;
    }

    String getMessage() {
        return message;
    }
}
