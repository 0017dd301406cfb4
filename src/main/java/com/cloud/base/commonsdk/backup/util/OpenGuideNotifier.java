/*
 * Dispatches backup guide notifications, but only when full backup is supported for the current
 * user. When an auto backup end time is recorded and isAutoBackupOverDue(2) reports overdue,
 * notification 1 is dispatched as well. Notification 316 is dispatched in every supported case.
 */
package com.cloud.base.commonsdk.backup.util;

import android.content.Context;

import app.notification.scene.BackupNotificationManager;
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

public class OpenGuideNotifier {
    public static void showOpenGuideNotification(Context context) {
        BackupRestoreLog.debug("GetPhotosAndConstant", "setShowOpenGuideNotification");
        if (!CloudBackupRestoreSupportUtils.isFullBackupSupported()) {
            BackupRestoreLog.error("GetPhotosAndConstant", "setShowOpenGuideNotification return by isFullBackupSupported is false");
            return;
        }

        // A last end time of 0 short-circuits the overdue check, so notification 1 requires a
        // recorded auto backup end time.
        if (BackupSharePrefUtil.getLastAutoBackupEndTime(context) != 0L && BackupSharePrefUtil.isAutoBackupOverDue(2)) {
            BackupNotificationManager.getInstance().dispatchNotification(1);
        }

        BackupNotificationManager.getInstance().dispatchNotification(316);
    }
}
