/*
 * Stores SDK file-status notifications in the sdk notify table and rebuilds them into in-memory
 * maps. Each row holds one file: its package name, batch key, upload status, URI string and file
 * path. insertBatch writes rows from a batch map, taking each file's path from the matching notify
 * parameter. restoreBatchMap and restoreNotifyMap read the whole table back, grouped by package.
 * updateStatus and the two delete methods change rows by URI or by package. One lazily created
 * instance shares a single handle from DalneTiaDbManager until dispose, and each operation runs in
 * its own transaction that logs caught exceptions and returns false or a partial result.
 */
package com.nearme.dalnetia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.heytap.sdk.clouddisk.FileStatusParams;
import com.nearme.dalnetia.db.data.DalneTiaSDKNotifyColumns;
import com.nearme.dalnetia.manager.sdknotify.FileInfoBatch;
import com.nearme.dalnetia.manager.sdknotify.SDKNotifyManager;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 存储没处理的sdk notify之后的任务
 */
public class DalneTiaSDKNotifyDbHelper {
    private static final String TAG = "DalneTiaSDKNotifyDbHelper";

    private final Object mOriginDbLock = new Object();
    /**
     * Shared by every method; it is null until the first getDatabase call and again after dispose.
     */
    private SQLiteDatabase mDb;
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile DalneTiaSDKNotifyDbHelper sInstance;

