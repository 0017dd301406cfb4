/*
 * Maps local upload events back to the packages that requested them and reports per-file status to
 * those packages. enqueueBatchInfo records, per package, the requested files in mNotifyMap (uri
 * plus local path) and their batches in mBatchMap (description to FileInfoBatch), and persists
 * both through SdkNotifyDbHelper; the constructor restores them on a worker thread. Pause, finish
 * and delete events look up every package and uri registered for a file path, report through that
 * package's ICloudDiskCallback, and update batch status on a worker thread. When no file of a
 * batch is left at status 1 or 2, the batch is sent to its package through a
 * DalneTiaSDKCommunication message and removed from both maps and the database. mBatchMap and
 * mNotifyMap are touched only inside methods synchronized on the singleton.
 */
package com.nearme.dalnetia.manager.sdknotify;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.heytap.cloud.disk.db.SdkNotifyDbHelper;
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer;
import com.heytap.sdk.clouddisk.FileBatch;
import com.heytap.sdk.clouddisk.FileStatusParams;
import com.heytap.sdk.clouddisk.ICloudDiskCallback;
import com.nearme.dalnetia.util.DalneTiaPreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.context.GlobalContext;
import thread.ThreadUtils;
import utils.CloudLog;

public class SDKNotifyManager {
    private static final String TAG = "SDKNotifyManager";
    private Map<String, ICloudDiskCallback> mCallbackMap;
    private Map<String, List<FileParams>> mNotifyMap = new HashMap<>();
    private static volatile SDKNotifyManager mInstance;
    private Map<String, DalneTiaSDKCommunication> mCommunicationMap = new HashMap<>();
    // map<pkg, map <des, files>>
    private Map<String, Map<String, FileInfoBatch>> mBatchMap = new HashMap<>();

    private SDKNotifyManager() {
        // The restore runs asynchronously and merges into mBatchMap and mNotifyMap once it
        // holds the lock.
        ThreadUtils.execute(() -> initData());
    }

