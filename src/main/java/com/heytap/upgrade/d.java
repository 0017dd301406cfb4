package com.heytap.upgrade;

import com.heytap.upgrade.model.UpgradeInfo;

import java.io.File;

/**
 * The download listener in its short form: start, progress, success, failure, pause and cancel.
 * It hears the upgrade SDK's download events through {@link DownloadListener}.
 */
public interface d extends DownloadListener {
    /** Cancelled. */
    void e(UpgradeInfo upgradeInfo);

    /** Downloaded to the file. */
    void a(File result);

    /** Failed, with the SDK's error code. */
    void d(int reason);

    /** Progress in percent of the total size. */
    void b(int progress, long total);

    /** Paused. */
    void f();

    /** Started. */
    void c();

    @Override
    default void onDownloadComplete(File path) {
        a(path);
    }

    @Override
    default void onDownloadError(int errorCode) {
        d(errorCode);
    }

    @Override
    default void onDownloadProgress(int progress, long size) {
        b(progress, size);
    }

    @Override
    default void onDownloadStart() {
        c();
    }

    /** A download listener is told of no new release. */
    @Override
    default void onUpgradeAvailable(UpgradeInfo upgradeInfo) {
    }

    @Override
    default void onDownloadCancel() {
        e(null);
    }
}
