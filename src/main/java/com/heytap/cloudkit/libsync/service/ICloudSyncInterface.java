/*
 * Contract of the sync service's binder. It covers setup calls, per-file and bulk transfer
 * control, speed and parallelism limits, and three asynchronous requests whose results come back
 * through a callback interface carrying the caller's requestId. The Stub ties an implementation to
 * one descriptor string, and asInterface recovers an implementation only when it lives in the
 * caller's process.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;

/** What the sync service offers its clients: file transfers, their limits and queries, and space. */
public interface ICloudSyncInterface extends IInterface {

    /**
     * CloudSyncService answers with Process.myPid() of the process that hosts the service.
     */
    int getProcessId() throws RemoteException;

    void initCloud(String serviceProcessName, String appKey) throws RemoteException;

    void registerPush(String token) throws RemoteException;

    void setEnableRequest(boolean enable) throws RemoteException;

    void setTraceId(String traceId) throws RemoteException;

    void setForceSyncMark(boolean forceSyncMark) throws RemoteException;

    void clearUserStatus() throws RemoteException;

    /**
     * Returns without waiting for the transfer; progress and the final error arrive through
     * callback.onProgress and callback.onFinish under requestId.
     */
    void transferFile(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, ICloudIOFileInterface callback)
            throws RemoteException;

    void setParallelFileCount(int parallelFileCount) throws RemoteException;

    void setParallelSliceCount(int parallelSliceCount) throws RemoteException;

    void deleteTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType) throws RemoteException;

    void deleteAllTransferFiles() throws RemoteException;

    void deleteTransferFilesByDataType(CloudDataType cloudDataType) throws RemoteException;

    void deleteTransferFilesByModule(String module) throws RemoteException;

    void deleteTransferFilesByModuleZone(String module, String zone) throws RemoteException;

    void stopTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, int stopType, int limitErrorCode)
            throws RemoteException;

    void stopAllTransferFiles(int stopType, int limitErrorCode) throws RemoteException;

    void stopTransferFilesByDataType(CloudDataType cloudDataType, int stopType, int limitErrorCode) throws RemoteException;

    void stopTransferFilesByModule(String module, int stopType, int limitErrorCode) throws RemoteException;

    void stopTransferFilesByModuleZone(String module, String zone, int stopType, int limitErrorCode) throws RemoteException;

    void setIOSpeedLimiter(double upLimiterSpeed, double downLimiterSpeed, double dataSpeedPeriod) throws RemoteException;

    void cancelIOSpeedLimiter() throws RemoteException;

    /**
     * Answered once, through callback.onResult, with the same requestId from a background task.
     */
    void applySpace(String requestId, String module, CloudDataType cloudDataType, CloudApplySpaceRequest request,
                    ICloudApplySpaceInterface callback) throws RemoteException;

    void queryTransferFilesLimited(String requestId, String module, CloudDataType cloudDataType, ICloudQueryIOInterface callback)
            throws RemoteException;

    abstract class Stub extends Binder implements ICloudSyncInterface {
        /**
         * Both attachInterface and queryLocalInterface use this string, and only a matching string
         * lets the lookup find the object.
         */
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudSyncInterface";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
            // object itself.
            attachInterface(this, DESCRIPTOR);
        }

        /** The service object behind the binder (the service runs in the client's process), else null. */
        public static ICloudSyncInterface asInterface(IBinder binder) {
            // A null binder short-circuits to null, and a binder from another process gets null
            // from queryLocalInterface.
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICloudSyncInterface ? (ICloudSyncInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
