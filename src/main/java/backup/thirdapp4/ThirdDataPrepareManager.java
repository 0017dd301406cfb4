/*
 * Drives one third-party app's backup prepare on the calling thread. It builds the diff task and
 * the data dispatcher, and runs the diff task's prepareBackup. It then clears the module's stored
 * rows and cached files, resets the module info, waits for the package to be installed, prepares
 * the APK upload and finally prepares the app data. After each step a stop code set by
 * cancelPrepare or pausePrepare takes precedence over that step's result. Any non-success result
 * ends the sequence. The progress counter and helpers are created inside startPrepare, so cancel
 * and pause only reach helpers that already exist.
 */
package backup.thirdapp4;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataBackupProcessMonitor;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;
import com.heytap.cloud.backuprestore.net.request.ExistApkInfo;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;

import app.backup.thirdapp.ThirdBackupRestoreTrackUtil;

import app.backup.thirdapp.ThirdAppUploadApkInfoManager;

import app.backup.thirdapp2.ThirdDataBackupDiffFactory;

import app.backup.thirdapp2.ThirdDataBackupTask;

import backup.apkupload.ApkNeedUploadInfo;

import backup.callback.ModulePrepareListener;

import backup.files.ThirdAppCacheManager;

import backup.util.BackupFileUtils;

import account.manager.CloudAccountManager;

import thirdapp.ThirdAppPrepareTask;

import thirdapp.itemid.ThirdDataItemIdGenerator;

