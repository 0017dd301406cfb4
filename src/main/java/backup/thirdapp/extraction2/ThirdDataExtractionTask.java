/*
 * Runs one extraction strategy on one package file and records the outcome. call skips beans
 * already unpacked, builds a BackupAppInfo carrying the combined stop signal, and lets
 * runExtraction try the strategy up to three times. On success, markUnpacked persists status 1 and
 * deletes the package, and then the progress monitor is notified. On failure, markFailed persists
 * status 0 and a code chosen by data kind is returned. Private-data tasks also take part in group
 * abort: isAbort judges another task's result, and abort sets a flag that the stop signal reads.
 */
package backup.thirdapp.extraction2;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataRestoreProcessMonitor;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;
import com.heytap.cloud.commonbase.utils.FileUtil;

import app.backup2.BackupAppInfo;
import backup.apkupload.StopCondition;
import backup.module.BackupRestoreModuleConfig2;
import backup.task.BaseCommonTask;

/**
 * 三方应用包提取任务
 * <p>
 * 解析成功后更新数据库状态并删除包文件
 *
 **/
public class ThirdDataExtractionTask extends BaseCommonTask {

    private static final String TAG = "ThirdDataExtractionTask";

    protected final ThirdAppBean bean;
    protected final ExtractionStrategy strategy;
    protected final String targetDir;
    protected final BackupRestoreModuleConfig2 taskContext;
    private final boolean reportStatus;    // 是否在完成时向数据库报告状态
    protected final ThirdDataRestoreProcessMonitor progressMonitor;
    protected StopCondition cancelSignal;
    /**
     * Volatile so that a flag set by abort on another thread is seen by the stop checks during
     * extraction.
     */
    private volatile boolean aborted;

    public ThirdDataExtractionTask(ThirdAppBean bean,
                                   ExtractionStrategy strategy,
                                   String targetDir,
                                   BackupRestoreModuleConfig2 taskContext,
                                   ThirdDataRestoreProcessMonitor thirdDataRestoreProcessMonitor,
                                   boolean reportStatus,
                                   StopCondition cancelSignal) {
        this.bean = bean;
        this.strategy = strategy;
        this.targetDir = targetDir;
        this.taskContext = taskContext;
        this.progressMonitor = thirdDataRestoreProcessMonitor;
        this.reportStatus = reportStatus;
        // The lambda captures the constructor parameter, which shadows the field. The new signal
        // reports stopped when the caller's condition is stopped or this task has been aborted.
        this.cancelSignal = () -> isCancelled(cancelSignal);
    }

    private boolean isCancelled(StopCondition cancel) {
        return cancel.isStopped() || aborted;
    }

    /**
     * 标记解析任务被中止
     */
    @Override
    public void abort(String failedTaskId, BackupRestoreCode code) {
        // Only private-data tasks react; for other beans abort changes nothing.
        if (bean.isPrivateData()) {
            BackupRestoreLog.w(TAG, "abort called, other task failed: " + failedTaskId + ", result: " + code);
            aborted = true;
        }
    }

    /**
     * 判断解析任务是否需要被中止
     *
     * @param code 另一个任务的执行结果
     * @return true，代表需要中止解析任务
     */
    @Override
    public boolean isAbort(BackupRestoreCode code) {
        if (!bean.isPrivateData()) {
            return false;
        }
        // Example: a success code gives false. Any other code gives true unless this task is
        // already aborted, so the abort is not triggered again.
        boolean needAbort = code != BackupRestoreCode.CREATOR.success();
        if (needAbort) {
            BackupRestoreLog.d(TAG, "task failed, will abort other tasks: " + code);
        }
        return needAbort && !aborted;
    }

    @Override
    protected void onCancel() {
        BackupRestoreLog.d(TAG, "onCancel: " + bean.getFilePath());
    }

    @Override
    protected void onPause() {
        BackupRestoreLog.d(TAG, "onPause: " + bean.getFilePath());

    }

