/*
 * Runs the prepare step of a third-party app backup while cancel and pause can arrive on other
 * threads. currentCode starts as success. onPrepareStart sets it to the cancel code and cleanup
 * sets it to the pause code, and both cancel any running ThirdAppApksBackupPrepareManager.
 * doPrepare checks the state and creates the manager under the same lock those two methods hold.
 * Because of that, a stop either arrives before creation and is returned at once, or finds the
 * manager and cancels it.
 */
package backup.module2;

import android.content.Context;

import androidx.annotation.NonNull;

import backup.callback.ModulePrepareListener;
import backup.prepare.ModulePrepareOperate;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import thirdapp.ThirdAppApksBackupPrepareManager;

import java.util.List;

public class ThirdAppsBackupPrepareOperate extends ModulePrepareOperate {
    /**
     * Both fields are volatile because doPrepare reads them outside the lock while the
     * synchronized methods write them.
     */
    private volatile ThirdAppApksBackupPrepareManager prepareTask;
    private volatile BackupRestoreCode currentCode = BackupRestoreCode.CREATOR.success();
    private BackupRestoreModuleInfo moduleInfo4 = getModuleInfo();

    public ThirdAppsBackupPrepareOperate(@NonNull Context context, @NonNull String taskName, @NonNull List<BackupRestoreModuleInfo> list) {
        super(context, taskName, list);
    }


    @Override
    public synchronized void onPrepareStart() {
        currentCode = BackupRestoreCode.CREATOR.returnByCancel();
        if (prepareTask != null) {
            prepareTask.cancel();
        }
    }


    @Override
    public BackupRestoreCode doPrepare(@NonNull String taskName, @NonNull ModulePrepareListener prepareListener) {
        BackupRestoreLog.debug("ThirdAppsBackupPrepareDataOperate", "prepareData");
        //先判断是不是取消还是停止状态，是的话直接返回
        long currentTime;
        synchronized (this) {
            if (currentCode.isStopCode()) {
                BackupRestoreLog.info("ThirdAppsBackupPrepareDataOperate", "prepare stop : " + currentCode);
                return currentCode;
            }

            currentTime = System.currentTimeMillis();
            prepareTask = new ThirdAppApksBackupPrepareManager(getContext(), taskName, getModuleInfo(), prepareListener);
        }
        //执行 prepare
        BackupRestoreCode code = prepareTask.startPrepare();
        BackupRestoreLog.info("ThirdAppsBackupPrepareDataOperate", "prepare cost time : " + (System.currentTimeMillis() - currentTime));
        // A stop that arrived while prepare was running wins over the manager's own result code.
        if (currentCode.isStopCode()) {
            //如果已取消/暂停，则不回传原code，而是回传当前状态
            BackupRestoreLog.info("ThirdAppsBackupPrepareDataOperate", "prepare apks end, stop return, code : " + currentCode);
            return currentCode;
        }
        return code;
    }

    @Override
    public synchronized void cleanup() {
        currentCode = BackupRestoreCode.CREATOR.returnByPause();
        if (prepareTask != null) {
            prepareTask.cancel();
        }
    }
}
