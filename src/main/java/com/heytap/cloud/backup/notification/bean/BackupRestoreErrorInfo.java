/*
 * Pairs a backup-restore info object with a result code; both are set only by the constructor, as
 * there are no setters, and either may be null.
 */
package com.heytap.cloud.backup.notification.bean;

import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

public class BackupRestoreErrorInfo {
    BackupRestoreInfo info;
    BackupRestoreCode code;
    public BackupRestoreErrorInfo(BackupRestoreInfo info, BackupRestoreCode code) {
        this.info = info;
        this.code = code;
    }


    public BackupRestoreInfo getInfo() {
        return info;
    }

    public BackupRestoreCode getCode() {
        return code;
    }

}