    private DalneTiaSDKNotifyDbHelper() {
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two racing threads from
     * each creating an instance.
     */
    public static DalneTiaSDKNotifyDbHelper getInstance() {
        if (sInstance == null) {
            synchronized (DalneTiaSDKNotifyDbHelper.class) {
                if (sInstance == null) {
                    sInstance = new DalneTiaSDKNotifyDbHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Opens through DalneTiaDbManager once and keeps the handle until dispose. If it stays null,
     * every public method returns false or null.
     */
    private SQLiteDatabase getDatabase() {
        if (mDb == null) {
            mDb = DalneTiaDbManager.getInstance().openDatabase();
        }
        return mDb;
    }

    /**
     * Closes through the manager and clears the handle, so the next operation reopens it; a second
     * call in a row does nothing.
     */
    public void dispose() {
        if (mDb != null) {
            DalneTiaDbManager.getInstance().closeDatabase();
            mDb = null;
        }
    }

    /**
     * Clears and refills the caller's ContentValues so one object serves every row of an insert.
     * It returns null and leaves cv unchanged when statusParams is null, and a null
     * statusParams.uri throws.
     */
    private ContentValues buildDiskListCv(String packageName, String batchDes, FileStatusParams statusParams, String filePath,
                                          @NonNull ContentValues cv) {
        if (statusParams == null) return null;

        cv.clear();
        cv.put(DalneTiaSDKNotifyColumns.PACKAGE_NAME, packageName);
        cv.put(DalneTiaSDKNotifyColumns.BATCH_DES, batchDes);
        cv.put(DalneTiaSDKNotifyColumns.UPLOAD_STATUS, statusParams.uploadStatus);
        cv.put(DalneTiaSDKNotifyColumns.URI, statusParams.uri.toString());
        cv.put(DalneTiaSDKNotifyColumns.FILE_PATH, filePath);

        return cv;
    }

    /**
     * Mutable holder for one row; each restore method reuses a single instance across all cursor
     * rows and copies its fields out per row.
     */
    class SDKNotifyEntity {
        String packageName;
        String batchDes;
        int uploadStatus;
        Uri Uri;
        String path;
    }

    /**
     * 持久化文件分组
     */
    public boolean insertBatch(String packageName, Map<String, FileInfoBatch> fileBatchMap, List<SDKNotifyManager.FileParams> fileParams) {
        Logger.debug(TAG, "insertBatch");
        SQLiteDatabase db = getDatabase();

        // Returns false before any transaction when there is no handle or no batches; fileParams
        // must be non-null because it is scanned for every file.
        if (db == null || CollectionUtil.isEmpty(fileBatchMap)) return false;

        boolean isSuccess = false;
        try {
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            // 写入数据
            for (Map.Entry<String, FileInfoBatch> entry : fileBatchMap.entrySet()) {

                // Writes one row per file, with the batch map key stored as batchDes.
                for (FileStatusParams statusParams :
                        entry.getValue().files) {
                    String filePath = "";
                    // Linear scan per file: when several params share a URI, the last one's path
                    // wins, and with no match the path stays empty.
                    for (SDKNotifyManager.FileParams params :
                            fileParams) {
                        if (params.uri.equals(statusParams.uri)) {
                            filePath = params.filePath;
                        }
                    }
                    buildDiskListCv(packageName, entry.getKey(), statusParams, filePath, cv);
                    // The insert's return value is not checked, so isSuccess only means no
                    // exception was thrown.
                    db.insert(DalneTiaSDKNotifyColumns.TABLE_NAME_SDK_NOTIFY_DATA, null, cv);
                }
            }
            isSuccess = true;
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.error(TAG, String.valueOf(ex));
        } finally {
            // Commits only if setTransactionSuccessful ran, so an exception rolls back every row
            // of this call.
            db.endTransaction();
        }
        return isSuccess;
    }

    /**
     * Fills the passed entity in place from the cursor's current row and returns it; a null cursor
     * returns null and leaves the entity unchanged.
     */
    private SDKNotifyEntity buildEntity(Cursor cursor, SDKNotifyEntity entity) {
        if (cursor == null) return null;

        entity.packageName = cursor.getString(cursor.getColumnIndex(DalneTiaSDKNotifyColumns.PACKAGE_NAME));
        entity.batchDes = cursor.getString(cursor.getColumnIndex(DalneTiaSDKNotifyColumns.BATCH_DES));
        entity.uploadStatus = cursor.getInt(cursor.getColumnIndex(DalneTiaSDKNotifyColumns.UPLOAD_STATUS));

        String uriStr = cursor.getString(cursor.getColumnIndex(DalneTiaSDKNotifyColumns.URI));
        // An empty or null stored URI is still parsed, so entity.Uri is never null for callers.
        if (!TextUtils.isEmpty(uriStr)) {
            entity.Uri = Uri.parse(uriStr);
        } else {
            entity.Uri = Uri.parse("");
        }
        entity.path = cursor.getString(cursor.getColumnIndex(DalneTiaSDKNotifyColumns.FILE_PATH));
        return entity;
    }

    /**
     * 获取分组信息
     */
    public Map<String, Map<String, FileInfoBatch>> restoreBatchMap() {
        Logger.debug(TAG, "restoreBatchMap");
        // Created before the handle check: no handle returns null, but an empty table returns an
        // empty map.
        Map<String, Map<String, FileInfoBatch>> fileBatchMap = new HashMap<>();

        SQLiteDatabase db = getDatabase();
        if (db == null) return null;

        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = db.query(DalneTiaSDKNotifyColumns.TABLE_NAME_SDK_NOTIFY_DATA, null, null,
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                SDKNotifyEntity entity = new SDKNotifyEntity();
                do {
                    buildEntity(cursor, entity);
                    // 组装
                    Map<String, FileInfoBatch> batchMap;
                    // Groups into package, then batchDes, then file list. For example, rows
                    // (pkgA,b1,u1), (pkgA,b1,u2), (pkgA,b2,u3) give {pkgA:{b1:[u1,u2], b2:[u3]}}.
                    if (fileBatchMap.containsKey(entity.packageName)) {
                        batchMap = fileBatchMap.get(entity.packageName);
                    } else {
                        batchMap = new HashMap<>();
                        fileBatchMap.put(entity.packageName, batchMap);
                    }

                    FileInfoBatch fileInfoBatch;
                    if (batchMap.containsKey(entity.batchDes)) {
                        fileInfoBatch = batchMap.get(entity.batchDes);
                        // Only the URI and upload status are restored here; the path column is
                        // read back only by restoreNotifyMap.
                        FileStatusParams fileStatusParams = new FileStatusParams();
                        fileStatusParams.uri = entity.Uri;
                        fileStatusParams.uploadStatus = entity.uploadStatus;
                        fileInfoBatch.files.add(fileStatusParams);
                    } else {
                        fileInfoBatch = new FileInfoBatch();
                        fileInfoBatch.files = new ArrayList<>();
                        FileStatusParams fileStatusParams = new FileStatusParams();
                        fileStatusParams.uri = entity.Uri;
                        fileStatusParams.uploadStatus = entity.uploadStatus;
                        fileInfoBatch.files.add(fileStatusParams);
                        batchMap.put(entity.batchDes, fileInfoBatch);
                    }
                } while (cursor.moveToNext());
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.error(TAG, String.valueOf(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        // If an exception stopped the loop, the map built so far is still returned.
        return fileBatchMap;
    }

    /**
     * 获取通知记录 主要是记录文件的uri和路径信息
     */
    public Map<String, List<SDKNotifyManager.FileParams>> restoreNotifyMap() {
        Logger.debug(TAG, "restoreNotifyMap");
        Map<String, List<SDKNotifyManager.FileParams>> fileParamsMap = new HashMap<>();

        SQLiteDatabase db = getDatabase();
        if (db == null) return null;

        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = db.query(DalneTiaSDKNotifyColumns.TABLE_NAME_SDK_NOTIFY_DATA, null, null,
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                SDKNotifyEntity entity = new SDKNotifyEntity();
                do {
                    buildEntity(cursor, entity);
                    // 组装
                    List<SDKNotifyManager.FileParams> notifyList;
                    // Groups by package only and appends one FileParams per row in cursor order;
                    // batch and status are dropped.
                    if (!fileParamsMap.containsKey(entity.packageName)) {
                        notifyList = new ArrayList<>();
                        fileParamsMap.put(entity.packageName, notifyList);
                    } else {
                        notifyList = fileParamsMap.get(entity.packageName);
                    }
                    SDKNotifyManager.FileParams fileParams = new SDKNotifyManager.FileParams();
                    fileParams.filePath = entity.path;
                    fileParams.uri = entity.Uri;
                    notifyList.add(fileParams);
                } while (cursor.moveToNext());
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.error(TAG, String.valueOf(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        // As in restoreBatchMap, an exception mid-loop still returns the partly filled map.
        return fileParamsMap;
    }

    /**
     * 根据包名删除暂存信息
     */
    public boolean deleteByPackageName(String packageName) {
        Logger.debug(TAG, "deleteByPackageName " + packageName);
        // Null or empty names are rejected before the database is opened.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        SQLiteDatabase db = getDatabase();
        if (db == null) return false;

        // The package name is passed as a bound argument for the placeholder, not joined into the
        // SQL.
        StringBuffer where = new StringBuffer();
        where.append(DalneTiaSDKNotifyColumns.PACKAGE_NAME).append("=?");

        boolean isSuccess = false;
        try {
            db.beginTransaction();
            db.delete(DalneTiaSDKNotifyColumns.TABLE_NAME_SDK_NOTIFY_DATA,
                    where.toString(), new String[]{packageName});
            // True even when no row matched, because the deleted-row count is ignored.
            isSuccess = true;
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.error(TAG, String.valueOf(ex));
        } finally {
            db.endTransaction();
        }
        return isSuccess;
    }

    /**
     * 更新处理状态
     */
    public boolean updateStatus(Uri uri, int status) {
        Logger.debug(TAG, "updateStatus " + status);
        SQLiteDatabase db = getDatabase();
        if (db == null) return false;

        StringBuffer where = new StringBuffer();
        where.append(DalneTiaSDKNotifyColumns.URI)
                .append("=?");
        boolean isSuccess = false;
        // uri must be non-null; toString runs outside the try, so a null uri throws to the caller.
        String[] selectionArgs = new String[]{uri.toString()};
        Cursor cursor = null;

        try {
            db.beginTransaction();
            cursor = db.query(DalneTiaSDKNotifyColumns.TABLE_NAME_SDK_NOTIFY_DATA,
                    null, where.toString(), selectionArgs, null, null, null);
            // The query only checks that at least one row has this URI; with no match nothing is
            // committed and false is returned.
            if (cursor != null && cursor.moveToFirst()) {
                ContentValues cv = new ContentValues();
                cv.put(DalneTiaSDKNotifyColumns.UPLOAD_STATUS, status);
                // Updates every row with this URI, across all packages and batches.
                db.update(DalneTiaSDKNotifyColumns.TABLE_NAME_SDK_NOTIFY_DATA,
                        cv, where.toString(), selectionArgs);
                isSuccess = true;
                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            Logger.error(TAG, String.valueOf(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        return isSuccess;
    }

    public boolean deleteEntities(List<Uri> uris) {
        if (uris == null || uris.isEmpty()) {
            Logger.error(TAG, "deleteEntity failed uri is empty");
            return false;
        }
        SQLiteDatabase db = getDatabase();
        if (db == null) return false;

        // Builds a literal IN list without bind arguments, so each URI is quoted and escaped by
        // sqlEscapeString.
        StringBuilder builder = new StringBuilder();
        builder.append(DalneTiaSDKNotifyColumns.URI).append(" IN (");
        for (Uri uri : uris) {
            builder.append(DatabaseUtils.sqlEscapeString(uri.toString())).append(",");
        }
        // Turns the trailing comma into the closing bracket, so URIs a and b give uri IN
        // ('a','b').
        String where = builder.replace(builder.length() - 1, builder.length(), ")").toString();
        Logger.info(TAG, "deleteEntities SQL = " + where);

        boolean isSuccess = false;
        try {
            db.beginTransaction();

            db.delete(DalneTiaSDKNotifyColumns.TABLE_NAME_SDK_NOTIFY_DATA, where, null);
            // Success is set regardless of how many rows were actually deleted.
            isSuccess = true;
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.error(TAG, String.valueOf(ex));
        } finally {
            db.endTransaction();
        }
        return isSuccess;
    }
}
