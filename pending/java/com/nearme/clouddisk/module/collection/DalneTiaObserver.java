/*
 * IDiskObserver implementation that forwards each call to DalneTiaNotificationHelper, adding the
 * notification id and title string for the item. The ids 10, 18 and 17 and their titles match
 * those NotificationParam gives COLLECTING, DOWNLOADING and UPLOADING. This lets the helper find
 * the active item by its ticker.
 */
package com.nearme.clouddisk.module.collection;

import android.content.Context;

import com.heytap.cloud.R;

public class DalneTiaObserver implements IDiskObserver {

    @Override
    public void dismissAll(Context context) {
        DalneTiaNotificationHelper.dismissAll(context);
    }

    @Override
    public void dismissCloudCollectNotification(Context context) {
        // COLLECT_OK shares id 10 but has a different title, so this call cancels id 10 only when
        // the collecting title is the one showing.
        DalneTiaNotificationHelper.dismissNotification(context, 10, context.getString(R.string.cloudManager_collect_loading_title));
    }

    @Override
    public void dismissCloudCollectSpaceErrNotification(Context context) {
        DalneTiaNotificationHelper.dismissSpaceErrorNotification(context);
    }

    @Override
    public void dismissCloudDownloadNotification(Context context) {
        DalneTiaNotificationHelper.dismissNotification(context, 18, context.getString(R.string.cloudManager_collect_download_title));
    }

    @Override
    public void dismissCloudUploadNotification(Context context) {
        DalneTiaNotificationHelper.dismissNotification(context, 17, context.getString(R.string.cloudManager_collect_upload_title));
    }

    @Override
    public void showCloudCollectNotification(Context context, int notificationType) {
        DalneTiaNotificationHelper.showCollectNotification(context, notificationType);
    }
}
