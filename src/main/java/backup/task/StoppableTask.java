/*
 * Task whose stop check reports true once either a caller-supplied condition fires or the task has
 * been paused through abort or onPause; cancel does nothing.
 */
package backup.task;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import backup.apkupload.StopCondition;

/**
 * Defines a task that can be stopped.
 *
 */
public abstract class StoppableTask extends BaseCommonTask {

    protected final StopCondition abortCondition;

    private volatile boolean paused;

    public StoppableTask(StopCondition abortCondition) {
        // The lambda captures the constructor parameter, not the field, so it calls the supplied
        // condition rather than itself.
        this.abortCondition = () -> checkAbort(abortCondition);
    }

    private boolean checkAbort(StopCondition abortCondition) {
        return abortCondition.shouldStop() || paused;
    }

    @Override
    public void abort(String id, BackupRestoreCode backupRestoreCode) {
        onPause();
    }

    @Override
    public boolean isAbort(BackupRestoreCode backupRestoreCode) {
        return backupRestoreCode != BackupRestoreCode.CREATOR.success();
    }

    @Override
    protected void onPause() {
        paused = true;
    }

    @Override
    protected void onCancel() {
        // 空实现
    }
}
