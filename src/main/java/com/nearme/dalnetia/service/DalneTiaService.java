/*
 * Exposes the ICloudDisk AIDL interface to other apps as a bound service, and onBind gives every
 * client the same stub. Upload requests either open an in-app screen or start a background upload.
 * Batch uploads use the operate action, and the home screen is opened when privacy consent or file
 * permission is missing. Status queries compute MD5s for the given URIs, set a status from the
 * local transfer database, then overwrite it with 200 for MD5s the server reports as existing.
 * isFileUploaded answers synchronously, while queryFileUploadStatus does the same work on a
 * background thread and reports through a callback. Callback registration and unfinished-batch
 * lookups are delegated to SDKNotifyManager, and binder calls log and track exceptions instead of
 * throwing them back.
 */
package com.nearme.dalnetia.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.heytap.cloud.commonbase.utils.Md5Utils;
import com.heytap.cloud.disk.TransferType;
import com.heytap.cloud.disk.activity.DalneTiaHomeActivityV3;
import com.heytap.cloud.disk.db.DalneTiaTransferDbManager;
import com.heytap.cloud.disk.model.net.bean.CheckFileParams;
import com.heytap.cloud.disk.model.net.bean.CheckFileResponseData;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.performance.api.CloudPerformanceManager;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer;
import com.heytap.sdk.clouddisk.CloudDiskResult;
import com.heytap.sdk.clouddisk.FileBatch;
import com.heytap.sdk.clouddisk.FileInfoParams;
import com.heytap.sdk.clouddisk.FileMd5StatusParams;
import com.heytap.sdk.clouddisk.ICloudDisk;
import com.heytap.sdk.clouddisk.ICloudDiskCallback;
import com.heytap.sdk.clouddisk.IFileStatusCallback;
import com.nearme.dalnetia.data.DataHolder;
import com.nearme.dalnetia.manager.sdknotify.SDKNotifyManager;
import com.nearme.dalnetia.util.DalneTiaUtil;
import com.nearme.dalnetia.util.SystemShareUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.CloudLog;

import app.netrequest.RequestExecutor;

import disk.network.DalneTiaApi;

import app.context.GlobalContext;

import thread.ThreadUtils;

import cloud.nortatec.IntentResolver;

public class DalneTiaService extends Service {

    private static final String TAG = "DalneTiaService";

