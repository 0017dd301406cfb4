/*
 * Chooses a restore hint string, for one unsupported-recovery type or for a whole list of modules,
 * reading the strings through the global application context.
 */
package com.heytap.cloud.backup.bean;

import app.context.GlobalContext;

import com.heytap.cloud.R;

import java.util.List;

public class RecoveryTipUtil {
    /**
     * Types 1 and 2 give recover_content, 101 gives the more-content message, and any other value
     * the plain unable-to-recover message.
     */
    public static String getRecoveryTipForType(int type) {
        if (isRecoverableType(type)) {
            return GlobalContext.getContext().getString(R.string.recover_content);
        }
        if (type == 101) {
            return GlobalContext.getContext().getString(R.string.backup_list_unable_to_recover_more_content);
        }
        return GlobalContext.getContext().getString(R.string.backup_list_unable_to_recover_content);
    }

    /**
     * The 101 check runs first, so a single module of type 101 decides the result even if the rest
     * are recoverable. An empty list has no 101 and passes areAllRecoverable, so it gives
     * recover_content; a list with types 1 and 3 gives the plain unable-to-recover message.
     */
    public static String getRecoveryTipForList(List<BackupRestoreModuleBean> moduleBeans) {
        if (containsType101(moduleBeans)) {
            return GlobalContext.getContext().getString(R.string.backup_list_unable_to_recover_more_content);
        }
        if (areAllRecoverable(moduleBeans)) {
            return GlobalContext.getContext().getString(R.string.recover_content);
        }
        return GlobalContext.getContext().getString(R.string.backup_list_unable_to_recover_content);
    }

    private static boolean containsType101(List<BackupRestoreModuleBean> moduleBeans) {
        for (BackupRestoreModuleBean moduleBean : moduleBeans) {
            if (moduleBean.getUnsupportRecoveryType() == 101) {
                return true;
            }
        }
        return false;
    }

    private static boolean areAllRecoverable(List<BackupRestoreModuleBean> moduleBeans) {
        for (BackupRestoreModuleBean moduleBean : moduleBeans) {
            if (!isRecoverableType(moduleBean.getUnsupportRecoveryType())) {
                return false;
            }
        }
        return true;
    }

    public static boolean isRecoverableType(int type) {
        return type == 1 || type == 2;
    }
}
