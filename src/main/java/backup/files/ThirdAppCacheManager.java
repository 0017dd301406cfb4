/*
 * Deletes cached backup directories whose paths come from ThirdAppConstants. clearAll wipes the
 * whole pack, unpack and download caches in both constants groups. Per-package methods remove the
 * pack or download folders of a single module. The directory at apkRenameCache is cleared on
 * demand or once seven days have passed since the last close. The FileUtil deletions return
 * nothing, so no method here reports whether anything was actually removed.
 */
package backup.files;

import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.commonbase.utils.FileUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ThirdAppCacheManager {
    private static final String TAG = "ThirdAppCacheManager";

    /**
     * Clears the upload side before the download side, first for the PackCachePaths group and then
     * for the other constants group.
     */
    public static void clearAll() {
        BackupRestoreLog.info(TAG, "clearAll");
        deleteAllUploadFiles();
        deleteAllDownloadFiles();
        deleteUploadFiles();
        deleteDownloadFiles();
    }

    private static void deleteAllDownloadFiles() {
        BackupRestoreLog.info(TAG, "deleteAllDownloadFile");
        FileUtil.deleteDirectoryByPath(ThirdAppConstants.PackCachePaths.getFullBackupDownload());
        FileUtil.deleteDirectoryByPath(ThirdAppConstants.PackCachePaths.getUnpackCache());
    }

    private static void deleteAllUploadFiles() {
        BackupRestoreLog.info(TAG, "deleteUploadFile");
        FileUtil.deleteDirectoryByPath(ThirdAppConstants.PackCachePaths.getSdcardPackCache());
        FileUtil.deleteDirectoryByPath(ThirdAppConstants.PackCachePaths.getInnerPackCache());
    }

    public static void clearCacheDir() {
        File file = new File(ThirdAppConstants.PackCachePaths.apkRenameCache);
        FileUtil.deleteFileOrDirectory(file);
    }

    /**
     * Deletes only when strictly more than seven days, in epoch milliseconds, have passed since
     * lastCloseTime. A close 8 days ago clears the cache; one 6 days ago, or exactly 7 days ago,
     * does not. A lastCloseTime of 0 always counts as expired.
     */
    public static void clearCacheIfExpired(long lastCloseTime) {
        if (System.currentTimeMillis() - lastCloseTime > TimeUnit.DAYS.toMillis(7)) {
            clearCacheDir();
        }
    }

    private static void deleteDownloadFiles() {
        BackupRestoreLog.info(TAG, "deleteDownloadFile");
        FileUtil.deleteDirectoryByPath(ThirdAppConstants.WeiXinCachePaths.androidFullBackupDownloadDir);
        FileUtil.deleteDirectoryByPath(ThirdAppConstants.WeiXinCachePaths.wxUnzipCache);
    }

    private static void deleteUploadFiles() {
        BackupRestoreLog.info(TAG, "deleteUploadFile");
        FileUtil.deleteDirectoryByPath(ThirdAppConstants.WeiXinCachePaths.weiXinBackupDir);
        FileUtil.deleteDirectoryByPath(ThirdAppConstants.WeiXinCachePaths.wxZipCache);
    }

    /**
     * Removes the downloaded archive and the unpacked folder for one package and module, and
     * leaves the caches of other modules in place.
     */
    public static void deleteThirdDataModuleDownloadFiles(String packageName, String moduleName) {
        BackupRestoreLog.info(TAG, "deleteThirdDataModuleDownloadFile");
        FileUtil.deleteDirectoryByPath(ThirdAppConstants.PackCachePaths.fullBackupDownloadFile(packageName, moduleName));
        FileUtil.deleteDirectoryByPath(ThirdAppConstants.PackCachePaths.unpackPath(packageName, moduleName));
    }

    /**
     * Removes the upload-side pack folders for one package and module, both the sdcard path and
     * the inner path.
     */
    public static void deleteThirdDataModuleFiles(String packageName, String moduleName) {
        BackupRestoreLog.info(TAG, "deleteThirdDataModule");
        FileUtil.deleteDirectoryByPath(ThirdAppConstants.PackCachePaths.sdcardPackPath(packageName, moduleName));
        FileUtil.deleteDirectoryByPath(ThirdAppConstants.PackCachePaths.innerPackPath(packageName, moduleName));
    }
}
