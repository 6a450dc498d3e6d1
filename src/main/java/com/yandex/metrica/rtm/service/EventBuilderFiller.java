/*
 * Makes an event report from a name and an optional typed value, then sets loggedIn from the JSON.
 */
package com.yandex.metrica.rtm.service;

import org.json.JSONObject;

import app.telemetry.EventReport;
import telemetry.ReportBuilder;

import builders.EventBuilder;

public class EventBuilderFiller extends BuilderFiller {
    private static final String TAG = "[EventBuilderFiller]";

    private static final String KEY_LOGGED_IN = "loggedIn";
    private static final String KEY_EVENT_VALUE_TYPE = "eventValueType";
    private static final String KEY_EVENT_VALUE = "eventValue";
    private static final String DEFAULT_EVENT_VALUE_TYPE = "STRING";

    private static final String EVENT_VALUE_TYPE_INT = "INT";
    private static final String EVENT_VALUE_TYPE_FLOAT = "FLOAT";
    private static final String EVENT_VALUE_TYPE_STRING = "STRING";

    private final String name;

    public EventBuilderFiller(JSONObject json, String name) {
        super(json);
        this.name = name;
    }

    @Override
    public EventBuilder createBuilder(EventReport client) {
        // A missing type means STRING. Type names are case-sensitive, so "int" or an unknown type
        // falls to the default branch and sends the value as a string.
        final String type = json.optString(KEY_EVENT_VALUE_TYPE, DEFAULT_EVENT_VALUE_TYPE);
        final String value = json.optString(KEY_EVENT_VALUE, null);
        EventBuilder builder;

        switch (type) {
            case EVENT_VALUE_TYPE_STRING:
                builder = client.stringParam(name, value);
                break;
            case EVENT_VALUE_TYPE_FLOAT:
                // A missing or unparsable value becomes 0. For example "2.5" gives 2.5 as FLOAT,
                // while the same text as INT fails Integer.parseInt and gives 0.
                builder = client.floatParam(name, parseFloat(value));
                break;
            case EVENT_VALUE_TYPE_INT:
                builder = client.intParam(name, parseInt(value));
                break;
            default:
                builder = client.stringParam(name, value);
        }
        return builder;
    }

    @Override
    protected void fillCustomFields(ReportBuilder builder) {
        fillCustomFields((EventBuilder) builder);
    }

    protected void fillCustomFields(EventBuilder builder) {
        // Only sets loggedIn when the key is present, so an absent key keeps the builder's default
        // rather than false.
        if (json.has(KEY_LOGGED_IN)) {
            builder.setLoggedIn(json.optBoolean(KEY_LOGGED_IN));
        }
    }

    private float parseFloat(String str) {
        if (str != null) {
            try {
                return Float.parseFloat(str);
            } catch (Throwable ignored) {
                // unparsable values fall back to 0
            }
        }
        return 0;

    }

    private int parseInt(String str) {
        if (str != null) {
            try {
                return Integer.parseInt(str);
            } catch (Throwable ignored) {
                // unparsable values fall back to 0
            }
        }
        return 0;

    }

    String getName() {
        return name;
    }
}
