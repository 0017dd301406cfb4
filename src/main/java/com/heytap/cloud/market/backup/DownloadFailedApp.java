/*
 * Holds one app's result record: package, name, an error code and message, and whether it is
 * installed. isRecoverFailed combines the code with the installed flag.
 */
package com.heytap.cloud.market.backup;

import androidx.annotation.Keep;

@Keep
public class DownloadFailedApp {
    private String packageName;
    private String appName;
    private int errorCode;
    private String errorMsg;
    private boolean installed;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isRecoverFailed() {
        // Counts as failed only when the code is not 200 and the app is not installed. Code 500
        // with installed false gives true, code 500 with installed true gives false, and code 200
        // gives false.
        return 200 != errorCode && !installed;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    @Override
    public String toString() {
        // The text labels the class DownloadResultApp and leaves out errorMsg.
        return "DownloadResultApp{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", errorCode=" + errorCode +
                ", installed=" + installed +
                '}';
    }
}
