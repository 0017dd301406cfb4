/*
 * Static helpers for screens and transfers: an Activity liveness check, the storage permission
 * check, the app version name, free space on external storage, and a DRM feature flag read once
 * when the class loads. For uploads, execUploadFileInBackground calls transData, which resolves
 * the Uris to files through SystemShareUtil and builds one upload transfer per file under the root
 * page id. It then hands the list to TransferTypeDispatcher, whose callback only logs failures.
 * Loading the class requires GlobalContext to already hold a context.
 */
package com.nearme.dalnetia.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;

import app.cloud.permission.CloudPermissionManager;
import app.context.GlobalContext;
import app.proxy.SystemPropsProxy;

import cloud.nortatec.CloudSdkLog;

import com.heytap.cloud.disk.TransferType;
import com.heytap.cloud.disk.transfer.TransferTypeDispatcher;
import com.heytap.cloud.disk.transfer.action.ResultCallback;
import com.heytap.cloud.disk.util.DalneTiaUtils;
import com.heytap.cloud.permission.capability.CloudPermissionCapability;
import com.heytap.cloud.permission.capability.StorageCapabilityList;
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer;

import app.cloud.transfer.DbResult;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DalneTiaUtil {

    private static final String TAG = "DalneTiaUtil";

    private static final String ROOT_PAGE_ID = "-1";

    private static final String DRM_OP_OMA_SUPPORT = SystemPropsProxy.FeatureKeyNames.getDrmOmaSupportKey();

    private static boolean sDrmSupport = false;

    static {
        // Evaluated once per process, so later changes to the feature list are not seen by
        // getDrmSupport.
        sDrmSupport = GlobalContext.getContext().getPackageManager().hasSystemFeature(DRM_OP_OMA_SUPPORT);
    }

    private DalneTiaUtil() {

    }

    /**
     * Returns false for a null Activity or for one that is finishing or destroyed.
     */
    public static boolean checkActivityIsAlive(Activity activity) {

        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        Activity activitySafe = activityWeakReference.get();
        if (activitySafe == null || activitySafe.isFinishing() || activitySafe.isDestroyed()) {
            return false;
        }
        return true;
    }

    public static boolean checkFilePermission(Context context) {
        CloudPermissionCapability permissions = StorageCapabilityList.manageStorage;
        CloudPermissionManager result = new CloudPermissionManager();
        return result.isAllGranted(context, permissions);
    }

    public static boolean getDrmSupport() {
        return sDrmSupport;
    }

    /**
     * Returns the app's versionName, or null when the package lookup fails.
     */
    public static String getPackageName(Context context) {
        String appVersion = null;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersion;
    }


    public static void execUploadFileInBackground(List<Uri> uris) {

        List<DalneTiaTransfer> dataList = transData(uris);

        // An empty list, for example when no Uri resolves to a file, ends the call without queuing
        // anything.
        if (dataList.isEmpty()) {
            CloudSdkLog.error(TAG, "dataList is empty in execUploadFileInBackground");
            return;
        }

        //将检索到的文件添加到上传列表
        TransferTypeDispatcher.INSTANCE.addTransfers(TransferType.TYPE_UPLOAD,
                dataList, new ResultCallback<DbResult>() {
                    @Override
                    public void onResult(DbResult result) {
                        // Failures are only logged; the caller gets no result from this method.
                        if (!result.isSuccess()) {
                            CloudSdkLog.error(TAG, "add transfer task error:" + result.getErrorMsg());
                        }
                    }
                });
    }


    /**
     * Free bytes on the volume of the app's external files directory, as available blocks times
     * block size; for example 1000 blocks of 4096 bytes gives 4,096,000. Any exception, including
     * a null directory, gives 0.
     */
    public static long getAvailStorage() {
        long size = 0;
        try {
            Context context = GlobalContext.getContext();
            File file = context.getExternalFilesDir(null);
            String path = file.getPath();
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSizeLong();
            long blocks = statFs.getAvailableBlocksLong();
            size = blocks * blockSize;
        } catch (Exception ex) {
            size = 0;
        }
        return size;
    }

    private static List<DalneTiaTransfer> transData(List<Uri> uris) {
        // Builds one transfer for each returned file under the root page id "-1".
        List<File> realFiles = SystemShareUtil.getUploadMsgFromUris(GlobalContext.getContext(), uris);

        List<DalneTiaTransfer> result = new ArrayList<>();
        // The i-th file is paired with the i-th Uri, so the file list is expected to follow the
        // same order as uris.
        for (int i = 0; i < realFiles.size(); i++) {
            String filePath = realFiles.get(i).getAbsolutePath();
            Uri uri = uris.get(i);
            DalneTiaTransfer data = DalneTiaUtils.INSTANCE.createUploadTransfer(filePath, uri, ROOT_PAGE_ID, 3);
            result.add(data);
        }
        return result;

    }

    /**
     * True on API level 30 (Android R) and above.
     */
    public static boolean isR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

}
