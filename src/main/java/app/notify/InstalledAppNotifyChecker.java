/*
 * Checks whether the installed-apps capability is granted and, when it is not, posts a backup
 * notification no more often than a configured interval. The last notify time lives in
 * BackupSharePrefUtil, so the throttle holds across calls.
 */
package app.notify;

import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.permission.capability.StorageAndAppsCapabilities;

import app.cloud.permission.CloudPermissionManager;
import app.config4.ModuleConfigManager;
import app.context.GlobalContext;
import app.notification.scene.BackupNotificationManager;

public class InstalledAppNotifyChecker implements ModulePermissionSupport {

    private void notifyIfNoPermissionNeeded() {
        long lastNotifyTime = BackupSharePrefUtil.getGetInstallAppListNoPermissionNotifyTime();
        long configNotifyInterval = ModuleConfigManager.INSTANCE.getBackupCommonConfig()
                .getInstalledAppListNoPermissionNotifyInterval();
        // Milliseconds since the last notification; for example, a config interval of 86400000 and
        // an elapsed 90000000 pass the check below.
        long currentNotifyInterval = System.currentTimeMillis() - lastNotifyTime;

        BackupRestoreLog.debug("br.",
                "showGetInstallAppNoPermissionNotifyIfNeed lastNotifyTime:" + lastNotifyTime
                        + ", configNotifyInterval:" + configNotifyInterval + ", currentNotifyInterval:" + currentNotifyInterval);

        // Strictly greater, so an elapsed time equal to the interval does not notify.
        if (currentNotifyInterval > configNotifyInterval) {
            // The time is stored before dispatch, so it is recorded even if dispatch throws.
            BackupSharePrefUtil.setGetInstallAppListNoPermissionNotifyTime();

            BackupRestoreInfo backupRestoreInfo = new BackupRestoreInfo();
            BackupRestoreTaskInfo taskInfo = new BackupRestoreTaskInfo(backupRestoreInfo, 26);
            BackupNotificationManager.getInstance()
                    .dispatchNotification(taskInfo);
        }
    }

    @Override
    public boolean checkAndNotifyPermission() {
        // A new manager is made per call; the return value reports the grant, not whether a
        // notification was sent.
        CloudPermissionManager manager = new CloudPermissionManager();

        boolean allGranted = manager.isAllGranted(GlobalContext.getContext(), StorageAndAppsCapabilities.installedApps);
        if (!allGranted) {
            notifyIfNoPermissionNeeded();
        }
        return allGranted;
    }

    public String getNotifyType() {
        return "full_third_apps";
    }
}
