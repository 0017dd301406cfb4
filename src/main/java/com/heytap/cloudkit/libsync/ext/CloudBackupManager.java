/*
 * Exposes backup and recovery operations on module and zone metadata through a lazily created
 * singleton that forwards to the inherited *Inner methods of BaseOperationManager. The start,
 * complete and backup state or time methods first ask PeldaVanManager whether the backup switch is
 * open. If it is closed, they return or report ERROR_SWITCH_STATE_NOT_MATCH and never reach the
 * inner method. Clear and stop methods skip that check. The shorter stop and clear overloads fill
 * in CloudDataType.PRIVATE, stop reason 1 and business error code 0, and each one ends in the
 * matching *Inner call.
 */
package com.heytap.cloudkit.libsync.ext;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.peldavan.PeldaVanManager;
import com.heytap.cloud.homepage.model.CloudSyncState;
import com.heytap.cloudkit.libsync.peldavan.bean.GetLastSyncTimeResult;
import com.heytap.cloudkit.libsync.peldavan.bean.GetSyncStateResult;
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import log.AldaTorLogUtil;

import java.util.List;

public class CloudBackupManager extends BaseOperationManager {
    private static final String TAG = "CloudBackupManager";
    /**
     * Volatile so that a thread seeing a non-null reference in the unlocked first check also sees
     * a fully constructed instance.
     */
    private static volatile CloudBackupManager sINSTANCE;

    private CloudBackupManager() {
    }

