/*
 * A static facade over the CloudMetaDataSyncImpl singleton for backing up, recovering, querying
 * and clearing a module's metadata, and for stopping runs. Backup and recovery wrap the caller's
 * records and listener into backup or recovery actions before handing off; every other method
 * passes its arguments straight through. Methods marked WorkerThread block the calling thread, and
 * both getMetaDataList overloads call the callback synchronously on that thread; the stop methods
 * carry no such mark.
 */
package com.heytap.cloudkit.libsync.metadata;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData;
import com.heytap.cloudkit.libsync.ext.ICloudGetMetaDataCallback;
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataBackupAction;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataRecoveryAction;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;

import java.util.List;

/**
 * The SDK's metadata entry points: wraps the business records and listeners into the actions that
 * CloudMetaDataSyncImpl runs, on the calling (worker) thread.
 */
public final class CloudMetaDataSyncMgr {

    /**
     * Only static methods, so there are no instances.
     */
    private CloudMetaDataSyncMgr() {
    }

    /**
     * Looked up on every call rather than cached in a field.
     */
    private static CloudMetaDataSyncImpl impl() {
        return CloudMetaDataSyncImpl.getInstance();
    }

    @WorkerThread
    public static void startBackup(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion,
                                   List<CloudMetaDataRecord> records, ICloudBackupMetaData listener) {
        // The action carries the data type, the records to back up and the listener that hears the
        // outcome.
        impl().startBackup(module, zone, requestSource, cloudDataType, recordTypeVersion, new CloudMetaDataBackupAction(cloudDataType, records, listener));
    }

    @WorkerThread
    public static void startRecovery(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion,
                                     ICloudRecoveryMetaData listener) {
        // Recovery supplies no records; its action carries only the data type and the listener.
        impl().startRecovery(module, zone, requestSource, cloudDataType, recordTypeVersion, new CloudMetaDataRecoveryAction(cloudDataType, listener));
    }

    @WorkerThread
    public static void completeRecovery(String module, String zone, boolean isSuccess, CloudDataType cloudDataType, long metaDataTotalCount,
                                        String mainDbModule, IGetBizMetaDataDbAgent agent, ICompleteRecoveryCallback callback) {
        // All arguments go to the impl unchanged; this facade never calls the callback itself.
        impl().completeRecovery(module, zone, isSuccess, cloudDataType, metaDataTotalCount, mainDbModule, agent, callback);
    }

    @WorkerThread
    public static CloudMetaDataServerCount getServerCount(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion) {
        // Returns the impl's result directly, so the caller's thread waits for the count.
        return impl().getServerCount(module, zone, requestSource, cloudDataType, recordTypeVersion);
    }

    @WorkerThread
    public static void getMetaDataList(String module, String zone, String requestSource, CloudDataType cloudDataType, List<String> recordIdList,
                                       ICloudGetMetaDataCallback callback) {
        // The query finishes before the callback, so the callback fires on this thread with
        // whatever result the impl returns.
        callback.onResult(impl().getMetaDataList(module, zone, requestSource, cloudDataType, recordIdList));
    }

    @WorkerThread
    public static void getMetaDataList(String module, CloudDataType cloudDataType, CloudQueryMetaDataRequest request, ICloudGetMetaDataCallback callback) {
        // The same flow, keyed by a query request instead of a zone and a record id list.
        callback.onResult(impl().getMetaDataList(module, cloudDataType, request));
    }

    @WorkerThread
    public static void reportSyncEnd(String module, String zone, CloudDataType cloudDataType, String requestSource,
                                     CloudMetaDataSyncImpl.ReportSyncEndCallBack callBack) {
        // The callback is handed to the impl unchanged.
        impl().reportSyncEnd(module, zone, cloudDataType, requestSource, callBack);
    }

    @WorkerThread
    public static CloudKitError clearSysVersion(String module, String zone, CloudDataType cloudDataType) {
        // Clears for one module and zone and returns the impl's error to the caller.
        return impl().clearSysVersion(module, zone, cloudDataType);
    }

    @WorkerThread
    public static void clearSysVersionByModule(String module, CloudDataType cloudDataType) {
        // The same clear, keyed by module and data type only, with no result returned.
        impl().clearSysVersionByModule(module, cloudDataType);
    }

    @WorkerThread
    public static void clearSysVersionByDataType(CloudDataType cloudDataType) {
        // Keyed by data type alone, with no result returned.
        impl().clearSysVersionByDataType(cloudDataType);
    }

    /**
     * stopReason and stopValue are forwarded unchanged by every stop method.
     */
    public static void stopAllBackup(int stopReason, int stopValue) {
        impl().stopAllBackup(stopReason, stopValue);
    }

    public static void stopAllRecovery(int stopReason, int stopValue) {
        impl().stopAllRecovery(stopReason, stopValue);
    }

    /**
     * Stops backup and recovery runs with one call.
     */
    public static void stopAllBackupAndRecovery(int stopReason, int stopValue) {
        impl().stopAllBackupAndRecovery(stopReason, stopValue);
    }

    /**
     * Narrowest backup stop: one data type, module and zone.
     */
    public static void stopBackup(CloudDataType cloudDataType, String module, String zone, int stopReason, int stopValue) {
        impl().stopBackup(cloudDataType, module, zone, stopReason, stopValue);
    }

    /**
     * Backup stop keyed by data type alone.
     */
    public static void stopBackupByDataType(CloudDataType cloudDataType, int stopReason, int stopValue) {
        impl().stopBackupByDataType(cloudDataType, stopReason, stopValue);
    }

    /**
     * Backup stop keyed by data type and module.
     */
    public static void stopBackupByModule(CloudDataType cloudDataType, String module, int stopReason, int stopValue) {
        impl().stopBackupByModule(cloudDataType, module, stopReason, stopValue);
    }

    /**
     * Narrowest recovery stop: one data type, module and zone.
     */
    public static void stopRecovery(CloudDataType cloudDataType, String module, String zone, int stopReason, int stopValue) {
        impl().stopRecovery(cloudDataType, module, zone, stopReason, stopValue);
    }

    /**
     * Recovery stop keyed by data type alone.
     */
    public static void stopRecoveryByDataType(CloudDataType cloudDataType, int stopReason, int stopValue) {
        impl().stopRecoveryByDataType(cloudDataType, stopReason, stopValue);
    }

    /**
     * Recovery stop keyed by data type and module.
     */
    public static void stopRecoveryByModule(CloudDataType cloudDataType, String module, int stopReason, int stopValue) {
        impl().stopRecoveryByModule(cloudDataType, module, stopReason, stopValue);
    }
}