import cloud.zenvevia.thirdapp.ThirdAppStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class ThirdDataPrepareManager {
    private static final String TAG = "ThirdAppDataBackupPrepareManager";
    private final String pkgName;
    private final Context context;
    private final String accountId;
    private final BackupRestoreThirdDataModuleInfo moduleInfo;
    private final ModulePrepareListener moduleCallback;
    private ThirdAppPrepareTask apkPrepareHelper;
    private ThirdDataPrepareDispatch dataPrepareHelper;
    private ThirdDataBackupTask backupDiff;
    private volatile BackupRestoreCode prepareCode = BackupRestoreCode.CREATOR.success();
    /**
     * Seeded in startPrepare and passed to the APK task, so it must be set before prepareApk runs.
     */
    private AtomicLong progressCounter;
    private ThirdAppStrategy dataSource;
    private ThirdDataBackupProcessMonitor processMonitor;

    public ThirdDataPrepareManager(Context context,
                                   String accountId,
                                   BackupRestoreThirdDataModuleInfo thirdDataModuleInfo,
                                   ModulePrepareListener moduleCallback,
                                   ThirdDataBackupProcessMonitor thirdDataBackupProcessMonitor) {
        this.pkgName = thirdDataModuleInfo.getPkgName();
        this.moduleCallback = moduleCallback;
        this.context = context;
        this.accountId = accountId;
        this.moduleInfo = thirdDataModuleInfo;
        this.processMonitor = thirdDataBackupProcessMonitor;
    }

    /**
     * Builds a one-entry match list for this package and asks which APKs need upload. A failed
     * query returns its code before any task is created.
     */
    private BackupRestoreCode prepareApk() {
        PackageInfo packageInfo = ThirdAppInfoHelper.getPackageInfo2(context,
                pkgName, 0);
        List<ThirdAppUploadApkInfoManager.PackageMatch> packageMatches = new ArrayList<>();
        ThirdAppUploadApkInfoManager.PackageMatch match =
                new ThirdAppUploadApkInfoManager.PackageMatch(packageInfo, true);
        packageMatches.add(match);
        ThirdAppUploadApkInfoManager manager = new ThirdAppUploadApkInfoManager(packageMatches);
        ApkNeedUploadInfo uploadApkInfo = manager.getNeedUploadApkInfo();
        if (uploadApkInfo.getCode() != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.debug(TAG, "thirdAppData prepareApk getApkUploadCode:"
                    + uploadApkInfo.getCode());
            return uploadApkInfo.getCode();
        }
        // Both lookups use the installed package's name, so they read the entry built from the
        // match above.
        boolean needUpload = uploadApkInfo.needsUpload(packageInfo.packageName);
        ExistApkInfo existApkInfo = uploadApkInfo.findExistApkInfo(packageInfo.packageName);
        apkPrepareHelper = new ThirdAppPrepareTask(accountId,
                packageInfo,
                moduleInfo.getModule(),
                moduleInfo.getModuleConfig().getModuleType(),
                needUpload,
                existApkInfo,
                progressCounter,
                CloudAccountManager.getInstance().getSsoId());
        ThirdAppPrepareTask.PrepareResult prepareResult = apkPrepareHelper.execute();
        // The result size is added before the result code is checked, so a failed task still adds
        // to the total.
        moduleInfo.setTotalSize(moduleInfo.getTotalSize() + prepareResult.resultSize);
        if (prepareResult.resultCode != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.debug(TAG, pkgName + " prepare meta data failed:" +
                    prepareResult.resultCode);
            ThirdBackupRestoreTrackUtil.reportBackupPrepareApkFail(moduleInfo, new ThirdBackupRestoreTrackUtil.PackageCodeHolder(packageInfo, prepareResult.resultCode));
        }
        // Reached on both success and failure once the task has run; only the early query failure
        // skips it.
        moduleCallback.onPrepareCancel(moduleInfo);
        return prepareResult.resultCode;
    }

    /**
     * The scan start and process end tracking wrap the data prepare. onThirdDataEnd gets the
     * returned code, which is the stop code when prepare was stopped.
     */
    private BackupRestoreCode prepareAppData() {
        processMonitor.onThirdDataStart(moduleInfo);
        BackupRestoreCode code = dataPrepareHelper.prepareKeepingSysAlive();
        processMonitor.onThirdDataEnd(moduleInfo, code);
        return code;
    }

    /**
     * Sets the code first, then forwards to whichever helpers startPrepare and prepareApk have
     * created. A cancel before startPrepare only sets the code, and startPrepare's first check
     * then returns it.
     */
    public void cancelPrepare() {
        BackupRestoreLog.debug(TAG, "cancelPrepare");
        prepareCode = BackupRestoreCode.CREATOR.returnByCancel();
        if (dataPrepareHelper != null) {
            BackupRestoreLog.debug(TAG, "thirdAppDataPrepareHelper cancelPrepare");
            dataPrepareHelper.cancelPrepare();
        }
        if (apkPrepareHelper != null) {
            BackupRestoreLog.debug(TAG, "thirdAppBackupPrepareHelper cancelPrepare");
            apkPrepareHelper.cancel();
        }
        if (backupDiff != null) {
            BackupRestoreLog.debug(TAG, "thirdDataBackupDiff cancelPrepare");
            backupDiff.cancel();
        }
    }

    /**
     * Mirrors cancelPrepare with the pause code and forwards pause to each existing helper.
     */
    public void pausePrepare() {
        BackupRestoreLog.debug(TAG, "pausePrepare");
        prepareCode = BackupRestoreCode.CREATOR.returnByPause();
        if (dataPrepareHelper != null) {
            BackupRestoreLog.debug(TAG, "thirdAppDataPrepareHelper pausePrepare");
            dataPrepareHelper.pausePrepare();
        }
        if (apkPrepareHelper != null) {
            BackupRestoreLog.debug(TAG, "thirdAppBackupPrepareHelper pause");
            apkPrepareHelper.pause();
        }
        if (backupDiff != null) {
            BackupRestoreLog.debug(TAG, "thirdDataBackupDiff pause");
            backupDiff.pause();
        }
    }

    public BackupRestoreCode startPrepare(ThirdAppStrategy dataSource) {
        BackupRestoreCode code;
        this.dataSource = dataSource;
        // Seeded with the module's generated item id, the same seed the data dispatcher uses for
        // its scan counter.
        progressCounter = new AtomicLong(ThirdDataItemIdGenerator.generateItemId(moduleInfo.getModule()));
        backupDiff = ThirdDataBackupDiffFactory.create(moduleInfo, processMonitor);
        // Both objects are built before the first stop check, so a cancel arriving from here on
        // can reach them.
        dataPrepareHelper = new ThirdDataPrepareDispatch(moduleInfo, pkgName, this.dataSource, backupDiff, processMonitor);
        if (prepareCode.isStopCode()) {
            BackupRestoreLog.info(TAG, pkgName + " startPrepare, stop return, code = " + prepareCode);
            return prepareCode;
        }
        // Its result is checked only after the stop check, so a stop during this call wins over
        // its code.
        BackupRestoreCode code0 = backupDiff.prepareBackup();
        if (prepareCode.isStopCode()) {
            BackupRestoreLog.info(TAG, pkgName + " after " + backupDiff.getClass().
                    getSimpleName() + ".beforePrepareData(), stop return, code = " + prepareCode);
            return prepareCode;
        }
        if (code0 != BackupRestoreCode.CREATOR.success()) {
            return code0;
        }
        // Old rows and cached files are removed and the module info is reset only after
        // prepareBackup succeeds. A failure or stop before this point leaves them untouched.
        ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).deleteAllByModule(moduleInfo.getModule());
        ThirdAppCacheManager.deleteThirdDataModuleFiles(moduleInfo.getModule(), pkgName);
        moduleInfo.resetDataForBackupPrepare();
        // For example, if the package is missing, the non-success code returned here is passed up
        // unchanged, unless a stop arrived while it waited.
        BackupRestoreCode checkCode = BackupFileUtils.INSTANCE.checkPackageInstalledWithRetry(context, pkgName);
        if (prepareCode.isStopCode()) {
            BackupRestoreLog.info(TAG, pkgName + " after isPackageInstalledWithRetry, stop return, code = " + prepareCode);
            return prepareCode;
        }

        if (checkCode != BackupRestoreCode.CREATOR.success()) {
            return checkCode;
        }
        BackupRestoreLog.debug(TAG, pkgName + " start prepare app apk");
        // App data is prepared only when the APK step returns success.
        code = prepareApk();
        BackupRestoreLog.debug(TAG, pkgName + " prepare app apk result=" + code);
        if (prepareCode.isStopCode()) {
            BackupRestoreLog.info(TAG, pkgName + " after prepareApk, stop return, code = " + prepareCode);
            return prepareCode;
        }
        if (code != BackupRestoreCode.CREATOR.success()) {
            return code;
        }
        BackupRestoreLog.debug(TAG, pkgName + " start prepare app data");
        code = prepareAppData();
        BackupRestoreLog.debug(TAG, pkgName + " prepare app data result=" + code);
        // A stop during data prepare is returned in place of the data result, which the monitor
        // already received in prepareAppData.
        if (prepareCode.isStopCode()) {
            BackupRestoreLog.info(TAG, pkgName
                    + " after prepareData, stop return, code = " + prepareCode);
            return prepareCode;
        } else {
            return code;
        }
    }
}
