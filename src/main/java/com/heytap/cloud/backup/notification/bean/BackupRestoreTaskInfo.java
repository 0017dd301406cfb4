/*
 * Holds a backup-restore info plus either module info or a result code, depending on which
 * constructor built it.
 */
package com.heytap.cloud.backup.notification.bean;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;

public class BackupRestoreTaskInfo {
    BackupRestoreInfo info;
    BackupRestoreModuleInfo moduleInfo;
    int resultCode;
    /**
     * Leaves resultCode at 0, so getResultCode cannot tell this form apart from a real zero code.
     */
    public BackupRestoreTaskInfo(BackupRestoreInfo info, BackupRestoreModuleInfo moduleInfo) {
        this.info = info;
        this.moduleInfo = moduleInfo;
    }

    public BackupRestoreInfo getInfo() {
        return info;
    }

    public BackupRestoreModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    /**
     * Leaves moduleInfo null, so getModuleInfo returns null for objects made this way.
     */
    public BackupRestoreTaskInfo(BackupRestoreInfo info, int resultCode) {
        this.info = info;
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
