/*
 * Keeps one URL, fixed at construction, and rewrites a plain http scheme to https while passing
 * every other URL through unchanged.
 */
package com.yandex.metrica.networktasks.impl;

import android.net.Uri;

/**
 * Delegate that holds and normalizes URL
 * and converts http scheme to https
 */
public final class HttpsUrlHolder {
    private final String url;

    public HttpsUrlHolder(String url) {
        this.url = normalizeUrl(url);
    }

    private String normalizeUrl(String url) {
        if (url != null && !url.isEmpty()) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // The match is exact and case-sensitive, so only a lowercase "http" scheme is
            // rewritten; null, empty, https or schemeless URLs are returned as they came in.
            if ("http".equals(scheme)) {
                return uri.buildUpon().scheme("https").build().toString();
            }
        }
        return url;
    }

    public String getUrl() {
        return url;
    }
}
