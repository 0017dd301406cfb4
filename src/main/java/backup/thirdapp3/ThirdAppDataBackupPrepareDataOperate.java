/*
 * Runs the prepare phase of a third-app data backup for one module. doPrepare creates a
 * ThirdDataPrepareManager and a ThirdAppStrategy data kit for the module, runs startPrepare and
 * keeps its code in prepareResultCode. checkPrepareResult then returns that code, or a
 * fetch-failure code when nothing was packed even though the app has data on disk. onPrepareStart
 * cancels, and cleanup pauses, the task left by the last doPrepare. Both do nothing before the
 * first doPrepare.
 */
package backup.thirdapp3;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataBackupProcessMonitor;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;

import backup.prepare.ModulePrepareOperate;

import app.backup.thirdapp.ThirdBackupRestoreTrackUtil;

import java.util.List;

import backup.files.ThirdAppUtils;

import backup.thirdapp4.ThirdDataPrepareManager;

import backup.callback.ModulePrepareListener;

import cloud.zenvevia.thirdapp.ThirdAppStrategy;

import cloud.zenvevia.thirdapp.ThirdDataBackupDataKitFactory;

public class ThirdAppDataBackupPrepareDataOperate extends ModulePrepareOperate {
    private final ThirdDataBackupProcessMonitor monitor;
    //准备任务
    private ThirdDataPrepareManager prepareTask;
    /**
     * Set only in doPrepare, so checkPrepareResult, which calls createDataKit on it, must run
     * after doPrepare.
     */
    private ThirdAppStrategy prepareTaskHandle;
    private BackupRestoreThirdDataModuleInfo moduleInfo5;
    /**
     * Starts as success and holds the latest startPrepare result.
     */
    private BackupRestoreCode prepareResultCode = BackupRestoreCode.CREATOR.success();


    public ThirdAppDataBackupPrepareDataOperate(@NonNull Context context, @NonNull String taskName, @NonNull List<BackupRestoreModuleInfo> moduleList, ThirdDataBackupProcessMonitor monitor) {
        super(context, taskName, moduleList);
        // The cast requires the module info to be a BackupRestoreThirdDataModuleInfo.
        moduleInfo5 = (BackupRestoreThirdDataModuleInfo) getModuleInfo();
        this.monitor = monitor;
    }

    private BackupRestoreCode checkPrepareResult(@NonNull String backupId) {
        // A prepare failure is returned unchanged, without any data-size checks.
        if (prepareResultCode != BackupRestoreCode.CREATOR.success()) {
            return prepareResultCode;
        }

        long allSize = ThirdDataRepository.factory.getOrCreate(moduleInfo5.getModule()).getTotalSize(moduleInfo5.getModule(), backupId);
        long innerDataSize = ThirdDataRepository.factory.getOrCreate(moduleInfo5.getModule()).countByGroupId(moduleInfo5.getModule(), backupId);
        // Apart from innerDataSize, these per-type sizes are only logged; the numeric type codes
        // are passed as they stand.
        long apkSize = ThirdDataRepository.factory.getOrCreate(moduleInfo5.getModule()).countByFileType(moduleInfo5.getModule(), 6, backupId);
        long datadataSize = ThirdDataRepository.factory.getOrCreate(moduleInfo5.getModule()).countByFileType(moduleInfo5.getModule(), 7, backupId);
        long datadataFilesSize = ThirdDataRepository.factory.getOrCreate(moduleInfo5.getModule()).countByFileType(moduleInfo5.getModule(), 10, backupId);
        long sdcardFilesSize = ThirdDataRepository.factory.getOrCreate(moduleInfo5.getModule()).countByFileType(moduleInfo5.getModule(), 8, backupId);
        long sdcardDirSize = ThirdDataRepository.factory.getOrCreate(moduleInfo5.getModule()).countByFileType(moduleInfo5.getModule(), 9, backupId);

        BackupRestoreLog.debug("ThirdAppDataBackupPrepareDataOperate", "apkSize: " + UnitConversionUtils.formatSize(apkSize) + ", datadataSize: "
                + UnitConversionUtils.formatSize(datadataSize) + ", sdcardFilesSize: " + UnitConversionUtils.formatSize(sdcardFilesSize)
                + ", sdcardDirSize: " + UnitConversionUtils.formatSize(sdcardDirSize) + ", datadataFilesSize: " + UnitConversionUtils.formatSize(datadataFilesSize));
        BackupRestoreLog.debug("ThirdAppDataBackupPrepareDataOperate", "pack success allSize: " + UnitConversionUtils.formatSize(allSize) + ", innerDataSize: " + UnitConversionUtils.formatSize(innerDataSize)
                + ", totalSize: " + UnitConversionUtils.formatSize(moduleInfo5.getTotalSize()));

        // The check fails only when nothing was packed and the app still has non-empty data at its
        // resolved path, which means the data could not be fetched; an app with no data passes
        // with the prepare code.
        if (innerDataSize <= 0 && ThirdAppUtils.hasNonEmptyData(backupId, ThirdAppConstants.resolvePath(moduleInfo5.getPkgName()), moduleInfo5.getPkgName(), prepareTaskHandle.createDataKit())) {
            BackupRestoreCode failResult = BackupRestoreCode.CREATOR.thirdAppFetchDataFail();
            ThirdBackupRestoreTrackUtil.reportBackupFetchAppDataFail(moduleInfo5, failResult);
            return failResult;
        }

        return prepareResultCode;
    }


    @Override
    public void onPrepareStart() {
        BackupRestoreLog.debug("ThirdAppDataBackupPrepareDataOperate", "cancelPrepare");
        // Nothing to cancel before the first doPrepare.
        if (prepareTask != null) {
            BackupRestoreLog.debug("ThirdAppDataBackupPrepareDataOperate", "third app data cancelPrepare");
            prepareTask.cancelPrepare();
        }
    }

    @Override
    public BackupRestoreCode doPrepare(@NonNull String backupId, @NonNull ModulePrepareListener prepareCallback) {
        BackupRestoreLog.debug("ThirdAppDataBackupPrepareDataOperate", moduleInfo5.getPkgName() + " startPrepare third app data");
        // A new manager and data kit are made on each call, replacing any from an earlier attempt.
        prepareTask = new ThirdDataPrepareManager(getContext(), backupId, moduleInfo5, prepareCallback, monitor);
        prepareTaskHandle = ThirdDataBackupDataKitFactory.getInstance().getBackupDataKit(moduleInfo5);
        prepareResultCode = prepareTask.startPrepare(prepareTaskHandle);
        BackupRestoreLog.debug("ThirdAppDataBackupPrepareDataOperate", moduleInfo5.getPkgName() + " endPrepare third app data");

        return checkPrepareResult(backupId);
    }

    @Override
    public void cleanup() {
        // Pauses instead of cancelling, unlike onPrepareStart.
        BackupRestoreLog.debug("ThirdAppDataBackupPrepareDataOperate", "pausePrepare");
        if (prepareTask != null) {
            BackupRestoreLog.debug("ThirdAppDataBackupPrepareDataOperate", "third app data pausePrepare");
            prepareTask.pausePrepare();
        }
    }
}
