/*
 * Converts a numeric wallpaper restore failure code into a BackupRestoreCode and says whether a
 * code may be retried; both methods are static and keep no state.
 */
package com.heytap.cloud.backuprestore.module.systemapp.restore;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

public class WallpaperErrorCodeMapper {
    /**
     * Codes 100 to 105 each map to their own result, and any other value, including -1 and 0, gets
     * the unknown-failure result. Every call logs the input code first.
     */
    public static BackupRestoreCode getErrorCode(int code) {
        BackupRestoreLog.debug("WallpapersFailCode", "getErrorCode :" + code);
        BackupRestoreCode backupRestoreCode;
        switch (code) {
            case 100:
                backupRestoreCode = BackupRestoreCode.CREATOR.restoreBrPluginFailWallpapersDeviceNotSupport();
                break;
            case 101:
                backupRestoreCode = BackupRestoreCode.CREATOR.restoreBrPluginFailWallpapersPermissionNotGranted();
                break;
            case 102:
                backupRestoreCode = BackupRestoreCode.CREATOR.restoreBrPluginFailWallpapersNotSupportBackup();
                break;
            case 103:
                backupRestoreCode = BackupRestoreCode.CREATOR.restoreBrPluginFailWallpapersOsNotSupportBackup();
                break;
            case 104:
                backupRestoreCode = BackupRestoreCode.CREATOR.restoreBrPluginFailWallpapersRecoverySettingsMissing();
                break;
            case 105:
                backupRestoreCode = BackupRestoreCode.CREATOR.restoreBrPluginFailWallpapersNotAllSupportBackup();
                break;
            default:
                backupRestoreCode = BackupRestoreCode.CREATOR.restoreBrPluginFailWallpapersUnknown();
        }
        return backupRestoreCode;
    }

    /**
     * True only for -1, 100, 101 and 102; 103 to 105 and every other code return false. So -1
     * counts as retryable even though getErrorCode maps it to the unknown result.
     */
    public static boolean isRetryableCode(int code) {
        return code == -1 ||
                code == 100 ||
                code == 101 ||
                code == 102;
    }
}
