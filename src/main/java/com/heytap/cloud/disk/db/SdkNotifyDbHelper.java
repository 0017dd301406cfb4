/*
 * Persists the file-status records exchanged with the cloud disk SDK, one row per file, and
 * rebuilds in-memory maps from those rows. insertBatches flattens a package's batch map into rows,
 * joining each file to its path by URI; restoreBatchMap and restoreNotifyMap read every row back,
 * grouped by package and batch description, or by package alone. updateStatus, deleteEntities and
 * deleteDirtyData change rows by URI string or by status. A lazily created singleton owns the one
 * DAO all of these use.
 */
package com.heytap.cloud.disk.db;

import android.database.Cursor;
import android.net.Uri;

import com.heytap.cloud.commonbase.utils.BatchListUtils;
import com.heytap.cloud.storage.db.database.DalneTiaDataBase;
import com.heytap.cloud.storage.db.entity.DalneTiaSdkNotifyData;
import com.heytap.sdk.clouddisk.FileStatusParams;
import com.nearme.dalnetia.manager.sdknotify.FileInfoBatch;
import com.nearme.dalnetia.manager.sdknotify.SDKNotifyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.slice.dao.NotifyDataDao;
import utils.CloudLog;

/**
 * 和云盘SDK通信Map数据持久化保存
 */
public class SdkNotifyDbHelper {

    private static final String TAG = "DalneTiaSDKNotifyDbHelper";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed helper
     * to other threads.
     */
    private static volatile SdkNotifyDbHelper instance;

    private final NotifyDataDao dao;

    private SdkNotifyDbHelper() {
        dao = DalneTiaDataBase.getInstance().getDalneTiaSdkNotifyDao();
    }

    /**
     * fileStatusParams.fileUri must be non-null because its string form becomes the row's uri, the
     * key later used by updateStatus and deleteEntities.
     */
    private DalneTiaSdkNotifyData createEntity(String pkgName, String batchDes, FileStatusParams fileStatusParams, String filePath) {
        DalneTiaSdkNotifyData dalneTiaSdkNotifyData = new DalneTiaSdkNotifyData();
        dalneTiaSdkNotifyData.setPkgName(pkgName);
        dalneTiaSdkNotifyData.setBatchDes(batchDes);
        dalneTiaSdkNotifyData.setUploadStatus(fileStatusParams.uploadStatus);
        dalneTiaSdkNotifyData.setUri(fileStatusParams.fileUri.toString());
        dalneTiaSdkNotifyData.setFilePath(filePath);
        return dalneTiaSdkNotifyData;
    }

    /**
     * Starts a batch holding one file; a null uri becomes Uri.EMPTY and a null status leaves
     * FileStatusParams' own default uploadStatus.
     */
    private FileInfoBatch buildFileInfoBatch(String uri, Integer uploadStatus) {
        FileInfoBatch fileInfoBatch = new FileInfoBatch();
        fileInfoBatch.files = new ArrayList<>();
        FileStatusParams fileStatusParams = new FileStatusParams();
        if (uri != null) {
            fileStatusParams.fileUri = Uri.parse(uri);
        } else {
            fileStatusParams.fileUri = Uri.EMPTY;
        }
        if (uploadStatus != null) {
            fileStatusParams.uploadStatus = uploadStatus;
        }
        fileInfoBatch.files.add(fileStatusParams);
        return fileInfoBatch;
    }

    public static SdkNotifyDbHelper getInstance() {
        // The second null check inside the lock stops two threads that both saw null from creating
        // two helpers.
        if (instance == null) {
            synchronized (SdkNotifyDbHelper.class) {
                if (instance == null) {
                    instance = new SdkNotifyDbHelper();
                }
            }
        }
        return instance;
    }

    /**
     * totalDeleted is a one-element array so the lambda in deleteEntities can add each chunk's
     * count to a shared total; URIs are turned into strings because rows store them that way.
     */
    private void deleteChunk(int[] totalDeleted, List<Uri> chunkList) {
        String[] uris = new String[chunkList.size()];
        for (int i = 0; i < chunkList.size(); i++) {
            uris[i] = chunkList.get(i).toString();
        }
        int deletedCount = dao.deleteByUris(uris);
        totalDeleted[0] += deletedCount;
    }

    public void deleteDirtyData() {
        // Removes every row whose upload status is 2, whatever its package, and only logs the
        // count.
        int sum = dao.deleteByUploadStatus(2);
        CloudLog.warn(TAG, "deleteDirtyData result = " + sum);
    }

    public boolean deleteEntities(List<Uri> uris) {
        if (uris != null && !uris.isEmpty()) {
            try {
                int[] totalDeleted = new int[] {0};
                // The URIs are handed to processInBatches with a chunk size of 500, and every
                // chunk it passes back is deleted and counted.
                BatchListUtils.processInBatches(uris, 500, chunkList -> {
                    deleteChunk(totalDeleted, chunkList);
                });
                // True only if at least one row was removed across all chunks; URIs matching no
                // row give false.
                return totalDeleted[0] > 0;
            } catch (Exception e) {
                // An exception also gives false, even when earlier chunks were already deleted.
                CloudLog.errorWithThrowable(TAG, "deleteEntities error: " + e.getMessage(), e);
                return false;
            }
        } else {
            // Null or empty input is logged and falls through to false.
            CloudLog.error(TAG, "deleteEntity failed uri is empty");
        }
        return false;
    }

