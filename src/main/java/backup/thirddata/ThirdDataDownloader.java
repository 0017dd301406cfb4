/*
 * Restores one third-party app's backup by downloading its APK first and then its data files,
 * reporting byte progress to a ModuleSyncListener. download runs the two file tasks in sequence on
 * the calling thread. cancel and pause may be called from elsewhere: they store a stop code in the
 * volatile resultCode field and forward it to whichever tasks already exist. Each stage checks
 * that field after creating its task, so a stop either keeps the task from starting or reaches it
 * through cancel or pause.
 */
package backup.thirddata;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

import app.backup.filetransfer.FileDownloadTask;
import app.backup.filetransfer.NormalFileDownloadTask;
import app.backup.filetransfer.ThirdAppFileDownloadTask;
import app.backup.thirdapp.ThirdAppBeanDataOpt;
import backup.callback.ModuleSyncListener;
import progress.SyncProgressCallback;
import progress.SyncProgressListener;
import thirdapp.restore2.ThirdAppDownloadOperate;

public class ThirdDataDownloader {
    private final BackupRestoreModuleInfo moduleInfo;
    private final String backupRoot;
    private NormalFileDownloadTask dataTask;
    private FileDownloadTask apkTask;
    /**
     * Starts as success. Only cancel and pause overwrite it, and nothing resets it, so a stopped
     * downloader stays stopped.
     */
    private volatile BackupRestoreCode resultCode = BackupRestoreCode.CREATOR.success();
    private final ModuleSyncListener syncListener;
    private String pkgName;


    public ThirdDataDownloader(BackupRestoreModuleInfo info, String backupRoot, ModuleSyncListener syncListener) {
        this.moduleInfo = info;
        this.backupRoot = backupRoot;
        this.syncListener = syncListener;
        // Casts without a check, so the module info must be a BackupRestoreThirdDataModuleInfo or
        // construction throws ClassCastException.
        this.pkgName = ((BackupRestoreThirdDataModuleInfo) info).getPkgName();
    }

    private BackupRestoreCode downloadApk(BackupRestoreModuleInfo module) {
        // A one-element array lets the anonymous callback record the latest offset, because
        // captured locals must be effectively final.
        long[] syncedSize = {0L};
        BackupRestoreThirdDataModuleInfo thirdDataModuleInfo = (BackupRestoreThirdDataModuleInfo) module;
        SyncProgressCallback progressListener = new SyncProgressCallback(thirdDataModuleInfo.getPkgName()) {
            @Override
            public void onProgress(BackupRestoreModuleInfo moduleInfo, long endOff) {
                // Holds the ThirdAppDownloadOperate class lock so that the size update and the
                // listener call do not interleave with other code holding the same lock.
                synchronized (ThirdAppDownloadOperate.class) {
                    syncedSize[0] = endOff;
                    moduleInfo.setSyncingSize(syncedSize[0]);
                    syncListener.onSyncStart(moduleInfo);
                }
            }
        };
        // Old WeChat backup packages go through the plain file task; other packages use the
        // third-party app task.
        if (thirdDataModuleInfo.isOldWechatBackupPackage()) {
            apkTask = new NormalFileDownloadTask(backupRoot, module, progressListener);
        } else {
            apkTask = new ThirdAppFileDownloadTask(backupRoot, module, progressListener);
        }
        // The task is stored before this check, so a cancel that arrives just after the check
        // still finds it in apkTask.
        if (resultCode.isStopCode()) {
            return resultCode;
        }
        return apkTask.download();
    }

    private BackupRestoreCode downloadData(BackupRestoreModuleInfo module) {
        long[] syncedSize = {0L};
        dataTask = new NormalFileDownloadTask(backupRoot, module, new SyncProgressListener() {
            @Override
            public void onProgress(BackupRestoreModuleInfo moduleInfo, long endOff) {
                synchronized (ThirdAppDownloadOperate.class) {
                    syncedSize[0] = endOff;
                    moduleInfo.setSyncingSize(syncedSize[0]);
                    syncListener.onSyncStart(moduleInfo);
                }
            }
        });
        if (resultCode.isStopCode()) {
            return resultCode;
        }
        return dataTask.download();
    }


    public void cancel() {
        resultCode = BackupRestoreCode.CREATOR.returnByCancel();

        if (null != apkTask) {
            apkTask.cancel();
        }
        if (null != dataTask) {
            dataTask.cancel();
        }
    }

    public BackupRestoreCode download() {
        BackupRestoreLog.info("ThirdDataDownload", pkgName + " download apk start");
        // This local shadows the field, and the field is read through this.resultCode below.
        BackupRestoreCode resultCode = downloadApk(moduleInfo);
        // Success is decided by the stored sync state, not only by the returned code. A failed
        // check replaces even a success code with thirdAppDownloadApkFail.
        if (!ThirdAppBeanDataOpt.isAppSyncSuccess(moduleInfo.getModuleConfig().getModuleType(), moduleInfo.getModule(), moduleInfo.getPackageId(), pkgName)) {
            BackupRestoreLog.info("ThirdDataDownload", pkgName + "download apk fail");
            resultCode = BackupRestoreCode.CREATOR.thirdAppDownloadApkFail();
        }
        BackupRestoreLog.info("ThirdDataDownload", pkgName + " download apk end,code=" + resultCode);
        // A pause or cancel takes precedence over whatever the APK stage returned.
        if (this.resultCode.isStopCode()) {
            return this.resultCode;
        }
        // Any non-success APK result, including a failed sync-state check, ends the restore before
        // the data stage.
        if (resultCode != BackupRestoreCode.CREATOR.success()) {
            return resultCode;
        }
        BackupRestoreLog.info("ThirdDataDownload", pkgName + "start download data");
        resultCode = downloadData(moduleInfo);
        BackupRestoreLog.info("ThirdDataDownload", pkgName + " download data end ,code:" + resultCode);
        return resultCode;
    }

    public void pause() {
        resultCode = BackupRestoreCode.CREATOR.returnByPause();

        if (null != apkTask) {
            apkTask.pause();
        }
        if (null != dataTask) {
            dataTask.pause();
        }
    }
}