    /**
     * Double-checked locking: the unlocked test keeps later calls lock-free, and the second test
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static CloudBackupManager getInstance() {
        if (sINSTANCE == null) {
            synchronized (CloudBackupManager.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new CloudBackupManager();
                }
            }
        }
        return sINSTANCE;
    }

    @WorkerThread
    public CloudKitError clearSysVersion(String module, String zone, CloudDataType cloudDataType) {
        return clearSysVersionInner(module, zone, cloudDataType);
    }

    @WorkerThread
    public CloudKitError clearSysVersionByModule(String module) {
        // Defaults the data type to PRIVATE and delegates to the two-argument overload further
        // down.
        return clearSysVersionByModule(module, CloudDataType.PRIVATE);
    }

    @WorkerThread
    public CloudKitError completeRecovery(String module, String zone, boolean isSuccess, CloudDataType cloudDataType, long metaDataTotalCount) {
        // With the switch closed, the recovery is not completed and the error goes back to the
        // caller as the return value rather than to any callback.
        if (!PeldaVanManager.getInstance().isBackupSwitchOpen()) {
            CloudKitError aldaTorError = CloudKitError.ERROR_SWITCH_STATE_NOT_MATCH;
            AldaTorLogUtil.logError(TAG, "startBackupMetaData, " + aldaTorError.getErrorMsg());
            return aldaTorError;
        }
        AldaTorLogUtil.logInfo(TAG, "completeRecovery");
        // The empty string and the two nulls fill the trailing parameters of the inner method.
        return completeRecoveryMetaDataInner(module, zone, isSuccess, cloudDataType, metaDataTotalCount, "", null, null);
    }

    @RequiresApi(30)
    public GetSyncStateResult getBackupState() {
        // A closed switch yields a result object wrapping ERROR_SWITCH_STATE_NOT_MATCH rather than
        // null, so callers read the error from the result; getLastBackupTime follows the same
        // pattern, and setBackupState returns the bare error instead.
        if (!PeldaVanManager.getInstance().isBackupSwitchOpen()) {
            return new GetSyncStateResult(CloudKitError.ERROR_SWITCH_STATE_NOT_MATCH);
        }
        return PeldaVanManager.getInstance().getBackupState();
    }

    @RequiresApi(30)
    @WorkerThread
    public GetLastSyncTimeResult getLastBackupTime() {
        if (!PeldaVanManager.getInstance().isBackupSwitchOpen()) {
            return new GetLastSyncTimeResult(CloudKitError.ERROR_SWITCH_STATE_NOT_MATCH);
        }
        return PeldaVanManager.getInstance().getLastBackupTime();
    }

    @RequiresApi(30)
    @WorkerThread
    public CloudKitError setBackupState(CloudSyncState cloudSyncState) {
        if (!PeldaVanManager.getInstance().isBackupSwitchOpen()) {
            return CloudKitError.ERROR_SWITCH_STATE_NOT_MATCH;
        }
        return PeldaVanManager.getInstance().setBackupState(cloudSyncState);
    }

    @WorkerThread
    public void startBackupMetaData(String module, String zone, CloudBackupRequestSource cloudBackupRequestSource, CloudDataType cloudDataType, int recordTypeVersion, List<CloudMetaDataRecord> list, @NonNull ICloudBackupMetaData iCloudBackupMetaData) {
        // The method returns void, so a caller learns of a closed switch only through onError,
        // called with the requested data type before the method returns.
        if (!PeldaVanManager.getInstance().isBackupSwitchOpen()) {
            CloudKitError aldaTorError = CloudKitError.ERROR_SWITCH_STATE_NOT_MATCH;
            iCloudBackupMetaData.onError(cloudDataType, aldaTorError);
            AldaTorLogUtil.logError(TAG, "startBackupMetaData, " + aldaTorError.getErrorMsg());
            return;
        }
        AldaTorLogUtil.logInfo(TAG, "startBackupMetaData");
        startBackupMetaDataInner(module, zone, cloudBackupRequestSource, cloudDataType, recordTypeVersion, list, iCloudBackupMetaData);
    }

    @WorkerThread
    public void startFullRecoveryMetaData(String module, String zone, CloudRecoveryRequestSource cloudRecoveryRequestSource, CloudDataType cloudDataType, int recordTypeVersion, @NonNull ICloudRecoveryMetaData iCloudRecoveryMetaData) {
        if (!PeldaVanManager.getInstance().isBackupSwitchOpen()) {
            CloudKitError aldaTorError = CloudKitError.ERROR_SWITCH_STATE_NOT_MATCH;
            iCloudRecoveryMetaData.onError(cloudDataType, aldaTorError);
            AldaTorLogUtil.logError(TAG, "startFullRecoveryMetaData, " + aldaTorError.getErrorMsg());
            return;
        }
        AldaTorLogUtil.logInfo(TAG, "startFullRecoveryMetaData");
        clearSysVersion(module, zone, cloudDataType);
        startRecoveryMetaDataInner(module, zone, cloudRecoveryRequestSource, cloudDataType, recordTypeVersion, iCloudRecoveryMetaData);
    }

    @WorkerThread
    public void startRecoveryData(String module, String zone, CloudRecoveryRequestSource cloudRecoveryRequestSource, CloudDataType cloudDataType, int recordTypeVersion, @NonNull ICloudRecoveryMetaData iCloudRecoveryMetaData) {
        if (!PeldaVanManager.getInstance().isBackupSwitchOpen()) {
            CloudKitError aldaTorError = CloudKitError.ERROR_SWITCH_STATE_NOT_MATCH;
            iCloudRecoveryMetaData.onError(cloudDataType, aldaTorError);
            AldaTorLogUtil.logError(TAG, "startRecoveryData, " + aldaTorError.getErrorMsg());
            return;
        }
        AldaTorLogUtil.logInfo(TAG, "startRecoveryData");
        startRecoveryMetaDataInner(module, zone, cloudRecoveryRequestSource, cloudDataType, recordTypeVersion, iCloudRecoveryMetaData);
    }

    @WorkerThread
    public CloudKitError stopAllBackupMetaData() {
        // Stop reason 1 and business error code 0 are the defaults used by every shorter stop
        // overload in this class.
        return stopAllBackupMetaData(1, 0);
    }

    @WorkerThread
    public CloudKitError stopAllRecoveryMetaData() {
        return stopAllRecoveryMetaData(1, 0);
    }

    @WorkerThread
    public CloudKitError stopBackupMetaData(String module, String zone) {
        // Defaults are filled in two steps: PRIVATE is supplied here, then the three-argument
        // overload adds reason 1 and code 0.
        return stopBackupMetaData(module, zone, CloudDataType.PRIVATE);
    }

    @WorkerThread
    public CloudKitError stopRecoveryMetaData(String module, String zone) {
        return stopRecoveryMetaData(module, zone, CloudDataType.PRIVATE);
    }

    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByModule(String module) {
        return stopRecoveryMetaDataByModule(module, CloudDataType.PRIVATE);
    }

    @WorkerThread
    public CloudKitError clearSysVersionByModule(String module, CloudDataType cloudDataType) {
        return clearSysVersionByModuleInner(module, cloudDataType);
    }

    @WorkerThread
    public CloudKitError stopAllBackupMetaData(int stopReason, int bizErrorCode) {
        return stopAllBackupMetaDataInner(stopReason, bizErrorCode);
    }

    @WorkerThread
    public CloudKitError stopAllRecoveryMetaData(int stopReason, int bizErrorCode) {
        return stopAllRecoveryMetaDataInner(stopReason, bizErrorCode);
    }

    @WorkerThread
    public CloudKitError stopBackupMetaData(String module, String zone, CloudDataType cloudDataType) {
        // Calls the inner method directly rather than the five-argument overload, using the same
        // defaults 1 and 0.
        return stopBackupMetaDataInner(module, zone, cloudDataType, 1, 0);
    }

    @WorkerThread
    public CloudKitError stopRecoveryMetaData(String module, String zone, CloudDataType cloudDataType) {
        return stopRecoveryMetaData(module, zone, cloudDataType, 1, 0);
    }

    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByModule(String module, CloudDataType cloudDataType) {
        return stopRecoveryMetaDataByModule(module, cloudDataType, 1, 0);
    }

    @WorkerThread
    public CloudKitError stopBackupMetaData(String module, String zone, CloudDataType cloudDataType, int stopReason, int bizErrorCode) {
        // The fullest stop overloads pass the caller's reason and code straight through; no stop
        // or clear path checks the backup switch.
        return stopBackupMetaDataInner(module, zone, cloudDataType, stopReason, bizErrorCode);
    }

    @WorkerThread
    public CloudKitError stopRecoveryMetaData(String module, String zone, CloudDataType cloudDataType, int stopReason, int bizErrorCode) {
        return stopRecoveryMetaDataInner(module, zone, cloudDataType, stopReason, bizErrorCode);
    }

    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByModule(String module, CloudDataType cloudDataType, int stopReason, int bizErrorCode) {
        return stopRecoveryMetaDataByModuleInner(module, cloudDataType, stopReason, bizErrorCode);
    }
}
