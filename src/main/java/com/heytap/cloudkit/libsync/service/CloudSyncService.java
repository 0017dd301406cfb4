/*
 * Runs the sync SDK's file-transfer engine in a bound service and exposes it through one
 * ICloudSyncInterface binder. Each bind first applies the intent's options: it may clear the
 * previous user's data, and it sets whether network requests are allowed. It then initialises
 * CloudIOManager and hands back the binder. Most binder methods pass straight through to
 * CloudIOManager, PreferenceStore or CtaInterceptor. Transfers, space requests and transfer
 * queries run through ReflectionUtils.runAsync and answer later through a client callback tagged
 * with the caller's requestId. A RemoteException from any callback is logged and dropped.
 */
package com.heytap.cloudkit.libsync.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.helper.CloudClearDataHelper;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.CloudIOManager;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;

import java.util.ArrayList;
import java.util.List;

import cloud.landevex.CtaInterceptor;
import cloud.landevex.PreferenceStore;
import cloud.talrolor.CloudAppContext;
import util.ReflectionUtils;

/**
 * The sync SDK's service, bound by CloudSyncManager: runs the IO engine and answers over the
 * binder. A bind may ask it to clear the last user's data first and carries the request-enable
 * state.
 */
public class CloudSyncService extends Service {

    private static final String TAG = "CloudSyncService";

    @Override
    public IBinder onBind(Intent intent) {
        // A missing extra reads as false, so data is cleared only when the binding intent asks for
        // it, and the clear runs before CloudIOManager.init below.
        if (intent.getBooleanExtra("key_clear_userdata", false)) {
            CloudClearDataHelper.clearUserDataInService();
        }
        // The request gate is set again on every bind, and an intent without "key_enable_request"
        // passes false here.
        CtaInterceptor.enableRequest(intent.getBooleanExtra("key_enable_request", false));
        CloudIOManager.init();
        return binder;
    }

    /**
     * Created once per service instance, so every bind gets this same binder object.
     */
    private final ICloudSyncInterface.Stub binder = new ICloudSyncInterface.Stub() {
        @Override
        public int getProcessId() {
            return Process.myPid();
        }

        @Override
        public void initCloud(String serviceProcessName, String appKey) {
            CloudIOLogger.i(TAG, "initCloud process:" + serviceProcessName);
            // The app key is stored before CloudIOManager.init runs; serviceProcessName is only
            // logged.
            CloudAppContext.setAppKey(appKey);
            CloudIOManager.init();
        }

        @Override
        public void registerPush(String token) {
            CloudAppContext.setAppKey(token);
        }

        @Override
        public void setEnableRequest(boolean enable) {
            CtaInterceptor.enableRequest(enable);
        }

        @Override
        public void setTraceId(String traceId) {
            PreferenceStore.setTraceId(traceId);
        }

        @Override
        public void setForceSyncMark(boolean forceSyncMark) {
            PreferenceStore.setForceSyncMark(forceSyncMark);
        }

        @Override
        public void clearUserStatus() {
            CloudClearDataHelper.clearUserDataInService();
        }

        @Override
        public void transferFile(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType,
                                 ICloudIOFileInterface callback) {
            // runAsync lets the binder call return without waiting for the transfer. The listener
            // forwards each progress step and the final result with the client's requestId, so the
            // client can match each report to the transfer it started.
            ReflectionUtils.runAsync(() -> CloudIOManager.transferFile(cloudIOFile, cloudDataType, new CloudIOTransferListener() {
                @Override
                public void onProgress(CloudIOFile file, CloudDataType dataType, double progress) {
                    // A failed callback, for example when the client has died, is only logged, so
                    // the exception never reaches CloudIOManager's listener call.
                    try {
                        callback.onProgress(requestId, file, dataType, progress);
                    } catch (RemoteException e) {
                        CloudIOLogger.e(TAG, "onProgress " + e.getMessage());
                    }
                }

                @Override
                public void onFinish(CloudIOFile file, CloudDataType dataType, CloudKitError error) {
                    try {
                        callback.onFinish(requestId, file, dataType, error);
                    } catch (RemoteException e) {
                        CloudIOLogger.e(TAG, "onFinish " + e.getMessage());
                    }
                }
            }));
        }

        @Override
        public void setParallelFileCount(int parallelFileCount) {
            CloudIOManager.setParallelFileCount(parallelFileCount);
        }

        @Override
        public void setParallelSliceCount(int parallelSliceCount) {
            CloudIOManager.setParallelSliceCount(parallelSliceCount);
        }

        @Override
        public void deleteTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
            CloudIOManager.deleteTransferFile(cloudIOFile, cloudDataType);
        }

