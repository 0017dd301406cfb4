/*
 * Derives one integer state for timing backup from the current backup/restore operation and the
 * timing backup switch. An active operation takes precedence: preparing or syncing gives 2 for a
 * backup and 4 otherwise, and paused gives 3 for a backup and 5 otherwise. With no info, with
 * status NONE or with any other status, the result comes from the switch: 1 if open, 0 if closed.
 */
package com.cloud.base.commonsdk.backup.util;

import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.OperateStatus;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;

import peldavan.SwitchManager;

public class BackupTimingStateUtils {
    public final static int STATE_CLOSE = 0;
    public final static int STATE_OPEN_UPDATE_TIME = 1;
    public final static int STATE_OPEN_BACKUP_ing = 2;
    public final static int STATE_OPEN_BACKUP_PAUSE = 3;
    public final static int STATE_BACKUP_ING = 4;
    public final static int STATE_BACKUP_PAUSE = 5;

    public static int getTimingBackupState(){
        BackupRestoreInfo backupRestoreInfo =
                BackupRestoreCoreManager.INSTANCE.getBackupRestoreInfo();
        if (backupRestoreInfo != null &&
                backupRestoreInfo.getStatus() != OperateStatus.NONE.getStatus()){
            if (backupRestoreInfo.getStatus() == OperateStatus.PREPARE_ING.getStatus()
                    || backupRestoreInfo.getStatus() == OperateStatus.PREPARE_ING.getStatus()
                    || backupRestoreInfo.getStatus() == OperateStatus.SYNC_ING.getStatus()){
                if (backupRestoreInfo.isBackup()){
                    return STATE_OPEN_BACKUP_ing;
                }else {
                    return STATE_BACKUP_ING;
                }
            }else {
                if (backupRestoreInfo.getStatus() == OperateStatus.PAUSED.getStatus()){
                    if (backupRestoreInfo.isBackup()){
                        return STATE_OPEN_BACKUP_PAUSE;
                    }else {
                        return STATE_BACKUP_PAUSE;
                    }
                }
            }
        }

        // Also reached when an operation exists but is in some status other than preparing,
        // syncing or paused.
        if (SwitchManager.getInstance().isSwitchOpen("timing_backup_enabled")){
            return STATE_OPEN_UPDATE_TIME;
        }else {
            return STATE_CLOSE;
        }
    }
}
