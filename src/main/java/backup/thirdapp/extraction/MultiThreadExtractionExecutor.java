/*
 * Builds one ThirdDataExtractionTask per ThirdAppBean and runs them together on a
 * BackupRestoreTaskExecute, returning that executor's result code. The run mode is fixed at
 * construction, so every execute call on one instance uses the same executor and mode.
 */
package backup.thirdapp.extraction;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.core.base.BackupRestoreTaskExecute;
import com.heytap.cloud.backuprestore.core.base.BackupRestoreTaskExecute.TaskRunMode;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataRestoreProcessMonitor;

import backup.apkupload.StopCondition;
import backup.module.BackupRestoreModuleConfig2;
import backup.thirdapp.extraction2.ExtractionStrategy;
import backup.thirdapp.extraction2.ThirdDataExtractionTask;

import java.util.ArrayList;
import java.util.List;

public class MultiThreadExtractionExecutor {

    BackupRestoreTaskExecute taskExecutor;

    private final ThirdDataRestoreProcessMonitor monitor;

    public MultiThreadExtractionExecutor(ThirdDataRestoreProcessMonitor monitor, boolean useRelateMode) {
        this.monitor = monitor;
        // useRelateMode selects TASK_RELATIVE_MODE, and otherwise TASK_ISOLATE_MODE; the behaviour
        // of each mode is decided inside BackupRestoreTaskExecute.
        TaskRunMode mode = useRelateMode ? TaskRunMode.TASK_RELATIVE_MODE : TaskRunMode.TASK_ISOLATE_MODE;
        taskExecutor = new BackupRestoreTaskExecute(5, "ThirdDataExtractionScheduler", "extractionThread", mode);
    }

    /**
     * All tasks share the same strategy, zip base path, module config, monitor, removal flag and
     * stop condition, and only the bean differs. An empty list gives an empty task list, and the
     * result is whatever startTask returns for it.
     */
    public BackupRestoreCode execute(List<ThirdAppBean> thirdAppBeans,
                                     ExtractionStrategy extractionStrategy, String zipPathBase,
                                     BackupRestoreModuleConfig2 moduleConfig, boolean removeZipAfterExtraction,
                                     StopCondition syncCondition) {
        BackupRestoreLog.warn("MultiThreadExtractionExecutor", "start multi-thread extraction, strategy: "
                + extractionStrategy.getName2() + ", queue size: " + thirdAppBeans.size());
        List<ThirdDataExtractionTask> tasks = new ArrayList<>();
        for (ThirdAppBean bean : thirdAppBeans) {
            ThirdDataExtractionTask extractionTask = new ThirdDataExtractionTask(bean, extractionStrategy,
                    zipPathBase, moduleConfig, monitor, removeZipAfterExtraction, syncCondition);
            tasks.add(extractionTask);
        }
        // The result from startTask is logged and returned unchanged.
        BackupRestoreCode res = taskExecutor.startTask(tasks);
        BackupRestoreLog.warn("MultiThreadExtractionExecutor", "extraction result:" + res);
        return res;
    }
}
