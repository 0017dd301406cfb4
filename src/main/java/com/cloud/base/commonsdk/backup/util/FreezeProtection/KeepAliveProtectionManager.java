/*
 * Keeps a backup from being frozen by asking the system resource service for background running,
 * and releases that grant on request. One lazily built instance holds the state, and the
 * constructor's config and device checks gate both public calls. Applying passes a synchronized
 * check, then a loop of up to three requests, each blocking up to five seconds on a latch that the
 * framework callback releases. currentRequestId is the shared marker: -1 means nothing held, while
 * any other value blocks a second apply and is what cancel stops. When the framework ends the
 * grant for a system timeout, the callback reapplies within a reconnect limit.
 */
package com.cloud.base.commonsdk.backup.util.FreezeProtection;

import android.os.Build;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.cloud.base.commonsdk.backup.util.MainTaskRecordTools;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.oplus.os.OplusBuild;
import com.oplus.osense.OsenseResEventClient;
import com.oplus.osense.task.BgRunningCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.context.GlobalContext;
import app.config4.ModuleConfigManager;

public class KeepAliveProtectionManager {
    private static final String TAG = "KeepAliveProtectionManager";

    /**
     * The check is reconnectCount > 100 and the increment comes after each reapply, so counts 0
     * through 100 all pass and up to 101 reapplies happen before they stop.
     */
    private static final int RECONNECT_MAX_COUNT = 100;
    private static final int REQUEST_TIMEOUT_IN_MS = 5000;
    private static final int TRY_APPLY_MAX_COUNT = 3;

    /**
     * Task type the callback passes when it reapplies. Any other task type resets reconnectCount.
     */
    private static final int BACKUP_TASK_TYPE_FREEZE = 2;
    private static final int BG_RUNNING_SCENE_TYPE = 256;
    private static final int RESULT_SUCCESS = 10000;
    private static final int EXPORT_REASON_FREEZE_SYSTEM_TIMEOUT = 10101;
    /**
     * Locally assigned result codes that are written into the tracking data when a request times
     * out, is interrupted, or exceeds the reconnect limit.
     */
    private static final int APPLY_FREEZE_PROTECTION_REQUEST_TIMEOUT = -20000;
    private static final int APPLY_FREEZE_PROTECTION_INTERRUPTED_EXCEPTION = -20001;
    private static final int APPLY_FREEZE_PROTECTION_RECONNECT_MORE_EXCEPTION = -20002;
    private static final int BACKUP_APPLY_TYPE_EXPORT_CANCEL_COUNT = 1;
    private static final int BACKUP_APPLY_FREEZE_CALLBACK_TYPE = 2;
    /**
     * the request id when the apply background running success,
     * we can use it to check whether the protection is working.
     */
    private int currentRequestId;

    /**
     * no need to apply freeze protection when we is not need to keep sys alive
     */
    private boolean keepSysAlive;

    /**
     * Counts reapplies triggered by system-timeout cancels. It returns to 0 only when an apply
     * arrives with a task type other than BACKUP_TASK_TYPE_FREEZE.
     */
    private int reconnectCount;

    /**
     * if the phone is not supported apply freeze export, we not apply it
     */
    private boolean supportFreezeProtection;

    /**
     * this flag value is false when we not want the freeze protection effect
     */
    private boolean freezeProtectionEnabled;

    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully built instance.
     */
    private static volatile KeepAliveProtectionManager instance;

