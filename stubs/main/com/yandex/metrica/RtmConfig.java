/* Stand-in for the maker's analytics SDK: the real-time monitoring settings, kept as given. */
package com.yandex.metrica;

public final class RtmConfig {
    public enum Environment { PRODUCTION }

    public final String projectName;
    public final String userAgent;
    public final Environment environment;
    public final String userId;

    private RtmConfig(Builder b) {
        projectName = b.projectName;
        userAgent = b.userAgent;
        environment = b.environment;
        userId = b.userId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String projectName;
        private String userAgent;
        private Environment environment;
        private String userId;

        public Builder withProjectName(String value) { projectName = value; return this; }

        public Builder withUserAgent(String value) { userAgent = value; return this; }

        public Builder withEnvironment(Environment value) { environment = value; return this; }

        public Builder withUserId(String value) { userId = value; return this; }

        public RtmConfig build() { return new RtmConfig(this); }
    }
}
