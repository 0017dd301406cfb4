/*
 * Immutable outcome of an init config lookup. Success can come with a null config when
 * requestInitConfig skipped the fetch because the login or license prerequisites failed.
 */
package com.heytap.cloud.netrequest.cloudconfig;

public class CloudInitConfigResult {
    public final boolean success;
    public final String errorMsg;
    public final CloudInitConfig cloudInitConfig;

    public CloudInitConfigResult(boolean success, String errorMsg, CloudInitConfig cloudInitConfig) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.cloudInitConfig = cloudInitConfig;
    }

    @Override
    public String toString() {
        return "CloudInitConfigResult{" +
                "isSuccess=" + success +
                ", errorMsg='" + errorMsg + '\'' +
                ", cloudInitConfig=" + cloudInitConfig +
                '}';
    }
}
