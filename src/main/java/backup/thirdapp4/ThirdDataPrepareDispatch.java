/*
 * Runs the data half of a third-party app's backup prepare. It asks the app's data kit to acquire
 * the package, fetches the app's file list, scans and splits those files, then checks local space
 * and asks the diff task whether its stage is ready. cancelPrepare or pausePrepare, possibly from
 * another thread, set a volatile stop code and forward to the helpers that exist. startPrepare
 * rechecks that code after each long step and returns it in place of the step's own result. The
 * fetcher and scanner poll the same code through the shouldStopFetch and shouldStopScan callbacks.
 */
package backup.thirdapp4;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataBackupProcessMonitor;
import com.heytap.cloud.backuprestore.module.thirdapp.core.backup.data.core.prepare.space.LocalSpaceNotEnoughBean;
import com.heytap.cloud.commonbase.utils.WakeLockUtils;

import app.backup.thirdapp.ThirdBackupRestoreTrackUtil;

import app.backup.thirdapp2.ThirdDataBackupTask;

import app.config4.ModuleConfigManager;

import backup.space.ProgressInfo;

import cloud.zenvevia.thirdapp.ThirdAppStrategy;

import fetch.ThirdDataFetcher;

import thirdapp.itemid.ThirdDataItemIdGenerator;

import java.util.concurrent.atomic.AtomicLong;

import talnelia.ThirdDataTalneLiaManager;

public class ThirdDataPrepareDispatch {
    private static final String TAG = "ThirdAppDataBackupPrepareDispatch";
    private final BackupRestoreThirdDataModuleInfo moduleInfo;
    private final ThirdAppStrategy dataSource;
    private final String pkgName;
    /**
     * Starts as success and is written only by cancelPrepare and pausePrepare. Nothing here resets
     * it, so once it holds a stop code every later startPrepare returns it at once.
     */
    private volatile BackupRestoreCode prepareCode = BackupRestoreCode.CREATOR.success();
    /**
     * Stays null until startPrepare gets past a non-empty fetch, so a stop before then is only
     * seen through the prepareCode checks and the stop callbacks.
     */
    private ThirdDataTalneLiaManager scanAndSplit;
    private ThirdDataBackupProcessMonitor processMonitor;
    private final ThirdDataBackupTask backupDiff;

    public ThirdDataPrepareDispatch(@NonNull BackupRestoreThirdDataModuleInfo moduleInfo,
                                    @NonNull String pkgName,
                                    @NonNull ThirdAppStrategy dataSource,
                                    ThirdDataBackupTask backupDiff,
                                    ThirdDataBackupProcessMonitor thirdDataBackupProcessMonitor) {
        this.moduleInfo = moduleInfo;
        this.pkgName = pkgName;
        this.dataSource = dataSource;
        this.backupDiff = backupDiff;
        this.processMonitor = thirdDataBackupProcessMonitor;
    }

    /**
     * With no diff task there is no stage to wait for, so this step counts as success.
     */
    private BackupRestoreCode runPrepareData(ThirdDataBackupProcessMonitor thirdDataBackupProcessMonitor) {
        BackupRestoreCode code;
        if (backupDiff != null) {
            code = backupDiff.checkStageReady(thirdDataBackupProcessMonitor);
        } else {
            code = BackupRestoreCode.CREATOR.success();
        }
        return code;
    }

    /**
     * Null when there is no diff task; the scanner then receives a null filter.
     */
    private ThirdDataBackupTask.ThirdAppFileFilter buildFileFilter() {
        if (backupDiff != null) {
            return backupDiff.getFileFilter();
        }
        return null;
    }

    /**
     * The fetcher and scanner each get their own method reference, but both read the one shared
     * stop code.
     */
    private boolean shouldStopFetch() {
        return prepareCode.isStopCode();
    }

    private boolean shouldStopScan() {
        return prepareCode.isStopCode();
    }

    /**
     * Needs a non-null backupDiff; its only caller checks that first. The stage state, the needed
     * size and the current time are kept on the module info.
     */
    private void recordLocalSpaceNotEnough(ProgressInfo progressInfo) {
        String stage = backupDiff.getStage().getState();
        LocalSpaceNotEnoughBean localSpaceNotEnoughBean
                = new LocalSpaceNotEnoughBean(stage, progressInfo.needSize, System.currentTimeMillis());
        moduleInfo.setLocalSpaceNotEnough(localSpaceNotEnoughBean);
    }

    /**
     * The code is set before forwarding, so a step that returns after this point sees the cancel
     * even if its own helper was not yet built.
     */
    public void cancelPrepare() {
        BackupRestoreLog.debug(TAG, "cancelPrepare");
        prepareCode = BackupRestoreCode.CREATOR.returnByCancel();
        if (scanAndSplit != null) {
            BackupRestoreLog.debug(TAG, "scan and split cancel");
            scanAndSplit.cancel();
        }
        if (backupDiff != null) {
            BackupRestoreLog.debug(TAG, "third data backup diff cancel");
            backupDiff.cancel();
        }
    }

    /**
     * Same order as cancelPrepare, but with the pause code, so the caller can tell the two kinds
     * of stop apart.
     */
    public void pausePrepare() {
        BackupRestoreLog.debug(TAG, "pausePrepare");
        prepareCode = BackupRestoreCode.CREATOR.returnByPause();
        if (scanAndSplit != null) {
            BackupRestoreLog.debug(TAG, "scan and split pause");
            scanAndSplit.pause();
        }
        if (backupDiff != null) {
            BackupRestoreLog.debug(TAG, "third data backup diff pause");
            backupDiff.pause();
        }
    }

