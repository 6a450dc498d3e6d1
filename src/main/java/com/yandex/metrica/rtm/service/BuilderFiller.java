/*
 * Copies fields from a JSON object into a report builder. A subclass first makes the builder
 * through createBuilder; fill then sets the shared fields and after that the subclass's own
 * fields. The JSON is read only, and the same fields can be applied to any number of builders.
 */
package com.yandex.metrica.rtm.service;

import android.text.TextUtils;

import org.json.JSONObject;

import app.telemetry.EventReport;
import telemetry.ReportBuilder;
import telemetry.ValueProvider;

abstract public class BuilderFiller {
    protected final JSONObject json;

    private static final String KEY_SERVICE = "service";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_ADDITIONAL = "additional";
    private static final String KEY_REFERRER = "referrer";
    private static final String KEY_PAGE = "page";


    protected BuilderFiller(JSONObject json) {
        this.json = json;
    }

    /**
     * Base fields are set before custom ones, so a subclass setter for the same field is applied
     * last.
     */
    public void fill(ReportBuilder builder) {
        fillBaseFields(builder);
        fillCustomFields(builder);
    }

    /**
     * Subclasses decide which builder type comes back, and their fillCustomFields casts to that
     * type, so the builder passed to fill must be one made by the same filler.
     */
    abstract public ReportBuilder createBuilder(EventReport client);

    JSONObject getJson() {
        return json;
    }

    protected abstract void fillCustomFields(ReportBuilder builder);

    private void fillBaseFields(ReportBuilder builder) {
        // Version is the only field skipped when it is empty; every other field is skipped only
        // when its key is absent, so an empty string is still set.
        final String version = json.optString("version", null);
        if (!TextUtils.isEmpty(version)) {
            builder.setVersion(version);
        }

        final String versionFlavor = json.optString("versionFlavor", null);
        if (versionFlavor != null) {
            builder.setVersionFlavor(versionFlavor);
        }

        final String service = json.optString(KEY_SERVICE, null);
        if (service != null) {
            // Service, source and page go in as ValueProviders that always return the value
            // captured at fill time.
            builder.setService(new ValueProvider() {
                @Override
                public String getValue() {
                    return service;
                }
            });
        }
        final String source = json.optString(KEY_SOURCE, null);
        if (source != null) {
            builder.setSource(new ValueProvider() {
                @Override
                public String getValue() {
                    return source;
                }
            });
        }


        final String referrer = json.optString(KEY_REFERRER, null);
        if (referrer != null) {
            builder.setReferrer(referrer);
        }

        final String additional = json.optString(KEY_ADDITIONAL, null);
        if (additional != null) {
            builder.setAdditional(additional);
        }

        final String page = json.optString(KEY_PAGE, null);
        if (page != null) {
            builder.setPage(new ValueProvider() {
                @Override
                public String getValue() {
                    return page;
                }
            });
        }

    }
}
