/*
 * Base for backup and restore subtasks in the graph task framework that turns stop requests into a
 * recorded result code plus a subclass hook. stop picks onPause or onCancel from a Bundle, abort
 * reacts to pause codes only, and both set taskCode and stopFrom before the hook runs. The
 * listener and start-parameter setters do nothing.
 */
package backup.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.scheduler.bean.CloudStartTaskParam;

import compat2.UploadSyncFacade;

import app.cloudtask.GraphTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备份恢复子任务基类
 *
 */
public abstract class BaseCommonTask extends GraphTask<UploadSyncFacade, BackupRestoreCode> {

    private static final String TAG = "BaseCommonTask";

    /**
     * Replaced with a pause or cancel code by stop or abort; volatile so writes from one thread
     * are seen by other threads.
     */
    protected volatile BackupRestoreCode taskCode = BackupRestoreCode.CREATOR.success();

    /**
     * 0 until a stop arrives; then it holds the bundle's "from" value, or 1 when abort handles a
     * pause code.
     */
    protected volatile int stopFrom = 0;

    private List<String> packageNames;

    protected abstract void onCancel();

    protected abstract void onPause();

    /**
     * Builds a JSON string of the code for use as a message: moduleTaskId only when taskId is
     * non-empty, errorCode and errorMsg always, and subErrorCode and subBizType (plus subErrorMsg
     * if non-empty) only when a sub error exists. A null code or a JSONException yields an empty
     * string.
     */
    private String buildErrorJson(String taskId, BackupRestoreCode code) {
        String errorMsg = "";
        if (code == null) {
            return errorMsg;
        }
        try {
            JSONObject errorObject = new JSONObject();
            if (!TextUtils.isEmpty(taskId)) {
                errorObject.put("moduleTaskId", taskId);
            }
            errorObject.put("errorCode", code.getErrorCode());
            errorObject.put("errorMsg", code.getErrorMsg());
            BackupRestoreCode.SubError subError = code.getSubError();
            if (subError != null) {
                if (!TextUtils.isEmpty(subError.getSubErrorMsg())) {
                    errorObject.put("subErrorMsg", subError.getSubErrorMsg());
                }
                errorObject.put("subErrorCode", subError.getSubErrorCode());
                errorObject.put("subBizType", subError.getSubBizType());
            }
            errorMsg = errorObject.toString();
        } catch (JSONException e) {
            BackupRestoreLog.debug(TAG, "getErrorMsg err:" + e.getMessage());
        }
        return errorMsg;
    }

    @Override
    public List<String> getParentTaskIds() {
        // Returns the stored list reference itself, or null if setPackageNames was never called.
        return packageNames;
    }

    @Override
    public void abort(String id, BackupRestoreCode backupRestoreCode) {
        // Only pause codes are handled, matched either by the pause error code or by isPauseCode;
        // any other code, including failures, leaves state unchanged.
        if (backupRestoreCode.getErrorCode() == BackupRestoreCode.CREATOR.returnByPause().getErrorCode()
                || backupRestoreCode.isPauseCode()) {
            stopFrom = 1;
            String errorMsg = buildErrorJson(id, backupRestoreCode);
            taskCode = BackupRestoreCode.CREATOR.copyWithMsgAndSubError(BackupRestoreCode.CREATOR.returnByPause(), errorMsg, null);
            BackupRestoreLog.debug(TAG, id + " finish result:" + backupRestoreCode + "start abort task,errorMsg:" + errorMsg);
            onPause();
            BackupRestoreLog.debug(TAG, id + " finish result:" + backupRestoreCode + "end abort task,taskCode:" + taskCode);
        }
    }

    @Override
    public boolean isAbort(BackupRestoreCode backupRestoreCode) {
        return backupRestoreCode.isPauseCode() || backupRestoreCode.isFailedCode();
    }

    @Override
    public void setCloudTaskListener(UploadSyncFacade listener) {
        // 空实现
    }

    public void setPackageNames(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    @Override
    public void setCloudStartTaskParam(CloudStartTaskParam cloudStartTaskParam) {
        // 空实现
    }

    @Override
    public void stop(Bundle bundle) {
        // The bundle must be non-null; a missing key reads as 0, so any stopMethod other than 1,
        // including an absent one, ends in cancel.
        final int stopMethod = bundle.getInt("stopMethod");
        stopFrom = bundle.getInt("from");
        if (stopMethod == 1) {
            taskCode = BackupRestoreCode.CREATOR.returnByPause();
            BackupRestoreLog.debug(TAG, obtainTaskId() + " start pause task");
            onPause();
            BackupRestoreLog.debug(TAG, obtainTaskId() + " end pause task");
        } else {
            taskCode = BackupRestoreCode.CREATOR.returnByCancel();
            BackupRestoreLog.debug(TAG, obtainTaskId() + " start cancel task");
            onCancel();
            BackupRestoreLog.debug(TAG, obtainTaskId() + " end cancel task");
        }
        BackupRestoreLog.debug(TAG, obtainTaskId() + " stop param:" + bundle + ",taskCode:" + taskCode);
    }

    @Override
    public boolean isOifaceBind() {
        return false;
    }

    @Override
    public long priority() {
        return 0;
    }

    @Override
    public String obtainTaskId() {
        // Always null here, so the stop logs print null unless a subclass overrides it.
        return null;
    }
}
