/*
 * Shows the boot guide notification, picking its content by whether the signed-in account already
 * has backup data. The full-backup support check runs on the calling thread. Privacy consent,
 * login state and the backup-data query run in a task handed to ThreadUtils, so the caller returns
 * before any notification is dispatched.
 */
package com.cloud.base.commonsdk.backup.util;

import android.content.Context;

import app.context.GlobalContext;
import app.notification.scene.BackupNotificationManager;
import account.manager.CloudAccountManager;
import backup.api.BackupQueryFacade;
import com.heytap.cloud.backuprestore.net.response.BackupHasDataData;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import utils.CloudLog;
import thread.ThreadUtils;

public class BootGuideNotificationUtils {
    private static final String TAG = "BootGuideShowNotificationUtils";

    /**
     * 展示开机引导通知
     *
     * @param context context
     */
    public static void showBootGuideNotification(Context context) {
        boolean fullBackupSupported = CloudBackupRestoreSupportUtils.isFullBackupSupported();
        if (!fullBackupSupported) {
            CloudLog.error(TAG, "showBootGuideNotification return by isFullBackupSupported is false");
            return;
        }

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Without privacy consent nothing is shown and no query is made.
                boolean agree = CloudPrivacyManager.isAgreed(context);
                if (!agree) {
                    return;
                }

                // 判断是否登录
                boolean login = CloudAccountManager.getInstance().isLogin2();
                boolean backUpHasData = false;
                // When not logged in, the query is skipped and the flag stays false, so the
                // no-backup variant is dispatched.
                if (login) {
                    // 根据是否已经备份，展示不同内容的开机引导通知
                    CloudAppBaseResponse<BackupHasDataData> response = BackupQueryFacade.INSTANCE.getBackupHasData(GlobalContext.getContext());
                    CloudLog.debug(TAG, "showBootGuideNotification backUpHasData: " + response);
                    // A response without data counts as having no backup data rather than as an
                    // error.
                    backUpHasData = response.data != null
                            && response.data.getHasBackupData();
                }
                // 展示开机引导通知
                if (backUpHasData) {
                    BackupNotificationManager.getInstance().dispatchNotification(17);
                } else {
                    BackupNotificationManager.getInstance().dispatchNotification(18);
                }
            }
        });
    }
}
