/*
 * Turns the application's self-protection for backup and restore on or off through
 * SelfProtectManager, using the fixed type key type_backup_restore.
 */
package com.cloud.base.commonsdk.backup.util;

import android.content.Context;

import app.context.GlobalContext;
import app.lifecycle.SelfProtectManager;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

/**
 * 自我保护类
 */
public class ProtectUtils {

    public static void handleProtect(boolean isStart) {
        Context context = GlobalContext.getContext();
        // Without an application context, nothing is logged or changed; start and remove use the
        // same key, so protection is lifted only by a later call with isStart false.
        if (context == null) {
            return;
        }

        BackupRestoreLog.warn("ProtectUtils", "handleProtect type: type_backup_restore isStart? " + isStart);
        SelfProtectManager protectManager = SelfProtectManager.getInstance(context);
        if (isStart) {
            protectManager.startProtect("type_backup_restore");
        } else {
            protectManager.removeProtect("type_backup_restore");
        }
    }
}
