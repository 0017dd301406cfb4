/*
 * Runs a list of modules through a per-module sync in order and reports an end event for every
 * module to a ModuleSyncListener, including modules that are skipped or never run. doExecute walks
 * the list. syncModule calls the beforeSync and afterSync hooks and then the subclass's
 * doSyncModule, and finishModuleSync decides whether doModuleSync still runs or an earlier code is
 * reported instead. The result code kept by the ModuleResultOperate parent is shared state, read
 * before each module and again after the hooks; once it holds a stop code, every remaining module
 * is reported with that code. A pause or failed code from one module makes each later module
 * report returnByOtherModuleError instead of syncing.
 */
package backup.prepare;

import android.content.Context;

import androidx.annotation.NonNull;

import backup.callback.ModuleSyncListener;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.callback.data.ModuleSyncEndData;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

import java.util.List;

public abstract class BaseSyncOperate extends ModuleResultOperate implements ModuleSyncHook {
    /**
     * Set by doExecute from its argument; the name given to the constructor stays with the parent,
     * and that is the name the start-of-run log prints.
     */
    protected String taskName2;
    /**
     * Assigned only in doExecute; the private helpers call it without a null check, so they work
     * only inside a doExecute run.
     */
    protected ModuleSyncListener callback;
    protected String logTag = "BackupRestoreBaseSyncOperateAbs";

    public BaseSyncOperate(@NonNull Context context, @NonNull String taskName, @NonNull List<BackupRestoreModuleInfo> moduleList) {
        super(context, taskName, moduleList);
        // Suffixes the tag per task, e.g. task "photo" logs under
        // "BackupRestoreBaseSyncOperateAbs.photo".
        logTag += "." + taskName;
    }

    protected abstract BackupRestoreCode doSyncModule(BackupRestoreModuleInfo info);

    /**
     * Applied to the previous module's code to decide whether later modules may still run.
     */
    private boolean needsStop(BackupRestoreCode code) {
        return code.isStopCode() || code.isPauseCode() || code.isFailedCode();
    }

    /**
     * Sends exactly one end event for the module and returns the code it sent. A stop in the
     * shared result code beats previousCode, and a pause or failed previousCode is reported
     * unchanged. Only when neither applies does doModuleSync run, and its code replaces
     * previousCode.
     */
    private BackupRestoreCode finishModuleSync(BackupRestoreModuleInfo info, BackupRestoreCode previousCode) {
        BackupRestoreCode code = previousCode;
        if (getResultCode().isStopCode()) {
            BackupRestoreLog.info(logTag, "syncEnd by needStop");
            callback.onSyncEndData(new ModuleSyncEndData(getResultCode(), info));
            code = getResultCode();
        } else if (previousCode.isPauseCode() || previousCode.isFailedCode()) {
            BackupRestoreLog.info(logTag, "syncEnd by syncFileCode: " + previousCode);
            callback.onSyncEndData(new ModuleSyncEndData(previousCode, info));
            code = previousCode;
        } else {
            code = doModuleSync(info);
            BackupRestoreLog.debug(logTag, "onModuleSyncEnd: " + info);
            callback.onSyncEndData(new ModuleSyncEndData(code, info));
        }
        return code;
    }

    private BackupRestoreCode syncModule(BackupRestoreModuleInfo info) {
        // A finished module is reported as skipSync without calling any hook.
        if (isFinished(info)) {
            BackupRestoreLog.debug(logTag, info.getModule() + " skip sync by : " + info.getTransformType());
            callback.onSyncEndData(new ModuleSyncEndData(BackupRestoreCode.CREATOR.skipSync(), info));
            return BackupRestoreCode.CREATOR.skipSync();
        }
        beforeSync(info);
        afterSync(info);
        callback.onSyncCancel(info);
        // The hooks or the listener may have set a stop code, and checking here keeps doSyncModule
        // from running once that has happened.
        if (getResultCode().isStopCode()) {
            BackupRestoreLog.debug(logTag, info.getModule() + "syncModule, stop return");
            return finishModuleSync(info, getResultCode());
        }
        BackupRestoreCode code = doSyncModule(info);
        return finishModuleSync(info, code);
    }

    @Override
    public void onStart() {
        setResultCode(BackupRestoreCode.CREATOR.returnByCancel());
    }

    @Override
    public void onFinish() {
        setResultCode(BackupRestoreCode.CREATOR.returnByPause());
    }

    @Override
    public void doExecute(@NonNull String taskName, @NonNull ModuleSyncListener syncListener) {
        BackupRestoreLog.debug(logTag, "sync taskName:" + getTaskName());
        this.taskName2 = taskName;
        this.callback = syncListener;
        // Starting from success lets the first module run; after that, code holds the result of
        // the last module that went through syncModule.
        BackupRestoreCode code = BackupRestoreCode.CREATOR.success();
        for (BackupRestoreModuleInfo info : getModuleList()) {
            // The shared code is read on every pass, so a stop set in the middle of a run still
            // gives each remaining module its own end event.
            if (getResultCode().isStopCode()) {
                BackupRestoreLog.info(logTag,info.getModule() + " syncEnd by needStop");
                callback.onSyncEndData(new ModuleSyncEndData(getResultCode(), info));
                continue;
            }
            if (needsStop(code)) {
                BackupRestoreLog.info(logTag,info.getModule() + " syncEnd by needStopSync:" + code);
                callback.onSyncEndData(new ModuleSyncEndData(BackupRestoreCode.CREATOR.returnByOtherModuleError(), info));
                continue;
            }
            code = syncModule(info);
        }
    }
}
