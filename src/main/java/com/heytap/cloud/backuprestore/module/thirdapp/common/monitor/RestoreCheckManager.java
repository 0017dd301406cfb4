/*
 * Manages restore verification for third-party data. It derives the per-module restore-check store
 * name, downloads the delta backup database under that name, and deletes it afterwards.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.monitor;

import android.text.TextUtils;

import app.backup.BaseDbDownloadManager;

import com.cloud.base.commonsdk.backup.data.bean.IncrementDbInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.util.BackupDbFiles;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

// 第三方恢复校验管理类
public class RestoreCheckManager {
    private final BaseDbDownloadManager downloader = new BaseDbDownloadManager();

    // 恢复校验使用的名称
    public static String restoreCheckName(String module) {
        // The suffix is appended with no separator, so module "abc" gives "abcrestore_check";
        // FileConsistencyChecker uses the same name for its repositories.
        return module + "restore_check";
    }

    /**
     * start cancels the shared downloader and stop releases it; verifyDeltaBackup uses that same
     * instance in between.
     */
    public void start() {
        downloader.cancel();
    }

    /**
     * 校验差量备份数据库文件, 缺少差量备份信息时返回 B1
     */
    public BackupRestoreCode verifyDeltaBackup(BackupRestoreThirdDataModuleInfo moduleInfo) {
        IncrementDbInfo dbInfo = moduleInfo.getBaseDbInfo();
        if (dbInfo == null || TextUtils.isEmpty(dbInfo.getDeltaBackupFileId()) || TextUtils.isEmpty(dbInfo.getDeltaBackupDBFileMd5())){
            return BackupRestoreCode.CREATOR.B1();
        }
        String fileIdForDownload = dbInfo.getDeltaBackupFileId();
        String dbFileMd5 = dbInfo.getDeltaBackupDBFileMd5();

        // The database is fetched under the restore-check name, and clearRestoreCheck later
        // deletes the files stored under it.
        return downloader.checkAndDownloadDb(moduleInfo, fileIdForDownload, dbFileMd5, restoreCheckName(moduleInfo.getModule()));
    }

    public void clearRestoreCheck(String module) {
        BackupDbFiles.deleteBackupFiles(restoreCheckName(module));
    }

    public void stop() {
        downloader.release();
    }

}
