/*
 * Lists the tips shown at the top of the backup restore screen, each tied to a string resource.
 * getMessage resolves the resource through the global application context. It returns an empty
 * string for a zero id, which none of the listed constants uses.
 */
package com.heytap.cloud.backup.util;

import com.heytap.cloud.R;

import app.context.GlobalContext;

/**
 * 云备份恢复界面提示语状态类
 */
public enum BackupPacketTopTipStatus {
    CAN_NOT_RECOVERY_WHEN_RECOVERING(R.string.cloud_zenvevia_can_not_recover_when_recovering),
    CAN_NOT_RECOVERY_WHEN_BACKUPING(R.string.cloud_zenvevia_can_not_recover_when_backuping),
    CAN_NOT_DELETE_BEFORE_FINISH_BACKUP(R.string.cloud_zenvevia_can_not_delete_before_finishbackup),
    CAN_NOT_DELETE_RECOVERY_WHEN_BACKUPING(R.string.cloud_zenvevia_can_not_delete_recovery_when_backuping),
    SHOW_UPGRADE_WHEN_NONE_SUPPORT_RECOVERY(R.string.cloud_zenvevia_show_upgrade_when_none_support_recovery);

    private final int mMessageResId;

    BackupPacketTopTipStatus(int resId) {
        this.mMessageResId = resId;
    }

    public String getMessage() {
        // A zero id names no resource, so getString is not called.
        if (mMessageResId == 0) {
            return "";
        }
        return GlobalContext.getContext().getString(mMessageResId);
    }
}
