/*
 * Drives the system backup service through OplusBackupManager for one app's data. It can check
 * whether the service is usable, acquire and release it, list an app's files, and run pack and
 * restore tasks. Each pack or restore task gets an observer that supplies its outcome. The class
 * keeps no state of its own beyond the eagerly built singleton, and any hold on the service lives
 * in OplusBackupManager. isBmsSupport probes by acquiring and at once releasing the service, so it
 * leaves no hold behind. Backup and restore turn cancellation and thrown exceptions into
 * BackupRestoreCode values with a BMS sub error rather than letting them propagate.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.datakit;

import app.cloudsync.BmsUtil;

import app.backup.thirdapp.ThirdBackupRestoreTrackUtil;
import app.context.GlobalContext;
import backup.apkupload.StopCondition;
import backup.module.BackupRestoreModuleConfig2;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.pure.file.FileWrapperCompat;
import com.heytap.cloud.pure.file.FileWrapperContainTime;
import com.oplus.app.backup.OplusBackupManager;
import com.oplus.app.backup.OplusBackupParams;
import com.oplus.app.backup.OplusFileDetectResult;
import com.oplus.app.backup.OplusRestoreParams;

import java.util.List;

public class BmsOperateManager {
    /**
     * Built at class load, so getInstance never returns null and every caller shares this one
     * instance.
     */
    private static final BmsOperateManager instance = new BmsOperateManager();

    private BmsOperateManager() {}

    public static BmsOperateManager getInstance() {
        return instance;
    }

    private boolean isBmsVersionSupported() {
        // The service counts as new enough only from version code 16000000 upward; a lower code
        // makes isBmsSupport return false without touching the service at all.
        long bmsVersionCode = BmsUtil.getBmsVersionCode();
        return bmsVersionCode >= 16000000L;
    }

    /**
     * bms acquireService
     */
    public BackupRestoreCode acquireService2(String pkgName) {
        try {
            int acquireCode = OplusBackupManager.getOplusBackupManager().acquireService();
            // Codes 1 and -3 are both treated as a successful acquire; every other code falls
            // through to bmsServiceStartFail below.
            if (acquireCode == 1 || acquireCode == -3) {
                BackupRestoreLog.d("BmsOperateManager", "acquire bms service success");
                return BackupRestoreCode.CREATOR.success();
            } else {
                BackupRestoreLog.e("BmsOperateManager", "acquire bms service fail, error code: " + acquireCode);
            }
        } catch (SecurityException e) {
            // A missing backup permission is logged, not rethrown, so the caller sees the same
            // bmsServiceStartFail as for a bad return code.
            BackupRestoreLog.e("BmsOperateManager", "no backup Permission: " + e.getMessage());
        }
        return BackupRestoreCode.CREATOR.bmsServiceStartFail();
    }

    /**
     * detect files for the package
     *
     * @param externalDataPath external data dir for pkg
     * @return DataResult
     */
    public IDataKit.DataResult detectFileContent(String externalDataPath, String pkgName) {
        IDataKit.DataResult result = new IDataKit.DataResult();
        OplusFileDetectResult fileDetectResult = OplusBackupManager.getOplusBackupManager()
                .detectAppFileContent(GlobalContext.getContext(), pkgName, externalDataPath, 0);
        BackupRestoreLog.d("BmsOperateManager", "detect result code = " + fileDetectResult.getResult()
                + ", path:" + externalDataPath
                + ", sub list size:" + fileDetectResult.getFileList().size());
        // results 1 and -5 are both accepted
        if (fileDetectResult.getResult() != 1
                && fileDetectResult.getResult() != -5) {
            // Any other result keeps the raw BMS result code as a sub error on bmsDetectFileError
            // and returns before this detection adds any file.
            BackupRestoreCode.SubError subError = new BackupRestoreCode.SubError(fileDetectResult.getResult(),
                    "BMS detect fail error", BackupRestoreCode.SubErrorTypeBizType.BMS.getBizType());
            BackupRestoreLog.e("BmsOperateManager", "getBmsDetectFileCompat, error code = "
                    + fileDetectResult.getResult() + ", path:" + externalDataPath);
            result.code = BackupRestoreCode.CREATOR.copyWithSubError(BackupRestoreCode.CREATOR.bmsDetectFileError(), subError);
            return result;
        }
        // Each detected item is copied with its path, length and last-modified time into the list
        // the caller receives.
        for (OplusFileDetectResult.FileItem fileItem : fileDetectResult.getFileList()) {
            // type 4 marks a directory, 8 a regular file
            result.files.add(new FileWrapperCompat(new FileWrapperContainTime(
                    fileItem.mIsDir ? 4 : 8,
                    fileItem.mPath, fileItem.mLength, fileItem.mLastModified)));
        }
        return result;
    }

    public boolean isBmsSupport() {
        boolean isBmsSupport = false;
        boolean isVersionAbove = isBmsVersionSupported();
        if (isVersionAbove) {
            // The probe passes a null package name and counts as supported only when the returned
            // code is the one CREATOR.success() gives; only then is the service released again, so
            // a failed acquire is never followed by a release.
            isBmsSupport = acquireService2(null) == BackupRestoreCode.CREATOR.success();
            if (isBmsSupport) {
                releaseService2(null);
            }
        }
        BackupRestoreLog.w("BmsOperateManager", "isBmsSupport:" + isBmsSupport + ",isVersionAbove:" + isVersionAbove);
        return isBmsSupport;
    }

    public void notifyFinished2(String pkgName) {
        // Tells the service that work for pkgName is done, passing the application-wide context
        // from GlobalContext.
        OplusBackupManager.getOplusBackupManager().notifyFinished(GlobalContext.getContext(), pkgName);
    }

    public BackupRestoreCode startBackup(String backupPath, List<String> includePaths,
                                         boolean includePkg, String pkgName, StopCondition stopCondition) {
        // A stop already requested returns returnByCancel before any parameters are built or the
        // task is started.
        if (stopCondition.isStop()) {
            return BackupRestoreCode.CREATOR.returnByCancel();
        }
        // pack the data
        OplusBackupParams params = new OplusBackupParams.Builder()
                .setUserId(0)
                .setBackupToDir(backupPath)
                .setBackupScheme(includePaths)
                .setPkg(pkgName)
                .setFlags(1)
                .build();

        // The observer receives includePkg and includePaths and is where the pack result comes
        // from; the params above use user 0 and flag 1 and direct the backup of pkgName's scheme
        // paths into backupPath.
        BmsBackupObserver backupCallback = new BmsBackupObserver(includePkg, includePaths);
        BackupRestoreCode result;
        try {
            OplusBackupManager.getOplusBackupManager().startBackupTask(GlobalContext.getContext(), params, backupCallback);
            BackupRestoreLog.i("BmsOperateManager", "packData wait callback return");
            // A stop seen after the observer gives its result replaces that result with
            // returnByCancel, so cancellation wins even over a success.
            result = backupCallback.getPackResult();
            if (stopCondition.isStop()) {
                result = BackupRestoreCode.CREATOR.returnByCancel();
            }
        } catch (Exception e) {
            BackupRestoreLog.e("BmsOperateManager", "pack data fail reason = " + e.getMessage());
            // An exception from starting the task or reading the observer becomes
            // thirdAppDataPackUnexpectedFailed with sub error code -1 carrying the exception
            // message; building the params sits outside the try.
            BackupRestoreCode.SubError subError = new BackupRestoreCode.SubError(-1,
                    e.getMessage(), BackupRestoreCode.SubErrorTypeBizType.BMS.getBizType());
            result = BackupRestoreCode.CREATOR.copyWithSubError(
                    BackupRestoreCode.CREATOR.thirdAppDataPackUnexpectedFailed(), subError);
        }
        return result;
    }

    /**
     * release bms service
     */
    public void releaseService2(String pkgName) {
        try {
            // Only code 1 counts as a clean release; other codes and a SecurityException are
            // logged and swallowed, so releasing never fails the caller.
            int releaseCode = OplusBackupManager.getOplusBackupManager().releaseService();
            if (releaseCode != 1) {
                BackupRestoreLog.e("BmsOperateManager", "release bms service fail, error code: " + releaseCode);
            }
        } catch (SecurityException e) {
            BackupRestoreLog.e("BmsOperateManager", "unexpected exception: " + e.getMessage());
        }
    }

    public BackupRestoreCode startRestore(List<String> restoreDirs, BackupRestoreModuleConfig2 config,
                                          StopCondition stopCondition) {
        // Same early cancel check as startBackup: nothing is sent to the service once a stop has
        // been requested.
        if (stopCondition.isStop()) {
            return BackupRestoreCode.CREATOR.returnByCancel();
        }
        BackupRestoreCode code;
        // Unlike startBackup, building the restore params is inside the try, so a failure there
        // also becomes thirdAppBmsRecoverUnexpectedError.
        try {
            // restore data
            OplusRestoreParams params = new OplusRestoreParams.Builder()
                    .setUserId(0)
                    .setSrcDirs(restoreDirs)
                    .setPackageName(config.restorePath)
                    .setFlags(1)
                    .build();
            BmsRestoreObserver restoreCallback = new BmsRestoreObserver(config);
            OplusBackupManager.getOplusBackupManager().startRestoreTask(GlobalContext.getContext(), params, restoreCallback);
            BackupRestoreLog.i("BmsOperateManager", "restoreData wait callback return");
            // As with backup, a stop seen after the observer's result overrides it with
            // returnByCancel.
            code = restoreCallback.getRestoreResult();
            if (stopCondition.isStop()) {
                code = BackupRestoreCode.CREATOR.returnByCancel();
            }
        } catch (Exception e) {
            BackupRestoreLog.e("BmsOperateManager", "bms recover, unexpected error:" + e.getMessage());
            BackupRestoreCode.SubError subError =
                    new BackupRestoreCode.SubError(-1, e.getMessage(), BackupRestoreCode.SubErrorTypeBizType.BMS.getBizType());
            code = BackupRestoreCode.CREATOR.copyWithSubError(
                    BackupRestoreCode.CREATOR.thirdAppBmsRecoverUnexpectedError(), subError);
            // Only the exception path reports to tracking here; failures carried in the observer's
            // result are not reported by this method.
            ThirdBackupRestoreTrackUtil.reportBmsRestoreFail(config.moduleName, config.backupPath, config.restorePath, code, null,
                    BackupRestoreDevTrack.Type.THIRD_DATA_RESTORE_BMS_UNEXPECTED_ERROR);
        }
        // Logged for every outcome, including cancel and the exception path, before returning.
        BackupRestoreLog.w("BmsOperateManager", "bms restore finish, result code: " + code);
        return code;
    }

    public void cancelCurrentTask2() {
        // Asks the service to cancel its current task, passing this class's log tag; it does not
        // touch any StopCondition, so startBackup and startRestore report returnByCancel only if
        // their own StopCondition reads as stopped.
        OplusBackupManager.getOplusBackupManager().cancelCurrentTask("BmsOperateManager");
    }
}
