package com.nearme.clouddisk.module.collection;

import android.content.Context;

/**
 * Implementations may assume a non-null context, because DalneTiaNotificationManager checks for
 * null before every call.
 */
public interface IDiskObserver {
    void dismissAll(Context context);

    void dismissCloudCollectNotification(Context context);

    void dismissCloudCollectSpaceErrNotification(Context context);

    void dismissCloudDownloadNotification(Context context);

    void dismissCloudUploadNotification(Context context);

    void showCloudCollectNotification(Context context, int notificationType);
}
