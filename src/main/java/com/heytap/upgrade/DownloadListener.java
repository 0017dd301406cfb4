package com.heytap.upgrade;

import com.heytap.upgrade.model.UpgradeInfo;

import java.io.File;

/**
 * def: 下载接收类
 *
 */
public interface DownloadListener {

    /**
     * download complete.
     *
     * @param path file path
     */
    void onDownloadComplete(File path);

    /**
     * download error.
     *
     * @param errorCode error code
     */
    void onDownloadError(int errorCode);

    /**
     * progress callback.
     *
     * @param progress rate of progress
     * @param size     size of data
     */
    void onDownloadProgress(int progress, long size);

    /**
     * download start.
     */
    void onDownloadStart();

    /**
     * notify update.
     *
     * @param upgradeInfo update information
     */
    void onUpgradeAvailable(UpgradeInfo upgradeInfo);

    /**
     * download cancel.
     */
    void onDownloadCancel();
}
