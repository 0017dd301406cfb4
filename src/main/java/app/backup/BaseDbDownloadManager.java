/*
 * Makes sure the local backup database file matches the server copy before it is used. With no
 * server file id the local file is deleted; otherwise it is checked against the server MD5,
 * downloaded again when missing or mismatched, and deleted if it then proves corrupt. The outcome
 * is written to the module info as the "has_file_detail" server extra. cancel and release share a
 * volatile flag and the current downloader with checkAndDownloadDb, so they can be called from
 * another thread while it runs.
 */
package app.backup;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.util.BackupDbFileDownloader;
import com.cloud.base.commonsdk.backup.util.BackupDbFiles;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

public class BaseDbDownloadManager {
    private volatile BackupDbFileDownloader downloader;
    private volatile boolean cancelled;

    /**
     * Returns success both when the server id is empty and when the file turns out corrupt, so
     * callers must read "has_file_detail" to know whether a usable file exists; only a failed or
     * cancelled download returns another code.
     */
    public BackupRestoreCode checkAndDownloadDb(BackupRestoreThirdDataModuleInfo moduleInfo, String serverDbFileId, String serverDbFileMd5, String dbFilePath) {
        BackupRestoreCode result = BackupRestoreCode.CREATOR.success();
        long startTime = System.currentTimeMillis();
        boolean hasDataFile = false;
        BackupRestoreLog.debug("BaseDbDownloadMgr", "serverDbFileId = " + serverDbFileId + ", serverDbFileMd5:" + serverDbFileMd5);
        if (TextUtils.isEmpty(serverDbFileId)) {
            BackupRestoreLog.debug("BaseDbDownloadMgr", "serverDbFileId is null or empty, delete local db");
            BackupDbFiles.deleteBackupFiles(dbFilePath);
        } else {
            BackupRestoreLog.debug("BaseDbDownloadMgr", "downloadDbFileIfNeed serverDbFileId:" + serverDbFileId + ",serverDbFileMd5:" + serverDbFileMd5);
            result = downloadIfNeeded(moduleInfo, serverDbFileId, serverDbFileMd5, dbFilePath);
            if (result == BackupRestoreCode.CREATOR.success()) {
                // The corruption check runs only after a successful verify or download, so a
                // corrupt file is removed rather than handed on.
                if (BackupDbFiles.isDatabaseCorrupted(dbFilePath)) {
                    BackupRestoreLog.debug("BaseDbDownloadMgr", "database file is corrupt");
                    BackupDbFiles.deleteBackupFiles(dbFilePath);
                } else {
                    hasDataFile = true;
                }
            }
        }
        long timeCost = System.currentTimeMillis() - startTime;
        BackupRestoreLog.debug("BaseDbDownloadMgr", "check and download db finish, hasDbFile: " + hasDataFile + ", time cost:" + timeCost);
        // Written on every path, including failure, so a stale true from an earlier run is
        // overwritten.
        moduleInfo.setServerExtra("has_file_detail", String.valueOf(hasDataFile));
        return result;
    }

    private BackupRestoreCode downloadIfNeeded(BackupRestoreThirdDataModuleInfo moduleInfo, String serverFileId, String serverMd5, String fileSavePath) {
        BackupRestoreCode result = BackupRestoreCode.CREATOR.success();
        // False when the local file is absent or its MD5 differs from serverMd5, which triggers a
        // fresh download.
        boolean needDownload = !BackupDbFiles.verifyBackupFile(fileSavePath, serverMd5);
        if (needDownload) {
            BackupRestoreLog.error("BaseDbDownloadMgr", "server db file md5 not match or local db not exist");
            // Stored in a field before the flag check so cancel and release can reach the download in progress.
            downloader = new BackupDbFileDownloader();
            // Once cancel or release has been called the flag stays set, so this and any later
            // download needing a fetch return the cancel code.
            if (cancelled) {
                return BackupRestoreCode.CREATOR.returnByCancel();
            }
            BackupRestoreLog.error("BaseDbDownloadMgr", "db file not match, delete local db file, and download new db file");
            // The stale copy is removed before the download writes to the same path.
            BackupDbFiles.deleteBackupFiles(fileSavePath);
            result = downloader.downloadDbFile(moduleInfo.getModule(), serverFileId, moduleInfo.getPackageId(), moduleInfo.getPkgName(), fileSavePath);
        }
        return result;
    }

    public void cancel() {
        cancelled = true;
        // Read once into a local so the null check and the call use the same instance even if
        // downloadIfNeeded replaces the field meanwhile.
        BackupDbFileDownloader current = downloader;
        if (current != null) {
            current.cancel();
        }
    }

    public void release() {
        cancelled = true;
        BackupDbFileDownloader current = downloader;
        if (current != null) {
            // Unlike cancel, the running download is paused rather than cancelled, though later
            // downloads are still refused through the flag.
            current.pause();
        }
    }
}
