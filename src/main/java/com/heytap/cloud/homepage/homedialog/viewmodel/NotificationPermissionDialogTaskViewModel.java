/*
 * Decides whether the home screen should show the notification permission dialog, through a static
 * check that loadDialog runs with the global context. The check reads a stored last request time
 * and a request count from the persist store, and this class only reads them.
 */
package com.heytap.cloud.homepage.homedialog.viewmodel;

import android.content.Context;

import com.heytap.cloud.permission.capability.NotificationAndStorageCapabilities;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import app.context.GlobalContext;
import drarivo.DialogResult;
import app.cloud.permission.CloudPermissionManager;
import kv.store.CachedKvStore;
import utils.CloudLog;

public class NotificationPermissionDialogTaskViewModel extends IDialogTaskViewModel<Object> {
    public static boolean shouldShowPermissionDialog(Context context) {
        CloudPermissionManager cloudPermissionManager = new CloudPermissionManager();
        // Once the permission is granted, the check ends before any stored value is read.
        if (cloudPermissionManager.isAllGranted(context, NotificationAndStorageCapabilities.notificationPost)) {
            return false;
        }
        long lastDate = CachedKvStore.getInstance(context, "com.heytap.cloud_persist_pref").getLong("key_notification_permission_request_date", 0L);
        // The logged diff is in hours: milliseconds divided by 3600000.
        CloudLog.debug("NotificationPermissionDialogTaskViewModel", "checkNotificationPermission lastDate=" + lastDate + ",current date=" + System.currentTimeMillis() + ",diff=" + ((System.currentTimeMillis() - lastDate) / 3600000L));
        // Ask again at most once every 30 days
        if (System.currentTimeMillis() - lastDate < 2592000000L) {
            return false;
        }
        int count = CachedKvStore.getInstance(context, "com.heytap.cloud_persist_pref").getInt("key_notification_permission_request_count", 0);
        CloudLog.debug("NotificationPermissionDialogTaskViewModel", "checkNotificationPermission count=" + count);
        // Counts of 0 and 1 allow the dialog and 2 or more block it, so once the gap has passed,
        // the result depends only on this stored count.
        return count <= 1;
    }

    @Override // com.heytap.cloud.ui.drarivo.IDialogTaskViewModel
    protected DialogResult<Object> loadDialog() {
        return new DialogResult<>(shouldShowPermissionDialog(GlobalContext.getContext()));
    }
}
