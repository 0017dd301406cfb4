/*
 * Immutable outcome of an app config lookup. CloudAppConfigManager pairs success with a non-null
 * config and an empty message, and failure with a null config and an error text.
 */
package com.heytap.cloud.netrequest.cloudconfig;

public class CloudAppConfigResult {
    public final boolean success;
    public final String errorMsg;
    public final CloudAppConfig cloudAppConfig;

    public CloudAppConfigResult(boolean success, String errorMsg, CloudAppConfig cloudAppConfig) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.cloudAppConfig = cloudAppConfig;
    }

    @Override
    public String toString() {
        return "CloudAppConfigResult{" +
                "isSuccess=" + success +
                ", errorMsg='" + errorMsg + '\'' +
                ", cloudAppConfig=" + cloudAppConfig +
                '}';
    }
}
