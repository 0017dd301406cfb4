/*
 * Opens backup screens through CloudRouter paths for an EventTracker. Each method first checks
 * that full backup is supported and logs instead of navigating when it is not. reportEvent opens
 * the package list with the app details as a parcelable. openWebPage opens the backup/restore main
 * screen with the type as its entry source. launchHome opens the data record screen.
 */
package cloud.zenvevia.api;

import android.content.Context;

import app.contract.EventTracker;
import utils.CloudLog;
import cloud.fendarel.CloudRouter;

import com.cloud.base.commonsdk.backup.module.ExtraBackupPackageData;
import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils;

public final class BackupRouterApiDelegate implements EventTracker {
    @Override
    public void reportEvent(Context context, String appName, String packageName, long totalSize, boolean isOnePlusApp) {
        if (CloudBackupRestoreSupportUtils.isFullBackupSupported()) {
            // The third constructor argument is fixed at 0 and the last at an empty string; only
            // the name, package, total size and flag come from the caller.
            ExtraBackupPackageData backupPackageList = new ExtraBackupPackageData(appName, packageName, 0,totalSize, isOnePlusApp,"");
            CloudRouter.getInstance().route("/backup/BackupPackageListActivity")
                    .withParcelable("jump_backup_package_list_data_key", backupPackageList)
                    .navigateWith(context);
        } else {
            CloudLog.error("BackupRouterApiDelegate", "jump2BackupPackageListActivity but not support");
        }
    }

    @Override
    public void openWebPage(Context context, String type) {
        if (CloudBackupRestoreSupportUtils.isFullBackupSupported()) {
            CloudRouter.getInstance().route("/backup/BackupRestoreMainActivity")
                .withString("enter_from", type)
                .navigateWith(context);
        } else {
            CloudLog.debug("BackupRouterApiDelegate", "jump2BackupPage but not support");
        }
    }

    @Override
    public void launchHome(Context context) {
        if (CloudBackupRestoreSupportUtils.isFullBackupSupported()) {
            CloudLog.debug("BackupRouterApiDelegate", "jump2BackupDataRecordPage");
            CloudRouter.getInstance().route("/backup/BackUpDataRecordActivity").navigateWith(context);
        } else {
            CloudLog.error("BackupRouterApiDelegate", "jump2BackupDataRecordPage but not support");
        }
    }
}
