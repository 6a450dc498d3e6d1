/* Stand-in for the maker's analytics SDK: one real-time error report. */
package com.yandex.metrica;

public final class RtmErrorEvent {
    public final String message;
    public final String additional;
    public final String stacktrace;

    private RtmErrorEvent(Builder b) {
        message = b.message;
        additional = b.additional;
        stacktrace = b.stacktrace;
    }

    public static Builder newBuilder(String message) {
        return new Builder(message);
    }

    public static final class Builder {
        private final String message;
        private String additional;
        private String stacktrace;

        private Builder(String message) { this.message = message; }

        public Builder withAdditional(String value) { additional = value; return this; }

        public Builder withStacktrace(String value) { stacktrace = value; return this; }

        public RtmErrorEvent build() { return new RtmErrorEvent(this); }
    }
}
