package com.heytap.cloud.backuprestore.module.thirdapp.common.monitor;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

/**
 * Gates the restore checks. When disabled, every check passes without running.
 */
public class ThirdDataRestoreProcessMonitor {
    private final RestoreCheckManager dbChecker = new RestoreCheckManager();
    private final ThirdDataRestoreChecker consistentChecker = new ThirdDataRestoreChecker();
    private final boolean enabled;

    public ThirdDataRestoreProcessMonitor(BackupRestoreThirdDataModuleInfo backupRestoreModuleInfo) {
        boolean switchState = ThirdDataChecker.isCheckSkipped(backupRestoreModuleInfo);
        boolean isPkgHasDb = (backupRestoreModuleInfo.getBaseDbInfo() != null && !TextUtils.isEmpty(backupRestoreModuleInfo.getBaseDbInfo().getDeltaBackupFileId()));
        // Enabled only when isCheckSkipped returns false and the package has a delta backup file
        // id. The value is fixed at construction, so later changes to the module info are not
        // seen.
        this.enabled = (!switchState && isPkgHasDb);
        BackupRestoreLog.debug("ThirdDataRestoreProcessMonitor", "check switch state:" + switchState + ", isPkgHasDb" + isPkgHasDb);
    }

    public RestoreCheckManager getDbChecker() {
        return this.dbChecker;
    }

    public BackupRestoreCode checkDownloadCompleted(BackupRestoreModuleInfo backupRestoreModuleInfo) {
        if (!enabled) {
            return BackupRestoreCode.CREATOR.success();
        }
        BackupRestoreLog.debug("ThirdDataRestoreProcessMonitor", "switch open, check data download completed");
        return this.consistentChecker.checkDownloadCompleted(backupRestoreModuleInfo);
    }

    /**
     * Returns true, letting recovery proceed, when the monitor is disabled or when no callback was
     * registered through setRecoverCallback.
     */
    public boolean checkRecover(ThirdAppBean backuppBean, String value, BackupRestoreModuleInfo backupRestoreModuleInfo) {
        if (!enabled) {
            BackupRestoreLog.debug("ThirdDataRestoreProcessMonitor", "switch not open");
            return true;
        }
        ThirdDataRestoreChecker.RecoverCallback callback = this.consistentChecker.getRecoverCallback();
        if (callback == null) {
            BackupRestoreLog.error("ThirdDataRestoreProcessMonitor", "call setCheckRecover() before this method!!");
            return true;
        }
        return callback.checkRecover(backuppBean, value, backupRestoreModuleInfo);
    }

    public BackupRestoreCode checkPrepareEnd(BackupRestoreModuleInfo backupRestoreModuleInfo) {
        if (!enabled) {
            return BackupRestoreCode.CREATOR.success();
        }
        BackupRestoreLog.debug("ThirdDataRestoreProcessMonitor", "switch open, check data prepare end");
        // Passes the same RestoreCheckManager instance that getDbChecker exposes.
        return this.consistentChecker.checkPrepareEnd(backupRestoreModuleInfo, this.dbChecker);
    }

    public void setRecoverCallback(ThirdDataRestoreChecker.RecoverCallback recoverCallback) {
        this.consistentChecker.setRecoverCallback(recoverCallback);
    }
}
