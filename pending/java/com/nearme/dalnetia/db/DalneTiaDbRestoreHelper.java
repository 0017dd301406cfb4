/*
 * Reads and writes cloud_belrafen_restore_data rows as CloudFileEntity objects, using a connection
 * borrowed lazily from the DalneTiaDbManager singleton. The first call that needs the database
 * takes one reference via openDatabase() and caches it in mDb. dispose() hands that reference back
 * and clears the cache, so the next call opens again. Entities become ContentValues for inserts
 * and are rebuilt from cursor columns by name for queries. Each write runs in its own transaction
 * and reports success as a boolean, and queries return the newest rows first by updateTime, with a
 * page query putting directories ahead of files.
 */
package com.nearme.dalnetia.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.nearme.dalnetia.data.bean.list.CloudFileEntity;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 云盘的读写操作
 */
public class DalneTiaDbRestoreHelper {
    private static final String TAG = "DalneTiaDbRestoreHelper";

    /**
     * Holds one count in DalneTiaDbManager's open counter. Null means no count is held, either
     * before first use or after dispose().
     */
    private SQLiteDatabase mDb;

    private final Object CLOUD_DISK_LIST_DBLOCK = new Object();
    private final Object CLOUD_DISK_TRANSFER_DBLOCK = new Object();

    @SuppressLint("StaticFieldLeak")
    private static volatile DalneTiaDbRestoreHelper sInstance = null;

    /**
     * Uses double-checked locking over the volatile sInstance. The private constructor opens
     * nothing, so creating the singleton has no database side effect.
     */
    public static DalneTiaDbRestoreHelper getInstance() {
        if (null == sInstance) {
            synchronized (DalneTiaDbRestoreHelper.class) {
                if (null == sInstance) {
                    sInstance = new DalneTiaDbRestoreHelper();
                }
            }
        }
        return sInstance;
    }

    private DalneTiaDbRestoreHelper() {
    }

    /**
     * Columns are read by name, so this must match the cloud_belrafen_restore_data column names,
     * including lowercase deletetime and remaindays.
     */
    private CloudFileEntity buildCloudFileEntity(Cursor cursor) {
        if (null == cursor) {
            return null;
        }

        CloudFileEntity cloudFileEntity = new CloudFileEntity();
        cloudFileEntity.setId(cursor.getString(cursor.getColumnIndex("id")));
        cloudFileEntity.setPageId(cursor.getString(cursor.getColumnIndex("pageId")));
        cloudFileEntity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        cloudFileEntity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
        cloudFileEntity.setFileType(cursor.getInt(cursor.getColumnIndex("fileType")));
        cloudFileEntity.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
        cloudFileEntity.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
        cloudFileEntity.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
        cloudFileEntity.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
        cloudFileEntity.setBucket(cursor.getString(cursor.getColumnIndex("bucket")));
        // Cursor.getLong returns 0 for a NULL column, so a row stored without a delete time reads
        // back as 0.
        cloudFileEntity.setDeleteTime(cursor.getLong(cursor.getColumnIndex("deletetime")));
        cloudFileEntity.setRemainDays(cursor.getString(cursor.getColumnIndex("remaindays")));
        return cloudFileEntity;
    }

    private ContentValues buildDiskListCv(CloudFileEntity entity) {
        if (entity == null) {
            return null;
        }
        // _id is left out so SQLite assigns it through AUTOINCREMENT. The table has no uniqueness
        // on id, so inserting an entity whose id is already stored adds a second row.
        ContentValues cv = new ContentValues();
        cv.put("id", entity.getId());
        cv.put("pageId", entity.getPageId());
        cv.put("title", entity.getTitle());
        cv.put("size", entity.getSize());
        cv.put("fileType", entity.getFileType());
        cv.put("createTime", entity.getCreateTime());
        cv.put("updateTime", entity.getUpdateTime());
        cv.put("md5", entity.getMd5());
        cv.put("fileId", entity.getFileId());
        cv.put("deletetime", entity.getDeleteTime());
        cv.put("remaindays", entity.getRemainDays());
        cv.put("bucket", entity.getBucket());
        return cv;
    }

    /**
     * Builds one placeholder per value. For count 3 the loop gives "id IN (?,?,?," and the
     * trailing comma is replaced with ")", producing "id IN (?,?,?)".
     */
    private static String buildIdInClause(int count) {
        StringBuilder builder = new StringBuilder("id IN (");
        for (int i = 0; i < count; i++) {
            builder.append("?,");
        }
        return builder.replace(builder.length() - 1, builder.length(), ")").toString();
    }

    /**
     * Opens only when nothing is cached, so repeated calls take a single reference from the
     * manager. A null result (permission refused) is not cached, so the next call tries again.
     */
    private SQLiteDatabase getDatabase() {
        if (mDb == null) {
            mDb = DalneTiaDbManager.getInstance().openDatabase();
        }
        return mDb;
    }