    /**
     * One stub is created with the service, and its methods run on binder threads on behalf of the
     * calling client.
     */
    private final ICloudDisk.Stub mBinder = new ICloudDisk.Stub() {

        // A null or empty batch list does nothing. The batch list reaches the operate screen
        // through the DataHolder singleton under the key upload_uri_batches, while only the caller
        // package and operate type 5 go into the intent extras. The activity start is skipped when
        // the action does not resolve within this package.
        @Override
        public void uploadFilesByBatch(List<FileBatch> uris, String callerPkg) throws RemoteException {
            try {
                if (uris == null || uris.isEmpty()) {
                    return;
                }
                Intent intent = new Intent("cloud.intent.action.dalnetia.operate");
                intent.setPackage(getPackageName());
                // NEW_TASK is required to start an activity from a service context, and CLEAR_TASK
                // makes the target open in a fresh task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                //填写extra中的内容
                DataHolder.getInstance().setData("upload_uri_batches", uris);
                CloudLog.warn(TAG, "uploadFilesByBatch " + uris.size());
                intent.putExtra("from_package", callerPkg);
                intent.putExtra("intent_operate_type", 5);
                if (!IntentResolver.canResolveIntent(getApplicationContext(), intent)) {
                    return;
                }
                startActivity(intent);
            } catch (Exception e) {
                CloudLog.error(TAG, "uploadFilesByBatch exception: " + Log.getStackTraceString(e));
                CloudPerformanceManager.INSTANCE.getMonitor().track(TAG, "uploadFilesByBatch", callerPkg, e, false);
            }

        }

        // Entries whose MD5 is missing and cannot be computed from the URI are logged and left
        // out, so the result can be shorter than the input. A computed MD5 is written back into
        // the caller's FileInfoParams object. Each kept entry starts at status 0. If an exception
        // occurs, the entries collected so far are returned with whatever statuses they had
        // reached.
        @Override
        public List<FileMd5StatusParams> isFileUploaded(List<FileInfoParams> fileAttributes) throws RemoteException {
            ArrayList<FileMd5StatusParams> fileMd5StatusParams = new ArrayList<>();
            try {
                CloudLog.warn(TAG, "isFileUploaded begin");
                ArrayList<String> md5s = new ArrayList<>();
                for (FileInfoParams info : fileAttributes) {
                    if (TextUtils.isEmpty(info.md5)) {
                        info.md5 = Md5Utils.md5OfUri(info.fileUri);
                    }
                    if (TextUtils.isEmpty(info.md5)) {
                        CloudLog.error(TAG, "md5 calculate failed " + info.fileUri.toString());
                    } else {
                        md5s.add(info.md5);
                        fileMd5StatusParams.add(new FileMd5StatusParams(info.fileUri, info.md5, 0));
                    }
                }
                CloudLog.debug(TAG, "isFileUploaded query db");
                // The database pass runs before the server check so that a server hit (200)
                // overrides any local status.
                handleStatusDbUpdate(fileMd5StatusParams);
                CloudLog.debug(TAG, "isFileUploaded query server");
                CloudAppBaseResponse<CheckFileResponseData> appBaseResponse = requestFileExits(md5s);
                if (appBaseResponse != null && appBaseResponse.isSucceed() && appBaseResponse.data != null) {
                    List<String> result = appBaseResponse.data.getExists();
                    // Server strings are compared against each entry's MD5, so an MD5 that appears
                    // twice in the input marks both entries.
                    for (String serverUrl : result) {
                        for (FileMd5StatusParams statusParam : fileMd5StatusParams) {
                            if (statusParam.md5.equals(serverUrl)) {
                                statusParam.uploadStatus = 200;
                            }
                        }
                    }
                    CloudLog.debug(TAG, "isFileUploaded end");
                }
            } catch (Exception e) {
                CloudLog.error(TAG, "isFileUploaded exception: " + Log.getStackTraceString(e));
                CloudPerformanceManager.INSTANCE.getMonitor().track(TAG, "isFileUploaded", null, e, false);
            }
            return fileMd5StatusParams;
        }

        // Reads the four upload lists for database statuses 0 to 3 once, then matches each entry
        // by local file path against the first three lists and by MD5 against the fourth. The
        // mapping is 0 to 1, 1 to 2, 2 to 10 and 3 to -100. Later loops overwrite earlier ones: a
        // file found among status 0 records whose MD5 is also among status 3 records ends with
        // -100, not 1. Entries whose URI yields no file or an empty path skip every list,
        // including the MD5 check, and keep status 0.
        private void handleStatusDbUpdate(ArrayList<FileMd5StatusParams> fileMd5StatusParams) {
            DalneTiaTransferDbManager transferDbManager = DalneTiaTransferDbManager.INSTANCE;
            List<DalneTiaTransfer> uploadingList = transferDbManager.getListByTransferTypeAndStatus(TransferType.TYPE_UPLOAD, 0);
            List<DalneTiaTransfer> waitingList = transferDbManager.getListByTransferTypeAndStatus(TransferType.TYPE_UPLOAD, 1);
            List<DalneTiaTransfer> failedList = transferDbManager.getListByTransferTypeAndStatus(TransferType.TYPE_UPLOAD, 2);
            List<DalneTiaTransfer> doneList = transferDbManager.getListByTransferTypeAndStatus(TransferType.TYPE_UPLOAD, 3);

            for (FileMd5StatusParams statusParam : fileMd5StatusParams) {
                File file = SystemShareUtil.getFileFromUri(GlobalContext.getContext(), statusParam.fileUri);
                if (file == null) {
                    continue;
                }
                String filePath = file.getPath();
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                for (DalneTiaTransfer uploadData :uploadingList) {
                    if (filePath.equals(uploadData.getLocalPath())){
                        statusParam.uploadStatus = 1;
                    }
                }

                for (DalneTiaTransfer uploadWatingData :waitingList) {
                    if (filePath.equals(uploadWatingData.getLocalPath())){
                        statusParam.uploadStatus = 2;
                    }
                }

                for (DalneTiaTransfer data :failedList) {
                    if (filePath.equals(data.getLocalPath())){
                        statusParam.uploadStatus = 10;
                    }
                }

                for (DalneTiaTransfer data :doneList) {
                    // statusParam.md5 is non-empty here because callers only add entries with a
                    // computed or supplied MD5.
                    if (statusParam.md5.equals(data.getMd5())){
                        statusParam.uploadStatus = -100;
                    }
                }
            }
        }

        // Returns null for an empty MD5 list, in which case no request is made, and for any
        // request failure, so callers cannot tell the two apart. The request runs synchronously on
        // the calling thread.
        private CloudAppBaseResponse<CheckFileResponseData> requestFileExits(List<String> md5s) {
            if (md5s == null || md5s.isEmpty()){
                return null;
            }
            try {
                return RequestExecutor.createDefaultService(DalneTiaApi.class)
                        .checkFilesExist(new CheckFileParams(md5s)).execute().body();
            } catch (Exception ex) {
                CloudLog.error(TAG, "requestFileExits ex = " + ex.getMessage());
            }
            return null;
        }


        // Checks run in order: privacy consent first (result code 3), then file permission (code
        // 4). Either failure opens the home screen with the URIs and returns without uploading.
        // Code 0 only means the URIs were handed to DalneTiaUtil, and code 1 carries the exception
        // message.
        @Override
        public CloudDiskResult uploadFileInBackground(List<Uri> uris, String packageName) throws RemoteException {
            try {
                if (!CloudPrivacyManager.isAgreed(getApplicationContext())) {
                    jumpToDalneTiaHome(uris, packageName);
                    return new CloudDiskResult(3, "cta is not pass");
                }
                if (!DalneTiaUtil.checkFilePermission(getApplicationContext())) {
                    jumpToDalneTiaHome(uris, packageName);
                    return new CloudDiskResult(4, "file permission is not pass");
                }
                DalneTiaUtil.execUploadFileInBackground(uris);
                return new CloudDiskResult(0, "Success");

            } catch (Exception e) {
                CloudLog.error(TAG, "uploadFileInBackground exception: " + Log.getStackTraceString(e));
                CloudPerformanceManager.INSTANCE.getMonitor().track(TAG, "uploadFileInBackground", packageName, e, false);
                return new CloudDiskResult(1, "upload file exception : " + e.getMessage());
            }
        }

        // Returns at once, and the work runs on a background thread. Unlike isFileUploaded, a
        // missing or unsuccessful server response ends in onFailed, and the database-derived
        // statuses are dropped. For example, if every MD5 computation fails, the MD5 list is
        // empty, requestFileExits returns null and the client gets onFailed.
        @Override
        public void queryFileUploadStatus(final List<FileInfoParams> fileAttributes, final IFileStatusCallback callback) throws RemoteException {
            ThreadUtils.runInBackground(() -> {
                try {
                    CloudLog.warn(TAG, "queryFileUploadStatus start");
                    ArrayList<FileMd5StatusParams> fileMd5StatusParams = new ArrayList<>();
                    ArrayList<String> md5s = new ArrayList<>();
                    for (FileInfoParams info : fileAttributes) {
                        if (TextUtils.isEmpty(info.md5)) {
                            info.md5 = Md5Utils.md5OfUri(info.fileUri);
                        }
                        if (TextUtils.isEmpty(info.md5)) {
                            CloudLog.error(TAG, "md5 calculate failed " + info.fileUri.toString());
                        } else {
                            md5s.add(info.md5);
                            fileMd5StatusParams.add(new FileMd5StatusParams(info.fileUri, info.md5, 0));
                        }
                    }
                    CloudLog.debug(TAG, "isFileUploaded query db");
                    handleStatusDbUpdate(fileMd5StatusParams);
                    CloudLog.debug(TAG, "isFileUploaded query server");
                    CloudAppBaseResponse<CheckFileResponseData> appBaseResponse = requestFileExits(md5s);
                    if (appBaseResponse != null && appBaseResponse.isSucceed() && appBaseResponse.data != null) {
                        List<String> result = appBaseResponse.data.getExists();
                        for (String serverUrl : result) {
                            for (FileMd5StatusParams statusParam : fileMd5StatusParams) {
                                if (statusParam.md5.equals(serverUrl)) {
                                    statusParam.uploadStatus = 200;
                                }
                            }
                        }
                        CloudLog.debug(TAG, "isFileUploaded end");
                        callback.onResult(fileMd5StatusParams);
                        CloudLog.warn(TAG, "queryFileUploadStatus onResult:"+fileMd5StatusParams.size());
                        return;
                    }
                    // Reached when the server call returned nothing, failed, or carried no data.
                    callback.onFailed("");
                } catch (Exception e) {
                    CloudLog.error(TAG, "queryFileUploadStatus exception: " + Log.getStackTraceString(e));
                    CloudPerformanceManager.INSTANCE.getMonitor().track(TAG, "queryFileUploadStatus", null, e, false);
                    // onFailed is a remote call and can itself throw, for example when the client
                    // process has died, so it gets its own guard.
                    try {
                        callback.onFailed("");
                    } catch (Exception ex) {
                        CloudLog.error(TAG, "queryFileUploadStatus onFailed ex = " + ex.getMessage());
                    }
                }
            });
        }


        // Delegates to SDKNotifyManager keyed by the SDK package name, and unregisterCallback uses
        // the same key.
        @Override
        public void registerCallback(String sdkPkg, ICloudDiskCallback callback) throws RemoteException {
            try {
                SDKNotifyManager.getInstance().registerCallback(sdkPkg, callback);
            } catch (Exception e) {
                CloudLog.error(TAG, "registerCallback exception: " + Log.getStackTraceString(e));
                CloudPerformanceManager.INSTANCE.getMonitor().track(TAG, "registerCallback", sdkPkg, e, false);
            }
        }

        @Override
        public void unregisterCallback(String sdkPkg) throws RemoteException {
            try {
                SDKNotifyManager.getInstance().unregisterCallback(sdkPkg);
            } catch (Exception e) {
                CloudLog.error(TAG, "unregisterCallback exception: " + Log.getStackTraceString(e));
                CloudPerformanceManager.INSTANCE.getMonitor().track(TAG, "unregisterCallback", sdkPkg, e, false);
            }
        }

        // Returns the raw Map from SDKNotifyManager. On an exception the client receives an empty
        // map, which looks the same as having no unfinished batches.
        @Override
        public Map getUnfinishedBatches(final String pkg) throws RemoteException {
            try {
                CloudLog.warn(TAG, "getUnfinishedBatches: " + pkg);
                return SDKNotifyManager.getInstance().getUnfinishedBatches(pkg);
            } catch (Exception e) {
                CloudLog.error(TAG, "getUnfinishedBatches exception: " + Log.getStackTraceString(e));
                CloudPerformanceManager.INSTANCE.getMonitor().track(TAG, "getUnfinishedBatches", pkg, e, false);
            }
            return new HashMap();
        }
    };

    /**
     * Opens this app's home screen with transfer source 3 plus the caller package and URI list as
     * extras. The caller package is marked true in DalneTiaHomeActivityV3's transfer map only when
     * the intent resolves, just before the activity starts.
     */
    private void jumpToDalneTiaHome(List<Uri> uris, String packageName) {
        Intent intent = new Intent("cloud.intent.action.dalnetia.home");
        intent.putExtra("transfer_from_source", 3);
        intent.putExtra("transfer_from_pkg", packageName);
        intent.setPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putParcelableArrayListExtra("upload_uri_list", (ArrayList<Uri>) uris);

        CloudLog.warn(TAG, "uploadFilesPaths " + uris.size());
        if (!IntentResolver.canResolveIntent(getApplicationContext(), intent)) {
            CloudLog.warn(TAG, "Cloud disk home is not available");
            return;
        }
        DalneTiaHomeActivityV3.getTransferMap().put(packageName, true);
        startActivity(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent i) {
        CloudLog.warn(TAG, "onBind: ");
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CloudLog.warn(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the default result, so onRebind is not requested for later binds.
     */
    @Override
    public boolean onUnbind(Intent i) {
        return super.onUnbind(i);
    }
}
