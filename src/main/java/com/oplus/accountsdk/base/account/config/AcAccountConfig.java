package com.oplus.accountsdk.base.account.config;

/**
 * One app's account SDK settings: its app id and key, whether it signs in with the HeyTap id,
 * and whether it is the host app of the SDK.
 */
public class AcAccountConfig {
    private final String appI;
    private final String appK;
    private final boolean isOpHeytap;
    private final boolean host;

    private AcAccountConfig(Builder builder) {
        this.appI = builder.appI;
        this.appK = builder.appK;
        this.isOpHeytap = builder.isOpHeytap;
        this.host = builder.host;
    }

    public String getAppI() {
        return appI;
    }

    public String getAppK() {
        return appK;
    }

    public boolean isOpHeytap() {
        return isOpHeytap;
    }

    public static class Builder {
        private String appI;
        private String appK;
        private boolean isOpHeytap;
        private boolean host;

        public Builder setAppI(String appI) {
            this.appI = appI;
            return this;
        }

        public Builder setAppK(String appK) {
            this.appK = appK;
            return this;
        }

        public Builder setIsOpHeytap(boolean isOpHeytap) {
            this.isOpHeytap = isOpHeytap;
            return this;
        }

        public Builder setHost(boolean host) {
            this.host = host;
            return this;
        }

        /** Fails without an app id, since every client and config is looked up by it. */
        public AcAccountConfig create() {
            if (appI == null || appI.isEmpty()) {
                throw new IllegalArgumentException("appI is required");
            }
            return new AcAccountConfig(this);
        }
    }
}
