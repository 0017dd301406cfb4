/*
 * Runs the scan-and-split stage of a module's third-party data backup. execute first clears the
 * local-exist flags in the module's file-detail table. It then queues one scan-then-split task per
 * ThirdAppFile on a fixed pool and waits for them in submission order. Next it handles file groups
 * whose root path no longer exists, and finally it asks the monitor to check the data. Every
 * scanner and splitter created is registered so one abort reaches all of them. cancel and pause
 * only set a volatile stop code that execute reads after the pool phase and again after the
 * missing-root handling.
 */
package talnelia;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.module.thirdapp.ThirdAppFile;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.ThirdDataNode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataBackupProcessMonitor;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.FileDetailRepository;

import account.manager.CloudAccountManager;
import backup.apkupload.StopCondition;
import app.backup.thirdapp2.ThirdDataBackupTask;
import battery.BatteryStatusUtil;
import ixvodor.RootPathUnExistSplitStrategy;
import ixvodor.ThirdDataSplitter;
import app.backup.ExecutorFactory;
import app.scan.thirdapp.ThirdDataScanner;
import app.backup.thirdapp.ThirdDataStatLogControl;
import cloud.zenvevia.thirdapp.ThirdAppStrategy;
import threads.ThreadPoolRejectionHandler;
import thread.ThreadUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class ThirdDataTalneLiaManager {
    private final BackupRestoreThirdDataModuleInfo moduleInfo;

    private final String backupName;

    private final ThirdAppStrategy sessionCallback;

    /**
     * Shared byte counter supplied by the caller and handed to every splitter, so all tasks add to
     * the same total.
     */
    private final AtomicLong processedBytes;

    /**
     * Core and maximum size are equal, and the queue is unbounded. Extra tasks wait in the queue
     * instead of starting new threads.
     */
    private final ThreadPoolExecutor executor;

    private final ThirdDataBackupProcessMonitor monitor;

    private final StopCondition statusReporter;

    /**
     * Holds every scanner created. Copy-on-write lets abort iterate on a pool thread while the
     * calling thread may still be adding. Entries are never removed.
     */
    private final List<AbortListener> abortListeners = new CopyOnWriteArrayList<>();

    /**
     * Holds every splitter, in the same way as the scanner list.
     */
    private final List<AbortListener> fileListeners = new CopyOnWriteArrayList<>();

    /**
     * Starts as success and is overwritten by cancel or pause from other threads. It is volatile
     * so execute sees the latest value.
     */
    private volatile BackupRestoreCode stopCode = BackupRestoreCode.CREATOR.success();

    public ThirdDataTalneLiaManager(BackupRestoreThirdDataModuleInfo moduleInfo, String backupName, ThirdAppStrategy sessionCallback, AtomicLong processedBytes, ThirdDataBackupProcessMonitor monitor, StopCondition statusReporter) {
        this.moduleInfo = moduleInfo;
        this.backupName = backupName;
        this.sessionCallback = sessionCallback;
        this.processedBytes = processedBytes;
        this.executor = createExecutor(ExecutorFactory.createTalneLiaExecutor(moduleInfo).poolSize);
        // Core threads may also end after the 10-second keep-alive, so an idle pool holds no
        // threads.
        this.executor.allowCoreThreadTimeOut(true);
        this.monitor = monitor;
        this.statusReporter = statusReporter;
    }

    /**
     * Notifies all scanners first, then all splitters, with the same code. This includes those
     * whose tasks have not started yet. It can run on any pool thread, or on the caller when a
     * future fails.
     */
    private void abort(BackupRestoreCode code) {
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SCAN_SPLIT_DATA, "ThirdDataTalneLiaManager", "abort");
        for (AbortListener abortListener : abortListeners) {
            abortListener.onAbort(code);
        }
        for (AbortListener fileListener : fileListeners) {
            fileListener.onAbort(code);
        }
    }

    /**
     * The strategy reports its outcome through the resultCode::set callback. The result stays
     * success unless the callback is invoked, and the last value set wins.
     */
    private BackupRestoreCode handleUnExistFileGroup() {
        AtomicReference<BackupRestoreCode> resultCode = new AtomicReference<>(BackupRestoreCode.CREATOR.success());
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SCAN_SPLIT_DATA, "ThirdDataTalneLiaManager", "RootPathUnExistSplitStrategy handleUnExistFileGroupSplit");
        RootPathUnExistSplitStrategy splitStrategy = new RootPathUnExistSplitStrategy(moduleInfo, backupName, resultCode::set);
        splitStrategy.handleUnExistFileGroupSplit(null);
        return resultCode.get();
    }

    private void markLocalFilesNotExist() {
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SCAN_SPLIT_DATA, "ThirdDataTalneLiaManager", "all file detail table, set local file not exist");
        FileDetailRepository.getInstance(moduleInfo.getModule()).resetLocalFileExist();
    }

    /**
     * Each file gets its own scanner and splitter. Both are registered before the task exists, so
     * an abort raised by any other task also reaches them.
     */
    private FutureTask<BackupRestoreCode> createScanTask(ThirdAppFile thirdAppFile, ThirdDataBackupTask.ThirdAppFileFilter fileFilter, String accountId) {
        SplitFileListener splitFileListener = monitor.getDataTracker();
        ThirdDataScanner scanner = new ThirdDataScanner(moduleInfo, backupName, this.sessionCallback, monitor, splitFileListener, accountId, this.statusReporter);
        abortListeners.add(scanner);

        ThirdDataSplitter splitter = new ThirdDataSplitter(moduleInfo, backupName, this.sessionCallback, this.processedBytes, monitor, accountId, this.statusReporter);
        fileListeners.add(splitter);

        return new FutureTask<>(() -> executeTask(scanner, thirdAppFile, fileFilter, splitter));
    }

    /**
     * With an unbounded queue, the rejection handler is only reached if the pool no longer accepts
     * work.
     */
    private ThreadPoolExecutor createExecutor(int threadSize) {
        return new ThreadUtils.NamedThreadPoolExecutor(threadSize, threadSize, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new ThreadUtils.NamedThreadFactory("default"), new ThreadPoolRejectionHandler());
    }

    /**
     * All tasks are submitted before any is awaited, so they run in parallel up to the pool size.
     * The last non-success code seen wins: results [success, A, success, B] return B. An empty
     * list returns success.
     */
    private BackupRestoreCode scanAndSplit(List<ThirdAppFile> fileList, ThirdDataBackupTask.ThirdAppFileFilter fileFilter, String accountId) {
        List<FutureTask<BackupRestoreCode>> futureTaskList = new LinkedList<>();
        BackupRestoreCode resultCode = BackupRestoreCode.CREATOR.success();
        for (ThirdAppFile file : fileList) {
            FutureTask<BackupRestoreCode> task = createScanTask(file, fileFilter, accountId);
            futureTaskList.add(task);
            this.executor.execute(task);
        }
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SCAN_SPLIT_DATA, "ThirdDataTalneLiaManager", "scan and split futureTaskList size = " + futureTaskList.size());
        for (int i = 0; i < futureTaskList.size(); i++) {
            try {
                ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SCAN_SPLIT_DATA, "ThirdDataTalneLiaManager", "scan and split start future task, index = " + i + chargingInfo());
                // Blocks until this task finishes. An exception thrown inside executeTask surfaces
                // here as an exception from get.
                BackupRestoreCode taskResult = futureTaskList.get(i).get();
                if (!taskResult.isSuccessCode()) {
                    resultCode = taskResult;
                }
                ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SCAN_SPLIT_DATA, "ThirdDataTalneLiaManager", "end future task, index = " + i + ", taskCode = " + taskResult + chargingInfo());
            } catch (Exception e) {
                String msg = "scan and split get future task result error:" + e.getMessage();
                BackupRestoreLog.debug("ThirdDataTalneLiaManager", msg);
                resultCode = BackupRestoreCode.CREATOR.copyWithMsgAndSubError(BackupRestoreCode.CREATOR.thirdDataTalneLiaTaskExecuteFailed(), msg, null);
                abort(resultCode);
                return resultCode;
            }
        }
        return resultCode;
    }

    private String chargingInfo() {
        return ", isCharging:" + BatteryStatusUtil.isCharging();
    }

    // Scans the file first and only splits it when the scan succeeded.
    private BackupRestoreCode executeTask(ThirdDataScanner scanner, ThirdAppFile file, ThirdDataBackupTask.ThirdAppFileFilter fileFilter, ThirdDataSplitter splitter) throws Exception {
        BackupRestoreCode taskCode = scanner.execute(file, file.isInner(), fileFilter);
        if (taskCode != BackupRestoreCode.CREATOR.success()) {
            // Only a scanner that reports itself aborted triggers the fan-out abort. Other
            // failures are just returned, and scanAndSplit records them.
            if (scanner.isAborted()) {
                abort(taskCode);
            }
            return taskCode;
        }
        BackupRestoreCode splitCode = splitter.split(file, file.isInner());
        if (splitCode != BackupRestoreCode.CREATOR.success() && splitter.isAborted()) {
            abort(splitCode);
        }
        return splitCode;
    }

    /**
     * Only records the cancel code. Running tasks continue, and execute returns the code at its
     * next check.
     */
    public void cancel() {
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SCAN_SPLIT_DATA, "ThirdDataTalneLiaManager", "cancel");
        this.stopCode = BackupRestoreCode.CREATOR.returnByCancel();
    }

    /**
     * Stop codes take priority over errors. If pause is called while a task fails, the pause code
     * is returned, not the failure. Missing-root handling and the final check run only when every
     * task succeeded.
     */
    public BackupRestoreCode execute(List<ThirdAppFile> fileList, ThirdDataBackupTask.ThirdAppFileFilter fileFilter) {
        long beginTime = System.currentTimeMillis();
        this.monitor.onTalneLiaProcessStart(this.moduleInfo);
        markLocalFilesNotExist();
        // The account id is read once and shared by every task in this run.
        BackupRestoreCode execResultCode = scanAndSplit(fileList, fileFilter, CloudAccountManager.getInstance().getSsoId());
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SCAN_SPLIT_DATA, "ThirdDataTalneLiaManager", "doExecute, execResultCode = " + execResultCode);
        // The monitor always receives the pool phase's end and result, even when the run then
        // returns early because of a stop or an error.
        this.monitor.onTalneLiaProcessEnd(this.moduleInfo, execResultCode);
        if (this.stopCode.isStopCode()) {
            BackupRestoreLog.debug("ThirdDataTalneLiaManager", "scan and split process is stopped, stopCode = " + this.stopCode);
            return this.stopCode;
        }
        if (execResultCode != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.debug("ThirdDataTalneLiaManager", "scan and split error, errorcode = " + execResultCode);
            return execResultCode;
        }
        // Runs only after every scan and split succeeded.
        BackupRestoreCode splitResultCode = handleUnExistFileGroup();
        // The elapsed time covers everything from the start through the missing-root handling, but
        // not the final data check.
        long costTime = System.currentTimeMillis() - beginTime;
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SCAN_SPLIT_DATA, "ThirdDataTalneLiaManager", "scan and split total time: " + costTime + "ms");
        if (this.stopCode.isStopCode()) {
            BackupRestoreLog.debug("ThirdDataTalneLiaManager", "afterExecute finish, process is stopped, stopCode = " + this.stopCode);
            return this.stopCode;
        }
        if (splitResultCode != BackupRestoreCode.CREATOR.success()) {
            return splitResultCode;
        }
        // checkTalneLiaData runs last, only when nothing failed or stopped.
        BackupRestoreCode resultCode = this.monitor.checkTalneLiaData(this.moduleInfo);
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SCAN_SPLIT_DATA, "ThirdDataTalneLiaManager", "ResultCode: " + resultCode);
        return resultCode;
    }

    /**
     * Works like cancel but records the pause code. Whichever of the two is called last decides
     * the code execute returns.
     */
    public void pause() {
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SCAN_SPLIT_DATA, "ThirdDataTalneLiaManager", "pause");
        this.stopCode = BackupRestoreCode.CREATOR.returnByPause();
    }
}
