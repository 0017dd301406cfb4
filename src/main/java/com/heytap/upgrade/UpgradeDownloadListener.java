package com.heytap.upgrade;

import com.heytap.upgrade.model.UpgradeInfo;

import java.io.File;

/**
 * The upgrade download listener: start, progress, success, failure, pause and cancel.
 * It hears the upgrade SDK's download events through {@link DownloadListener}.
 */
public interface UpgradeDownloadListener extends DownloadListener {
    /** Cancelled. */
    void onUpgradeCancel(UpgradeInfo upgradeInfo);

    /** Downloaded to the file. */
    void onDownloadSuccess(File result);

    /** Failed, with the SDK's error code. */
    void onDownloadFail(int reason);

    /** Progress in percent of the total size. */
    void onUpdateDownloadProgress(int progress, long total);

    /** Paused. */
    void onPauseDownload();

    /** Started. */
    void onStartDownload();

    @Override
    default void onDownloadComplete(File path) {
        onDownloadSuccess(path);
    }

    @Override
    default void onDownloadError(int errorCode) {
        onDownloadFail(errorCode);
    }

    @Override
    default void onDownloadProgress(int progress, long size) {
        onUpdateDownloadProgress(progress, size);
    }

    @Override
    default void onDownloadStart() {
        onStartDownload();
    }

    /** A download listener is told of no new release. */
    @Override
    default void onUpgradeAvailable(UpgradeInfo upgradeInfo) {
    }

    @Override
    default void onDownloadCancel() {
        onUpgradeCancel(null);
    }
}