    /**
     * Double-checked locking on the volatile field; the first call also starts the asynchronous
     * restore.
     */
    public static SDKNotifyManager getInstance() {
        if (mInstance == null) {
            synchronized (SDKNotifyManager.class) {
                if (mInstance == null) {
                    mInstance = new SDKNotifyManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Equality and hash use only uri, so entries with the same uri but different paths count as
     * duplicates in contains checks; two null uris are equal.
     */
    public static class FileParams {
        public Uri uri;
        public String filePath;

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }

            if (this == obj) {
                return true;
            }
            FileParams other = (FileParams) obj;
            if ((uri == null && other.uri == null)) {
                return true;
            }else if(uri != null && other.uri != null) {
                return uri.equals(other.uri);
            }else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            if(uri == null){
                return 0;
            }else{
                return uri.hashCode();
            }
        }
    }

    /**
     * Returns a fresh list so callers can report outside the lock. A path registered by several
     * packages, or enqueued twice by one, yields one pair per entry, and a null filePath matches
     * entries whose path is null.
     */
    private synchronized ArrayList<PkgUriPair> getTargetPackageAndUri(String filePath) {
        ArrayList<PkgUriPair> pkgUriPairs = new ArrayList<>();
        for (Map.Entry<String, List<FileParams>> entry : mNotifyMap.entrySet()) {
            for (FileParams param : entry.getValue()) {
                if(TextUtils.equals(filePath, param.filePath)){
                    pkgUriPairs.add(new PkgUriPair(entry.getKey(),param.uri));
                }
            }
        }

        return pkgUriPairs;
    }

    /**
     * Status 10 is reported as onPause. The callback fires on the calling thread while the batch
     * update is queued, so the two can happen in either order.
     */
    public void notifyUploadPause(String filePath) {
        ArrayList<PkgUriPair> pkgUriList = getTargetPackageAndUri(filePath);
        for(PkgUriPair pair : pkgUriList) {
            updateBatchStatus(10, pair.pkgName, pair.uri);
            notifyStatusByCallback(pair.pkgName, pair.uri, 10);
        }
    }

    /**
     * Progress is only forwarded and never stored in a batch; the whole lookup runs on a worker
     * thread.
     */
    public void notifyUploadProgress(String filePath, double progress) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<PkgUriPair> pkgUriList = getTargetPackageAndUri(filePath);
                for (PkgUriPair pair : pkgUriList) {
                    // getTargetPackageAndUri has lock so here just check
                    if (checkDataValid(pair)) {
                        ICloudDiskCallback callback = getCallback(pair.pkgName);
                        if (callback != null) {
                            try {
                                CloudLog.debug(TAG, "notifyUploadProgress onProgress progress = " + progress);
                                callback.onProgress(pair.uri, progress);
                            } catch (RemoteException e) {
                                CloudLog.error(TAG, "onProgress exception " + e.getMessage());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Filters out pairs that cannot be reported: an empty package, a null uri, or no package
     * registered yet (null mCallbackMap).
     */
    private boolean checkDataValid(PkgUriPair pair) {

        CloudLog.debug(TAG,"notifyUploadProgress getTargetPackage pkg = " + pair.pkgName);

        if (TextUtils.isEmpty(pair.pkgName)) {
            return false;
        }

        if (pair.uri == null) {
            return false;
        }

        if (mCallbackMap == null) {
            return false;
        }
        return true;
    }

    private synchronized ICloudDiskCallback getCallback(String pkgName) {
        return mCallbackMap == null ? null : mCallbackMap.get(pkgName);
    }

    /**
     * Status -101 becomes onUploadFailed with reason "delete"; since only 1 and 2 count as
     * pending, a deleted file lets its batch finish.
     */
    public void notifyDeleteItems(List<DalneTiaTransfer> taskItemIds) {

        for (DalneTiaTransfer item : taskItemIds) {
            String filePath = item.getLocalPath();
            ArrayList<PkgUriPair> pkgUriList = getTargetPackageAndUri(filePath);
            for(PkgUriPair pair : pkgUriList){
                updateBatchStatus(-101,
                        pair.pkgName, pair.uri);
                notifyStatusByCallback(pair.pkgName, pair.uri, -101);
            }
        }
    }

    private static class PkgUriPair {
        String pkgName;
        Uri uri;

        public PkgUriPair(String pkgName, Uri uri) {
            this.pkgName = pkgName;
            this.uri = uri;
        }
    }

    /**
     * Reports only to the registered callback of packageName and leaves batch state untouched; an
     * unregistered package gets nothing.
     */
    public void notifyEnqueueResult(boolean isSuccess, int result, String packageName) {
        ICloudDiskCallback callback = getCallback(packageName);
        if (callback != null) {
            try {
                CloudLog.debug(TAG, "notifyEnqueueResult " + isSuccess);
                callback.onEnqueueResult(isSuccess, result);
            } catch (RemoteException e) {
                CloudLog.error(TAG, "notifyEnqueueResult exception " + e.getMessage());
            }
        }
    }

    /**
     * Success maps to status 200 (onUploadSuccess) and failure to -100 (onUploadFailed with an
     * empty reason).
     */
    public void notifyUploadFinish(String filePath, boolean isSuccess) {
        ArrayList<PkgUriPair> pkgUriList = getTargetPackageAndUri(filePath);
        for (PkgUriPair pair : pkgUriList) {
            CloudLog.debug(TAG, "notifyUploadFinish:  isSuccess = " + isSuccess + " path = " + filePath);
            if (isSuccess) {
                updateBatchStatus(200, pair.pkgName, pair.uri);
                notifyStatusByCallback(pair.pkgName, pair.uri, 200);
            } else {
                updateBatchStatus(-100, pair.pkgName, pair.uri);
                notifyStatusByCallback(pair.pkgName, pair.uri, -100);

            }
        }
    }

    private void notifyStatusByCallback(String pkgName, Uri uri, int status) {
        // A null or empty uri skips only the callback, because callers have already queued the
        // batch update.
        if (uri == null || uri.equals(Uri.EMPTY)) {
            CloudLog.debug(TAG, "notifyStatusByCallback uri is empty");
            return;
        }

        ICloudDiskCallback callback = getCallback(pkgName);
        if (callback != null) {
            try {
                if (callback != null) {
                    CloudLog.debug(TAG, "notifyStatusByCallback status = " + status);
                    // Only the four statuses produced in this class map to callback methods; any
                    // other value is logged and dropped.
                    switch (status) {
                        case 200:
                            callback.onUploadSuccess(uri);
                            break;
                        case 10:
                            callback.onPause(uri);
                            break;
                        case -100:
                            callback.onUploadFailed(uri, "");
                            break;
                        case -101:
                            callback.onUploadFailed(uri, "delete");
                            break;
                        default:
                            CloudLog.error(TAG, "notifyStatusByCallback status error");
                            break;
                    }

                }

            } catch (RemoteException e) {
                CloudLog.error(TAG, "notifyStatusByCallback exception " + e.getMessage());
            }
        }

    }

    private synchronized void initData() {
        // The dirty-data purge runs only while the stored flag is unset.
        if (!DalneTiaPreUtil.hasAlreadyClearDirtyData(GlobalContext.getContext())) {
            SdkNotifyDbHelper.getInstance().deleteDirtyData();
            DalneTiaPreUtil.setClearDirtyData(GlobalContext.getContext(), true);
        }
        // Restored entries never overwrite ones enqueued before this method got the lock: a
        // description already present for a package keeps its in-memory batch.
        Map<String, Map<String, FileInfoBatch>> restoredBatchMap =
                SdkNotifyDbHelper.getInstance().restoreBatchMap();
        for (Map.Entry<String, Map<String, FileInfoBatch>> entry : restoredBatchMap.entrySet()) {
            Map<String, FileInfoBatch> current = mBatchMap.get(entry.getKey());
            if (current == null) {
                mBatchMap.put(entry.getKey(), entry.getValue());
            } else {
                for (Map.Entry<String, FileInfoBatch> batch : entry.getValue().entrySet()) {
                    if (!current.containsKey(batch.getKey())) {
                        current.put(batch.getKey(), batch.getValue());
                    }
                }
            }
        }
        // A restored param is added only when no param with the same uri is present, using
        // FileParams.equals.
        Map<String, List<FileParams>> restoredNotifyMap =
                SdkNotifyDbHelper.getInstance().restoreNotifyMap();
        for (Map.Entry<String, List<FileParams>> entry : restoredNotifyMap.entrySet()) {
            List<FileParams> current = mNotifyMap.get(entry.getKey());
            if (current == null) {
                mNotifyMap.put(entry.getKey(), entry.getValue());
            } else {
                for (FileParams param : entry.getValue()) {
                    if (!current.contains(param)) {
                        current.add(param);
                    }
                }
            }
        }
    }

    /**
     * Replaces any earlier callback for the same package; the map is created on first
     * registration.
     */
    public synchronized void registerCallback(String packageName, ICloudDiskCallback callback) {
        if (mCallbackMap == null) {
            mCallbackMap = new HashMap<>();
        }
        CloudLog.warn(TAG, "registerCallback pkgName = " + packageName);
        mCallbackMap.put(packageName, callback);
    }

    /**
     * Unknown packages and an empty map are ignored.
     */
    public synchronized void unregisterCallback(String packageName) {
        if (mCallbackMap == null || mCallbackMap.isEmpty()) {
            return;
        }
        CloudLog.warn(TAG, "unregisterCallback pkgName = " + packageName);
        if (mCallbackMap.containsKey(packageName)) {
            mCallbackMap.remove(packageName);
        }
    }

    /**
     * Reports onPause for every tracked uri of every package while holding the lock.
     * updateBatchStatusInner is synchronized, so the queued batch updates run only after this
     * returns.
     */
    public synchronized void notifyAllPause() {
        for (Map.Entry<String, List<FileParams>> entry : mNotifyMap.entrySet()) {
            for (FileParams param : entry.getValue()) {
                updateBatchStatus(10, entry.getKey(), param.uri);
                notifyStatusByCallback(entry.getKey(), param.uri, 10);
            }
        }
    }

    /**
     * Hands the update to a worker so event callers do not block on the lock or on the bind wait
     * in dealWithBatchNotify.
     */
    private void updateBatchStatus(final int status, final String packageName,
                                  final Uri uri) {

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                updateBatchStatusInner(status, packageName, uri);
            }
        });
    }


    /**
     * Walks the package's batches in order, setting and storing the status on each file with this
     * uri. The first batch that becomes finished is reported and removed, and the method returns,
     * so the same uri in a later batch of this package keeps its old status. Example: a batch
     * holds u1 and u2, both at 1. Finishing u1 sets 200 and the batch stays, because u2 is still
     * 1. Failing u2 sets -100; now no file is at 1 or 2, so the batch is sent and dropped.
     */
    private synchronized void updateBatchStatusInner(final int status, final String packageName,
                                  final Uri uri) {

        if (TextUtils.isEmpty(packageName) || uri == null) {
            CloudLog.debug(TAG, "packageName is empty or uri == null");
            return;
        }

        Map<String, FileInfoBatch> batches = mBatchMap.get(packageName);

        if (batches == null) {
            CloudLog.debug(TAG, "batches is empty");
            return;
        }

        CloudLog.verbose(TAG, "batches size = " + batches.size());

        Iterator<Map.Entry<String, FileInfoBatch>> iterator = batches.entrySet().iterator();


        while (iterator.hasNext()) {
            Map.Entry<String, FileInfoBatch> entry = iterator.next();

            CloudLog.verbose(TAG, "current batch file size = " + entry.getValue().files.size()
                    + ", uri = " + uri.getPath());

            for (FileStatusParams param : entry.getValue().files) {
                if (param.fileUri.equals(uri)) {
                    // update status
                    param.uploadStatus = status;
                    SdkNotifyDbHelper.getInstance().updateStatus(uri, status);

                    if (entry.getValue().isAllFinished()) {
                        // Runs inside this method's lock, so the bind wait of up to 9000 ms holds
                        // the manager's monitor; the batch is removed next whether or not the
                        // message got through.
                        dealWithBatchNotify(packageName, GlobalContext.getContext(),
                                entry.getValue(), entry.getKey());
                        removeBatch(entry, iterator);
                        return;
                    }
                }
            }
        }

    }

    /**
     * The caller's iterator must sit on entry, since removal goes through it to avoid
     * ConcurrentModificationException. Each of the batch's uris is then removed from the notify
     * lists of every package, not just the owner, and its database rows are deleted.
     */
    private synchronized void removeBatch(Map.Entry<String, FileInfoBatch> entry,
                                          Iterator<Map.Entry<String, FileInfoBatch>> iterator) {

        CloudLog.debug(TAG, "remove finished batch " + entry.getKey());

        iterator.remove();

        List<Uri> uriList = new ArrayList<>();

        for (FileStatusParams fileStatus : entry.getValue().files) {
            uriList.add(fileStatus.fileUri);
            if (mNotifyMap != null) {
                for (Map.Entry<String, List<FileParams>> notifyEntry : mNotifyMap.entrySet()) {
                    Iterator<FileParams> uriIter = notifyEntry.getValue().iterator();
                    while (uriIter.hasNext()) {
                        FileParams uriParams = uriIter.next();

                        if (fileStatus.fileUri.equals(uriParams.uri)) {
                            CloudLog.verbose(TAG, "mNotifyMap remove uri : "
                                    + uriParams.uri.toString());
                            uriIter.remove();
                        }
                    }
                }

            }

        }
        SdkNotifyDbHelper.getInstance().deleteEntities(uriList);

    }

    /**
     * One communication object per package is kept and reused, so a bound connection is not
     * rebuilt for each batch.
     */
    private void dealWithBatchNotify(String pkgName, Context context,
                                     FileInfoBatch batch, String batchDes) {
        CloudLog.debug(TAG, "notify batch finish to " + pkgName);
        DalneTiaSDKCommunication communication;
        if (mCommunicationMap.get(pkgName) != null) {
            communication = mCommunicationMap.get(pkgName);
        } else {
            communication = new DalneTiaSDKCommunication(context, pkgName);
            mCommunicationMap.put(pkgName, communication);
        }

        communication.bindSyncServiceBlock();
        // The message carries the batch's FileStatusParams list and its description.
        Bundle bundle = new Bundle();

        bundle.putParcelableArrayList("DalneTiaShareConstants_KEY_FILES_STATUS", batch.files);
        bundle.putString("DalneTiaShareConstants_KEY_BATCH_DES", batchDes);
        communication.sendMessage(101, bundle);
    }

    /**
     * Batches without fileUris are skipped, and a description already present for the package
     * replaces that batch. For a new package, the caller's paths list itself goes into mNotifyMap;
     * for a known package the paths are appended, so enqueuing a uri again adds a second entry and
     * its later events are reported once per entry.
     */
    public synchronized void enqueueBatchInfo(List<FileBatch> list, List<FileParams> paths,
                                              String pkg) {
        CloudLog.warn(TAG, "enqueueBatchInfo files.size = " + list.size());

        Map<String, FileInfoBatch> insertToDB = new HashMap<>();

        if (mBatchMap.containsKey(pkg)) {
            insertToDB = mBatchMap.get(pkg);
        } else {
            mBatchMap.put(pkg, insertToDB);
        }

        // each call have only the same pkg
        //从属于同一个包名下的 FileInfoBatch
        for (FileBatch each : list) {
            CloudLog.verbose(TAG, "enqueueBatchInfo each batch : Des = "
                    + each.description + "; size = " + (each.fileUris == null ? 0 : each.fileUris.size()));

            if (each.fileUris != null) {
                // 记录从属于同一个包名的资源路径信息
                insertToDB.put(each.description, new FileInfoBatch(each));
            }
        }

        if (mNotifyMap.containsKey(pkg)) {
            mNotifyMap.get(pkg).addAll(paths);
        } else {
            mNotifyMap.put(pkg, paths);
        }

        // Copies taken under the lock let the worker write to the database without touching the
        // live maps; the copied map holds all of the package's batches, not only those from this
        // call.
        List<FileParams> pathsForThread = new ArrayList<>(paths);
        Map<String, FileInfoBatch> finalInsertToDB = new HashMap<>(insertToDB);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                SdkNotifyDbHelper.getInstance().insertBatches(pkg,
                        finalInsertToDB, pathsForThread);
            }
        });

    }

    /**
     * Returns the live files lists of unfinished batches, keyed by description. Finished batches
     * found along the way are pruned and deleted from the database without the Messenger report
     * that updateBatchStatusInner sends.
     */
    public synchronized Map<String, List<FileStatusParams>> getUnfinishedBatches(
            String packageName) {
        Map<String, List<FileStatusParams>> ret = new HashMap<>();
        if (mBatchMap.containsKey(packageName)) {

            Map<String, FileInfoBatch> batches =  mBatchMap.get(packageName);
            if (batches != null && !batches.isEmpty()) {

                Iterator<Map.Entry<String, FileInfoBatch>> iterator = batches.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, FileInfoBatch> entry = iterator.next();
                    if (!entry.getValue().isAllFinished()) {
                        ret.put(entry.getKey(), entry.getValue().files);
                    } else {
                        removeBatch(entry, iterator);
                    }
                }
            }
        }
        CloudLog.warn(TAG, "getUnfinishedBatches ret:" + ret.values().size());
        return ret;
    }
}
