/*
 * Receives a download's outcome, either failure with code, message and optional exception, or
 * success.
 */
package com.platform.usercenter.network.download;

import androidx.annotation.Nullable;

/**
 * download callback.
 */
public interface IDownloadCallback {
    void onDownloadFail(int errorCode, String errorMsg, @Nullable Exception e);
    void onDownloadSuccess();
}