    private KeepAliveProtectionManager() {
        keepSysAlive = true;
        freezeProtectionEnabled = true;
        supportFreezeProtection = false;
        reconnectCount = 0;
        currentRequestId = -1;
        // The module config decides keepSysAlive and overrides the default of true set above.
        keepSysAlive = ModuleConfigManager.INSTANCE.getBackupCommonConfig().isKeepSysAlive();
        // freeze protection needs a system newer than API 34 and an OplusOS version of at least 34
        if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE && OplusBuild.getOplusOSVERSION() >= 34) {
            supportFreezeProtection = true;
        }
        BackupRestoreLog.info(TAG, "start init condition, keepSystemAlive: " +
                keepSysAlive + ", supportApplyFreezeProtection: " + supportFreezeProtection);
    }

    public static KeepAliveProtectionManager getInstance() {
        if (instance == null) {
            synchronized (KeepAliveProtectionManager.class) {
                if (instance == null) {
                    instance = new KeepAliveProtectionManager();
                }
            }
        }
        return instance;
    }

    public void cancelFreezeProtection() {
        // Uses the same gate as applyFreezeProtection: when either flag is false nothing was ever
        // applied, so there is nothing to cancel.
        if (!keepSysAlive || !supportFreezeProtection) {
            return;
        }
        stopBackgroundRunning2();
    }

    /**
     * apply freeze protection when keeping the system alive is wanted and the device supports it
     */
    public void applyFreezeProtection(int taskType){
        if (!keepSysAlive || !supportFreezeProtection) {
            return;
        }
        applyFreezeProtectionLocked(taskType);
    }

    /**
     * apply freeze protection unless it is disabled or a request is already active
     */
    private synchronized void applyFreezeProtectionLocked(int taskType) {
        if (!freezeProtectionEnabled) {
            BackupRestoreLog.debug(TAG, "applyFreezeProtection is not open");
            return;
        }
        // A held request id means protection is already active, so a second apply would duplicate
        // the grant.
        if (currentRequestId != -1) {
            BackupRestoreLog.debug(TAG, "applyFreezeProtection is running, currentRequestId: " + currentRequestId);
            return;
        }
        // An apply from an outside caller restarts the reconnect budget. Reapplies from the
        // callback pass BACKUP_TASK_TYPE_FREEZE, so the count keeps growing.
        if (taskType != BACKUP_TASK_TYPE_FREEZE) {
            reconnectCount = 0;
        }
        applyFreezeProtectionWithRetry(taskType);
    }

    /**
     * retry to apply freeze protection
     */
    private void applyFreezeProtectionWithRetry(int taskType){
        BackupTrackUtil.INSTANCE.trackTaskStatusEvent(taskType,reconnectCount, MainTaskRecordTools.getMainTaskId());
        int tryCount = 0;
        ApplyFreezeProtectionSyncData applyFreezeProtectSyncData = new ApplyFreezeProtectionSyncData();
        // try the request up to three times until it succeeds
        while (tryCount < TRY_APPLY_MAX_COUNT) {
            tryCount++;
            applyFreezeProtectSyncData = requestBackgroundRunning();
            if (applyFreezeProtectSyncData.getApplySuccess()){
                currentRequestId = applyFreezeProtectSyncData.getRequestId();
                break;
            }
        }
        // data that backup apply sdk by try
        BackupTrackUtil.INSTANCE.trackTaskStatusCounts(tryCount,applyFreezeProtectSyncData.getRequestId(),applyFreezeProtectSyncData.getResultCode(),MainTaskRecordTools.getMainTaskId());
    }


    /**
     * The request background running
     * @return the request result: success flag, request id and result code
     */
    private ApplyFreezeProtectionSyncData requestBackgroundRunning() {
        ApplyFreezeProtectionSyncData applyFreezeProtectSyncData = new ApplyFreezeProtectionSyncData();
        // One count, released by requestRunningTaskInfo when the framework answers.
        final CountDownLatch latch = new CountDownLatch(1);
        CloudBgRunningCallBack cloudBgRunningCallBack = new CloudBgRunningCallBack(applyFreezeProtectSyncData, latch);
        //request the freeze protection
        OsenseResEventClient.getInstance().startBackgroundRunning(GlobalContext.getContext(),
                BG_RUNNING_SCENE_TYPE, cloudBgRunningCallBack);
        boolean success = false;
        try {
            // block here to wait the framework return
            success = latch.await(REQUEST_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS);
            if (!success) {//timeout, mark it as fail
                BackupRestoreLog.debug(TAG, "start background running request timeout");
                applyFreezeProtectSyncData.setResultCode(APPLY_FREEZE_PROTECTION_REQUEST_TIMEOUT);
                applyFreezeProtectSyncData.setApplySuccess(false);
            } else {
                // applySuccess is set true only for RESULT_SUCCESS. Any other answered code leaves
                // it as the data object was created, with the framework's code kept in resultCode.
                if (applyFreezeProtectSyncData.getResultCode() == RESULT_SUCCESS) {
                    BackupRestoreLog.info(TAG, "start background running success");
                    applyFreezeProtectSyncData.setApplySuccess(true);
                }
            }
        } catch (InterruptedException e) {
            BackupRestoreLog.debug(TAG, "applyAntiFreeze fail, InterruptedException");
            e.printStackTrace();
            applyFreezeProtectSyncData.setResultCode(APPLY_FREEZE_PROTECTION_INTERRUPTED_EXCEPTION);
            applyFreezeProtectSyncData.setApplySuccess(false);
        }
        return applyFreezeProtectSyncData;
    }

    private synchronized void stopBackgroundRunning2() {
        // Nothing is held, either because no apply succeeded or because the grant was already
        // cancelled.
        if (currentRequestId == -1){
            BackupRestoreLog.debug(TAG,"cancelFreezeProtection is not start, currentRequestId=-1");
            return;
        }
        BackupRestoreLog.debug(TAG, "start cancel background running, requestId: " + currentRequestId);
        boolean cancelResult = OsenseResEventClient.getInstance().stopBackgroundRunning(GlobalContext.getContext(),currentRequestId);
        BackupRestoreLog.debug(TAG, "cancel background running, requestId: " + currentRequestId + " result: " + cancelResult);
        // data that backup cancel sdk freeze protection
        BackupTrackUtil.INSTANCE.trackTaskCount(currentRequestId,0, cancelResult,BACKUP_APPLY_TYPE_EXPORT_CANCEL_COUNT, MainTaskRecordTools.getMainTaskId());
        // Cleared whatever cancelResult was, so the next apply is free to request again.
        currentRequestId = -1;
    }

    @Keep
    private class CloudBgRunningCallBack extends BgRunningCallback {
        private final CountDownLatch latch;
        ApplyFreezeProtectionSyncData syncResult;

        private CloudBgRunningCallBack(ApplyFreezeProtectionSyncData syncResult, CountDownLatch latch) {
            this.syncResult = syncResult;
            this.latch = latch;
        }

        /**
         * Stores the framework's answer in the shared data object and then wakes the waiting
         * requester. If the answer comes after the five-second wait, the values land in an object
         * the requester has already returned.
         */
        public void requestRunningTaskInfo(int requestId, int result) {
            syncResult.setRequestId(requestId);
            syncResult.setResultCode(result);
            BackupRestoreLog.debug(TAG, "apply background running complete, resultCode = " + result + " requestId = " + requestId);
            latch.countDown();
        }

        public void cancelRunningTaskInfo(int requestId, int cancelReason) {
            synchronized (this) {
                // The grant was already released through stopBackgroundRunning2, so this end is
                // neither tracked nor reapplied.
                if (currentRequestId == -1){
                    BackupRestoreLog.debug(TAG,"cancelRunningTaskInfo but task has been cancelled");
                    return;
                }
                // data that backup end result by apply sdk
                BackupTrackUtil.INSTANCE.trackTaskCount(requestId, cancelReason, true, BACKUP_APPLY_FREEZE_CALLBACK_TYPE, MainTaskRecordTools.getMainTaskId());
                // Must be cleared before the reapply below, because applyFreezeProtectionLocked
                // returns early while currentRequestId is not -1.
                currentRequestId = -1;
                BackupRestoreLog.debug(TAG, "cancel background running, resultCode = " + cancelReason + " requestId = " + requestId);
                // Only a system-timeout end triggers a reapply. Any other reason leaves protection
                // off until the next outside apply.
                if (cancelReason == EXPORT_REASON_FREEZE_SYSTEM_TIMEOUT) {
                    if (reconnectCount > RECONNECT_MAX_COUNT) {
                        BackupRestoreLog.debug(TAG, "The number of connections has exceeded the maximum limit, " +
                                "RECONNECT_MAX_COUNT = " + RECONNECT_MAX_COUNT);
                        // report that the reconnect limit has been exceeded
                        BackupTrackUtil.INSTANCE.trackTaskStatusCounts(0,currentRequestId, APPLY_FREEZE_PROTECTION_RECONNECT_MORE_EXCEPTION,MainTaskRecordTools.getMainTaskId());
                        return;
                    }
                    BackupRestoreLog.debug(TAG, "due to system timeout, reapply for freeze protection");
                    // The reapply blocks this thread for up to three requests of five seconds
                    // each. Counting happens afterwards: at count 100 the check passes, the
                    // reapply runs, the count becomes 101, and the next timeout stops.
                    applyFreezeProtectionLocked(BACKUP_TASK_TYPE_FREEZE);
                    reconnectCount++;
                }
            }

        }
    }
}