    public boolean insertBatches(String pkgName, Map<String, FileInfoBatch> batchMap, List<SDKNotifyManager.FileParams> fileParams) {
        // batchMap must be non-null; it is read directly for the log and the loop.
        CloudLog.warn(TAG, "insertBatch batches :" + batchMap.values().size());
        List<DalneTiaSdkNotifyData> entities = new ArrayList<>();
        for (Map.Entry<String, FileInfoBatch> entry : batchMap.entrySet()) {
            FileInfoBatch fileInfoBatch = entry.getValue();
            for (FileStatusParams fileStatusParams : fileInfoBatch.files) {
                // Stays empty when no FileParams has a matching URI; if several match, the last
                // one wins because the loop does not break.
                String filePath = "";
                for (SDKNotifyManager.FileParams fileParam : fileParams) {
                    if (fileParam.uri.equals(fileStatusParams.fileUri)) {
                        filePath = fileParam.filePath;
                    }
                }
                DalneTiaSdkNotifyData entity = createEntity(pkgName, entry.getKey(), fileStatusParams, filePath);
                entities.add(entity);
            }
        }
        // All rows go to the DAO in one insertAll call, and true is returned whatever it does,
        // unless it throws.
        dao.insertAll(entities);
        return true;
    }

    public Map<String, Map<String, FileInfoBatch>> restoreBatchMap() {
        CloudLog.warn(TAG, "restoreBatchMap start size: " + dao.getCount());
        Map<String, Map<String, FileInfoBatch>> batchMap = new HashMap<>();
        // try-with-resources closes the cursor even when reading a row fails.
        try (Cursor cursor = dao.queryAll()) {
            int pkgNameIndex = cursor.getColumnIndex("pkgName");
            int batchDesIndex = cursor.getColumnIndex("batchDes");
            int uriIndex = cursor.getColumnIndex("uri");
            int statusIndex = cursor.getColumnIndex("uploadStatus");
            while (cursor.moveToNext()) {
                String pkgName = cursor.isNull(pkgNameIndex) ? null : cursor.getString(pkgNameIndex);
                String batchDes = cursor.isNull(batchDesIndex) ? null : cursor.getString(batchDesIndex);
                String uri = cursor.isNull(uriIndex) ? null : cursor.getString(uriIndex);
                Integer uploadStatus = cursor.isNull(statusIndex) ? null : cursor.getInt(statusIndex);
                // HashMap accepts a null key, so rows without a package are grouped under null
                // rather than dropped.
                Map<String, FileInfoBatch> pkgBatch = batchMap.containsKey(pkgName) ? batchMap.get(pkgName) : null;
                if (pkgBatch == null) {
                    pkgBatch = new HashMap<>();
                    batchMap.put(pkgName, pkgBatch);
                }
                // Rows sharing a package and batchDes are appended to one FileInfoBatch in cursor
                // order, and the first such row creates it. For example, rows (p, b1, u1), (p, b1,
                // u2) and (p, b2, u3) yield {p: {b1: [u1, u2], b2: [u3]}}.
                if (pkgBatch.containsKey(batchDes)) {
                    FileInfoBatch fileInfoBatch = pkgBatch.get(batchDes);
                    FileStatusParams fileStatusParams = new FileStatusParams();
                    if (uri != null) {
                        fileStatusParams.fileUri = Uri.parse(uri);
                    } else {
                        fileStatusParams.fileUri = Uri.EMPTY;
                    }
                    if (uploadStatus != null) {
                        fileStatusParams.uploadStatus = uploadStatus;
                    }
                    fileInfoBatch.files.add(fileStatusParams);
                } else {
                    FileInfoBatch fileInfoBatch = buildFileInfoBatch(uri, uploadStatus);
                    pkgBatch.put(batchDes, fileInfoBatch);
                }
            }
        }
        return batchMap;
    }

    /**
     * Reads the same rows as restoreBatchMap but ignores batch and status, giving one FileParams
     * per row with its stored path, and an empty list only for packages that have no rows.
     */
    public Map<String, List<SDKNotifyManager.FileParams>> restoreNotifyMap() {
        CloudLog.warn(TAG, "restoreNotifyMap");
        Map<String, List<SDKNotifyManager.FileParams>> notifyMap = new HashMap<>();
        try (Cursor cursor = dao.queryAll()) {
            int pkgNameIndex = cursor.getColumnIndex("pkgName");
            int uriIndex = cursor.getColumnIndex("uri");
            int filePathIndex = cursor.getColumnIndex("filePath");
            while (cursor.moveToNext()) {
                String pkgName = cursor.isNull(pkgNameIndex) ? null : cursor.getString(pkgNameIndex);
                String uri = cursor.isNull(uriIndex) ? null : cursor.getString(uriIndex);
                String filePath = cursor.isNull(filePathIndex) ? null : cursor.getString(filePathIndex);
                List<SDKNotifyManager.FileParams> notifyList = notifyMap.containsKey(pkgName) ? notifyMap.get(pkgName) : null;
                if (notifyList == null) {
                    notifyList = new ArrayList<>();
                    notifyMap.put(pkgName, notifyList);
                }
                SDKNotifyManager.FileParams fileParams = new SDKNotifyManager.FileParams();
                fileParams.filePath = filePath;
                if (uri != null) {
                    fileParams.uri = Uri.parse(uri);
                } else {
                    // A null stored uri maps to Uri.EMPTY, matching how restoreBatchMap fills
                    // missing URIs.
                    fileParams.uri = Uri.EMPTY;
                }
                notifyList.add(fileParams);
            }
        }
        return notifyMap;
    }

    public boolean updateStatus(Uri uri, int status) {
        CloudLog.debug(TAG, "updateStatus " + status);
        // uri must be non-null; the result is true when at least one row stored under its string
        // form was updated.
        return dao.updateUploadStatus(status, uri.toString()) > 0;
    }
}