        @Override
        public void deleteAllTransferFiles() {
            CloudIOManager.deleteAllTransferFiles();
        }

        @Override
        public void deleteTransferFilesByDataType(CloudDataType cloudDataType) {
            CloudIOManager.deleteByDataType(cloudDataType);
        }

        @Override
        public void deleteTransferFilesByModule(String module) {
            CloudIOManager.deleteTransferFilesByModule(module);
        }

        @Override
        public void deleteTransferFilesByModuleZone(String module, String zone) {
            CloudIOManager.deleteTransferFilesByModuleZone(module, zone);
        }

        // stopType and limitErrorCode reach CloudIOManager unchanged; this service gives them no
        // meaning of its own.
        @Override
        public void stopTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, int stopType, int limitErrorCode) {
            CloudIOManager.stopTransferFile(cloudIOFile, cloudDataType, stopType, limitErrorCode);
        }

        @Override
        public void stopAllTransferFiles(int stopType, int limitErrorCode) {
            CloudIOManager.stopAllTransferFiles(stopType, limitErrorCode);
        }

        @Override
        public void stopTransferFilesByDataType(CloudDataType cloudDataType, int stopType, int limitErrorCode) {
            CloudIOManager.stopTransferFilesByDataType(cloudDataType, stopType, limitErrorCode);
        }

        @Override
        public void stopTransferFilesByModule(String module, int stopType, int limitErrorCode) {
            CloudIOManager.stopTransferFilesByModule(module, stopType, limitErrorCode);
        }

        @Override
        public void stopTransferFilesByModuleZone(String module, String zone, int stopType, int limitErrorCode) {
            CloudIOManager.stopTransferFilesByModuleZone(module, zone, stopType, limitErrorCode);
        }

        @Override
        public void setIOSpeedLimiter(double upLimiterSpeed, double downLimiterSpeed, double dataSpeedPeriod) {
            // The three values go to CloudIOManager unchanged, and cancelIOSpeedLimiter below
            // removes the limit again.
            CloudIOManager.setIOSpeedLimiter(upLimiterSpeed, downLimiterSpeed, dataSpeedPeriod);
        }

        @Override
        public void cancelIOSpeedLimiter() {
            CloudIOManager.cancelIOSpeedLimiter();
        }

        @Override
        public void applySpace(String requestId, String module, CloudDataType cloudDataType, CloudApplySpaceRequest request,
                               ICloudApplySpaceInterface callback) {
            ReflectionUtils.runAsync(() -> {
                try {
                    // CloudIOManager.applySpace runs inside the background task, and its result is
                    // handed to the client as it is, tagged with the same requestId.
                    callback.onResult(requestId, CloudIOManager.applySpace(module, cloudDataType, request));
                } catch (RemoteException e) {
                    CloudIOLogger.e(TAG, "applySpace onResult " + e.getMessage());
                }
            });
        }

        @Override
        public void queryTransferFilesLimited(String requestId, String module, CloudDataType cloudDataType,
                                              ICloudQueryIOInterface callback) {
            ReflectionUtils.runAsync(() -> {
                // The result is copied into a fresh ArrayList, so the callback gets its own list
                // rather than the collection CloudIOManager returned; the copy holds the same file
                // objects.
                List<CloudIOFile> files = new ArrayList<>(CloudIOManager.queryTransferFilesLimited(module, cloudDataType));
                try {
                    // This path always reports CloudKitError.NO_ERROR along with the list.
                    callback.onResult(requestId, CloudKitError.NO_ERROR, files);
                } catch (RemoteException e) {
                    CloudIOLogger.e(TAG, "queryTransferFilesLimited onResult " + e.getMessage());
                }
            });
        }
    };
}