    public boolean deleteEntities(List<String> ids) {
        Logger.d(TAG, String.format("delete fid = %s", String.valueOf(ids)));
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        // ids.size() runs before the try, so a null list throws out of this method instead of
        // returning false.
        String where = buildIdInClause(ids.size());
        String[] whereArgs = ids.toArray(new String[0]);

        boolean ret = false;
        try {
            db.beginTransaction();
            // The deleted-row count is not checked, so true means the transaction committed even
            // if no id matched. An exception skips setTransactionSuccessful, so endTransaction
            // rolls back and false is returned.
            db.delete("cloud_belrafen_restore_data", where, whereArgs);
            ret = true;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            db.endTransaction();
        }

        return ret;
    }

    public boolean deleteEntitiesByPageId(String pageId) {
        Logger.d(TAG, String.format("delete pageId = %s", pageId));
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        String where = "pageId=?";
        String[] whereArgs = new String[]{pageId};
        boolean ret = false;
        try {
            db.beginTransaction();
            // Removes every row of the page, directories and files alike.
            db.delete("cloud_belrafen_restore_data", where, whereArgs);
            ret = true;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            db.endTransaction();
        }

        return ret;
    }

    /**
     * Releases the single reference taken by getDatabase(). The connection actually closes only if
     * no other caller of DalneTiaDbManager still holds one.
     */
    public void dispose() {
        if (null != mDb) {
            DalneTiaDbManager.getInstance().closeDatabase();
            mDb = null;
        }
    }

    public boolean insertEntities(@NonNull List<CloudFileEntity> entities) {
        Logger.d(TAG, String.format("insert entities = %s", JsonUtils.toJson(entities)));
        SQLiteDatabase db = getDatabase();
        // An empty list returns false before any transaction starts.
        if (db == null || CollectionUtil.isEmpty(entities)) {
            return false;
        }

        boolean ret = false;
        try {
            // One transaction covers the whole list, so all rows commit together. insert() reports
            // a failed row as -1 rather than throwing, and that value is not read, so true
            // reflects the commit rather than each row.
            db.beginTransaction();
            for (CloudFileEntity entity : entities) {
                db.insert("cloud_belrafen_restore_data", null, buildDiskListCv(entity));
            }
            ret = true;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            db.endTransaction();
        }

        return ret;
    }

    public boolean insertEntity(@NonNull CloudFileEntity entity) {
        Logger.d(TAG, String.format("insert entity = %s", JsonUtils.toJson(entity)));

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }

        boolean ret = false;
        try {
            ContentValues cv = buildDiskListCv(entity);
            db.beginTransaction();
            // A single-row transaction. As in insertEntities, the -1 failure value of insert() is
            // not checked.
            db.insert("cloud_belrafen_restore_data", null, cv);
            ret = true;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    @NonNull
    public List<CloudFileEntity> queryByIds(List<String> fileIds){
        final List<CloudFileEntity> entities = new ArrayList<>();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return entities;
        }
        Cursor cursor = null;
        try {

            // Built inside the try, so a null fileIds list is caught by the catch and an empty
            // list is returned.
            String selection = buildIdInClause(fileIds.size());
            String[] selectionArgs = fileIds.toArray(new String[0]);
            cursor = db.query("cloud_belrafen_restore_data",
                    null,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    "updateTime desc");
            // moveToFirst() is false on an empty result, which leaves the list empty. Otherwise
            // rows are appended in updateTime-descending order.
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    entities.add(buildCloudFileEntity(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Ignored; the entities read so far are returned
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return entities;
    }

    public List<CloudFileEntity> queryByPageId(@NonNull String pageId) {

        Logger.d(TAG, String.format("queryEntityById pageId = %s", pageId));
        List<CloudFileEntity> result = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            String where = "pageId=?";
            CloudFileEntity entity;
            String[] whereArgs = new String[]{pageId};
            cursor = db.query("cloud_belrafen_restore_data",
                    null,
                    where,
                    whereArgs,
                    null,
                    null,
                    "updateTime desc");
            if (null != cursor && cursor.moveToFirst()) {
                // Directories and files are collected separately, each keeping
                // updateTime-descending order, and the directories are then put in front. For
                // example, rows [fileA, dirB, fileC, dirD] come back as [dirB, dirD, fileA,
                // fileC].
                List<CloudFileEntity> dirEntities = new ArrayList<>();
                do {
                    entity = buildCloudFileEntity(cursor);
                    if (entity.isDir()) {
                        dirEntities.add(entity);
                    } else {
                        result.add(entity);
                    }
                } while (cursor.moveToNext());
                // Runs only after the loop finishes. If a row fails partway, the catch leaves a
                // result holding only the files read so far, with none of the directories.
                result.addAll(0, dirEntities);
            }
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }
}
