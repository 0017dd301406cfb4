/*
 * Outcome of a PRD config lookup, built by one of two constructors. The config form always means
 * success, code 200 and an empty message. The failure form takes its flag, code and message from
 * the caller and leaves the config null; CloudPRDConfigManager passes -1 when no response code
 * exists.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CloudPRDConfigResult {
    private final boolean success;
    private final int responseCode;
    private final String errorMsg;
    /**
     * Null exactly when the three-argument constructor built the result.
     */
    @Nullable
    private final CloudPRDConfig cloudPRDConfig;

    public CloudPRDConfigResult(boolean success, int responseCode, String errorMsg) {
        this.success = success;
        this.responseCode = responseCode;
        this.errorMsg = errorMsg;
        cloudPRDConfig = null;
    }

    public CloudPRDConfigResult(@NonNull CloudPRDConfig cloudPRDConfig) {
        this.success = true;
        this.responseCode = 200;
        this.errorMsg = "";
        this.cloudPRDConfig = cloudPRDConfig;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Nullable
    public CloudPRDConfig getCloudPRDConfig() {
        return cloudPRDConfig;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "CloudPRDConfigResult{" +
                "isSuccess=" + success +
                ", responseCode=" + responseCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", cloudPRDConfig=" + cloudPRDConfig +
                '}';
    }
}