    public BackupRestoreCode prepareKeepingSysAlive() {
        // The flag is read once, so the release below runs only when the acquire above ran.
        boolean keepingSysAlive = ModuleConfigManager.INSTANCE.getBackupCommonConfig().isKeepSysAlive();
        if (keepingSysAlive) {
            BackupRestoreLog.debug(TAG, "prepare data start keep sys alive");
            WakeLockUtils.acquireWakeLock(TAG);
        }
        // This local shadows the field and holds startPrepare's own result.
        BackupRestoreCode prepareCode = startPrepare();
        if (keepingSysAlive) {
            BackupRestoreLog.debug(TAG, "prepare data keep sys alive exit");
            WakeLockUtils.releaseWakeLock(TAG);
        }
        return prepareCode;
    }

    public BackupRestoreCode startPrepare() {
        if (prepareCode.isStopCode()) {
            return prepareCode;
        }
        BackupRestoreLog.debug(TAG, pkgName + ", startPrepare start " + dataSource.createDataKit().getDataType());
        // The stop check comes before the acquire result is looked at, so a stop during onAcquire
        // is returned as cancel or pause rather than reported as not supported.
        BackupRestoreCode startPrepareCode = dataSource.createDataKit().onAcquire(pkgName);
        if (prepareCode.isStopCode()) {
            BackupRestoreLog.debug(TAG, "stop prepare, " + pkgName + ", after start service "
                    + dataSource.createDataKit().getDataType());
            return prepareCode;
        }
        // Any non-success acquire result is tracked as "not support" and ends prepare.
        if (startPrepareCode != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.debug(TAG, pkgName + ", startPrepare fail, not support");
            ThirdBackupRestoreTrackUtil.reportBackupFetchAppDataNotSupport(moduleInfo, startPrepareCode);
            return startPrepareCode;
        }
        // onFetchEnd always receives the fetch code, the elapsed milliseconds and the files, even
        // when a stop follows.
        processMonitor.onFetchStart(moduleInfo);
        long startScanTime = System.currentTimeMillis();
        ThirdDataFetcher.FetchResult fetchAllData = new ThirdDataFetcher(
                moduleInfo, this::shouldStopFetch,
                dataSource.createDataKit()).fetch();
        long fetchTime = System.currentTimeMillis() - startScanTime;
        processMonitor.onFetchEnd(fetchAllData.code, moduleInfo, fetchTime, fetchAllData.files);

        if (prepareCode.isStopCode()) {
            BackupRestoreLog.debug(TAG, pkgName + ", fetch end, stop return");
            return prepareCode;
        }
        if (fetchAllData.code != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.debug(TAG, pkgName + ", fetchAllData failed:" + fetchAllData.code);
            return fetchAllData.code;
        }
        // A null or empty file list ends prepare as success, skipping the scan, the space check
        // and the stage check.
        if (fetchAllData.files == null || fetchAllData.files.isEmpty()) {
            BackupRestoreLog.debug(TAG, pkgName + ", fetchAllData empty:");
            return BackupRestoreCode.CREATOR.success();
        }

        // Seeded with the module's generated item id and handed to the scanner as a shared
        // counter.
        AtomicLong itemPackagedSize = new AtomicLong(ThirdDataItemIdGenerator.generateItemId(moduleInfo.getModule()));
        BackupRestoreLog.debug(TAG, "startPrepare, atomicLong = " + itemPackagedSize.get());
        scanAndSplit = new ThirdDataTalneLiaManager(moduleInfo,
                moduleInfo.getPkgName(),
                dataSource,
                itemPackagedSize,
                processMonitor,
                this::shouldStopScan);

        BackupRestoreCode scanCode = scanAndSplit.execute(fetchAllData.files, buildFileFilter());
        if (prepareCode.isStopCode()) {
            BackupRestoreLog.debug(TAG, pkgName + ", scanAndPack stop return");
            return prepareCode;
        }
        if (scanCode != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.debug(TAG, pkgName + ", scanAndSplit failed");
            return scanCode;
        }

        // Space is judged from the diff task's size counter after the scan. When it is short, the
        // shortfall is recorded and noLocalSpace is returned before the stage check.
        if (backupDiff != null) {
            ProgressInfo progressInfo = backupDiff.getSizeCounter();
            if (!progressInfo.spaceEnough) {
                BackupRestoreLog.debug(TAG, pkgName + ", local space not enough");
                recordLocalSpaceNotEnough(progressInfo);
                return BackupRestoreCode.CREATOR.noLocalSpace();
            }
            BackupRestoreLog.debug(TAG, pkgName + " remove local space not enough record");
            // Enough space clears any shortfall recorded by an earlier run.
            moduleInfo.removeLocalSpaceNotEnough();
        }

        // This local shadows the field, so the stop check below must use this.prepareCode.
        BackupRestoreCode prepareCode = runPrepareData(processMonitor);
        if (this.prepareCode.isStopCode()) {
            BackupRestoreLog.debug(TAG, pkgName + ",afterPrepareData, stop return");
            return this.prepareCode;
        }
        BackupRestoreLog.debug(TAG, pkgName + ", startPrepare end, prepareCode:" + prepareCode);
        return prepareCode;
    }

}
