/*
 * Declares the entry points of the metadata sync for a module and zone of a data type. These entry
 * points start a backup or recovery and stop runs at the scope of one zone, one module, one data
 * type or everything. They also read the server's record count, clear stored sys versions and
 * report that a recovery ended. Each start call takes an action object that supplies the records
 * or receives them. Each stop call passes a reason and a value.
 */
package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.metadata.adapter.ICloudMetaDataBackupAction;
import com.heytap.cloudkit.libsync.metadata.adapter.ICloudMetaDataRecoveryAction;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;

/**
 * Metadata backup and recovery of a module's records per data type, module and zone.
 */
public interface ICloudMetaDataSync {

    /**
     * backupAction supplies the batches to upload and receives the end result of the run.
     */
    void startBackup(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, ICloudMetaDataBackupAction backupAction);

    /**
     * recoveryAction receives the downloaded records and the end result of the run.
     */
    void startRecovery(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, ICloudMetaDataRecoveryAction recoveryAction);

    void stopAllBackup(int stopReason, int stopValue);

    void stopAllBackupAndRecovery(int stopReason, int stopValue);

    void stopAllRecovery(int stopReason, int stopValue);

    /**
     * Stops the backup of one data type, module and zone. The ByModule and ByDataType forms widen
     * this to every zone of a module or every module of a data type.
     */
    void stopBackup(CloudDataType cloudDataType, String module, String zone, int stopReason, int stopValue);

    void stopBackupByDataType(CloudDataType cloudDataType, int stopReason, int stopValue);

    void stopBackupByModule(CloudDataType cloudDataType, String module, int stopReason, int stopValue);

    void stopRecovery(CloudDataType cloudDataType, String module, String zone, int stopReason, int stopValue);

    void stopRecoveryByDataType(CloudDataType cloudDataType, int stopReason, int stopValue);

    void stopRecoveryByModule(CloudDataType cloudDataType, String module, int stopReason, int stopValue);

    CloudMetaDataServerCount getServerCount(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion);

    /**
     * Only the single-zone form returns an error. The ByModule and ByDataType forms return
     * nothing.
     */
    CloudKitError clearSysVersion(String module, String zone, CloudDataType cloudDataType);

    void clearSysVersionByModule(String module, CloudDataType cloudDataType);

    void clearSysVersionByDataType(CloudDataType cloudDataType);

    /**
     * isSuccess tells whether the recovery of this module and zone succeeded.
     */
    void completeRecovery(String module, String zone, boolean isSuccess, CloudDataType cloudDataType, long metaDataTotalCount);
}
