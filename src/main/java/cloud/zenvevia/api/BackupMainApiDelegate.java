/*
 * Implements SyncCallback by handing work to backup components. reset shows a boot-guide
 * notification, then on a background thread hands on any restore info saved in the boot-guide
 * settings; it does nothing unless isLogin2 reports a login. The two query methods read backup
 * settings at call time. No state is kept between calls.
 */
package cloud.zenvevia.api;

import android.content.Context;
import android.text.TextUtils;

import app.context.GlobalContext;
import app.contract.SyncCallback;
import utils.CloudLog;
import account.manager.CloudAccountManager;
import backup.restore2.RestoreGuideManager;

import com.cloud.base.commonsdk.backup.util.BackupTimingStateUtils;
import com.cloud.base.commonsdk.backup.util.BootGuideNotificationUtils;
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;

import thread.ThreadUtils;

public final class BackupMainApiDelegate implements SyncCallback {
    private final String tag = "BackupMainApiDelegate";

    //异步检查是否需要还原
    private void checkRestoreAsync(Context context) {
        ThreadUtils.execute(() -> checkIfNeedRestore(context));
    }

    //检查是否有还原信息
    private void checkIfNeedRestore(Context context) {
        RestoreGuideManager restoreGuideManager = new RestoreGuideManager();
        String restoreInfo = restoreGuideManager.getBootGuideSetting("cloud_service_restore_info");
        // A null or empty value ends the check before the privacy agreement is set, so neither
        // side effect happens without restore info.
        if (TextUtils.isEmpty(restoreInfo)) {
            CloudLog.error(tag, "checkIfNeedRestore restoreInfo is empty");
            return;
        }
        // The CTA statement is set as agreed before the restore info is handed on, so the restore
        // runs with that agreement already in place.
        CloudPrivacyManager.setAgreeCtaStatement(context);
        restoreGuideManager.onReceiveRestore(restoreInfo);
    }

    @Override
    public void reset() {
        if (CloudAccountManager.getInstance().isLogin2()) {
            if (CloudLog.printLogEnabled) {
                CloudLog.info(tag, "handleReceiveGuideFinish");
            }
            Context context = GlobalContext.getContext();
            BootGuideNotificationUtils.showBootGuideNotification(context);
            checkRestoreAsync(context);
        }
    }


    @Override
    public boolean isNetworkAvailable() {
        // With no backup/restore info the result stays true (automatic); otherwise it is the
        // inverse of the manual flag, so a manual backup returns false.
        boolean auto = true;
        BackupRestoreInfo backupRestoreInfo = BackupRestoreCoreManager.INSTANCE.getBackupRestoreInfo();
        if (backupRestoreInfo != null) {
            //是否手动备份, true 手动备份，false 自动备份
            auto = !backupRestoreInfo.isManual();
            BackupRestoreLog.warn(tag, "GET_BACKUP_AUTO: " + auto);
        } else {
            BackupRestoreLog.warn(tag, "GET_BACKUP_AUTO return default");
        }
        return auto;
    }

    @Override
    public int getRetryCount() {
        //定时备份状态
        int status = BackupTimingStateUtils.getTimingBackupState();
        BackupRestoreLog.warn(tag, "GET_BACKUP_STATUS status: " + status);
        return status;
    }
}