    @Override
    public BackupRestoreCode call() throws Exception {
        // 1. 奔溃重启，之前解析成功的文件不再解析
        if (bean.isUnpackSucceed()) {
            return BackupRestoreCode.CREATOR.success();
        }
        // Checked before any work, so a stopped or aborted task returns the stopped code without
        // touching files.
        if (cancelSignal.isStopped()) {
            return BackupRestoreCode.CREATOR.stopped();
        }

        BackupAppInfo appInfo = new BackupAppInfo(bean, targetDir, taskContext, cancelSignal);

        // 2. 执行策略解析
        if (runExtraction(appInfo)) {
            // markUnpacked runs before the monitor is notified. When reportStatus is false it does
            // nothing, and the package file is kept.
            markUnpacked();
            // 3. 通知恢复进度监控该包已解析完成
            if (progressMonitor != null) {
                progressMonitor.checkRecover(bean, targetDir, taskContext.moduleInfo);
            }
            return BackupRestoreCode.CREATOR.success();
        } else {
            markFailed();
            // A private-data failure reports the app data unpack error; any other failure reports
            // the sdcard unpack error.
            return bean.isPrivateData()
                    ? BackupRestoreCode.CREATOR.appdataUnpackFail()
                    : BackupRestoreCode.CREATOR.thirdAppUnpackSdcardError();
        }
    }

    /**
     * 执行解析，最多重试3次。
     */
    protected boolean runExtraction(BackupAppInfo appInfo) {
        // The stop check follows each attempt, so a stop ends the loop with false even when that
        // attempt succeeded. Example: false then true returns true after two attempts, and three
        // falses return false.
        int retryTime = 3;
        boolean flag = false;
        String filePath = bean.getFilePath();
        for (int i = 0; i < retryTime; i++) {
            final long unpackStartTime = System.currentTimeMillis();
            flag = this.strategy.extract(appInfo);
            final long unpackEndTime = System.currentTimeMillis();
            BackupRestoreLog.d(TAG, "extract result:" + flag +
                    ", retry time: " + retryTime +
                    ", extractionStrategy:" + this.strategy.getName2() +
                    "extraction time cost:" + (unpackEndTime - unpackStartTime) +
                    ", filePath: " + filePath);
            if (appInfo.getProcessor().isStopped()) {
                BackupRestoreLog.d(TAG, "extract stopped by user: " + filePath);
                return false;
            }
            if (flag) {
                break;
            }
        }
        return flag;
    }

    /**
     * 标记包文件为解析失败状态并更新数据库。
     * <p>
     * 将解包状态设为 0，并写入数据库以持久化失败状态。
     */
    protected void markFailed() {
        // Unlike markUnpacked, this ignores reportStatus and always writes status 0.
        bean.setUnPackStatus(0);
        ThirdDataRepository.factory.getOrCreate(taskContext.moduleName).insert2(bean);
        BackupRestoreLog.e(TAG, "extraction failed for bean: " + bean.getFilePath());
    }

    @Override
    public String obtainTaskId() {
        // Combines the restore path and the package path, so each package in a restore gets its
        // own id.
        return "extraction_" + taskContext.restorePath + "_" + bean.getFilePath();
    }

    /**
     * 解析成功时标记并持久化解析后的包文件状态，随后删除原包文件。
     * 当 {@link #reportStatus} 为 false 时直接返回，不写入状态、不删除包文件。
     */
    protected void markUnpacked() {
        if (!reportStatus) {
            return;
        }
        bean.setUnPackStatus(1);
        int ret = ThirdDataRepository.factory.getOrCreate(taskContext.moduleName).insert2(bean);

        BackupRestoreLog.i(TAG, "update success status: " + ret + ", file: " + bean.getFilePath());
        // The package is deleted only when the insert reports at least one row, so after a failed
        // status write the file remains for a later run.
        if (ret > 0) {
            FileUtil.deletePath(bean.getFilePath());
        }
    }
}
