/*
 * Keeps a local SQLite copy of the cloud file list in the table cloud_belrafen_data, one row per
 * file or folder, keyed by the string id and grouped by pageId, which holds the parent folder's
 * id. A single shared instance opens the database lazily through DalneTiaDbManager, and dispose
 * releases it. Writes that change a folder's contents also rewrite the parent row's size column,
 * which these methods treat as a count of child items, and raise a dirty flag. Compound operations
 * call the single-row helpers inside their own transaction, so every write commits or rolls back
 * together.
 */
package com.nearme.dalnetia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import json.JsonUtil;
import com.nearme.dalnetia.data.bean.list.CloudFileEntity;

import common.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表的原始数据数据库
 */
public class DalneTiaOriginDbHelper {
    private static final String TAG = "DalneTiaOriginDbHelper";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DalneTiaOriginDbHelper sInstance;
    /**
     * Opened on first use by getDatabase and reset to null by dispose, so the next call reopens it
     * through the manager.
     */
    private SQLiteDatabase mDb;
    private final Object mOriginDbLock = new Object();
    /**
     * Raised by any write that changes a folder row or a folder's item count; isDirty reads it
     * back and setDirty changes it.
     */
    private boolean mIsDirty = false;

    private DalneTiaOriginDbHelper() {
    }

    /**
     * Maps the cursor's current row to an entity; callers must have moved the cursor onto a row
     * first. _id is read back here but buildDiskListCv never writes it, so inserts and updates
     * leave that column to the table.
     */
    private CloudFileEntity buildCloudFileEntity(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        CloudFileEntity cloudFileEntity = new CloudFileEntity();
        // Callers query every column, so each name read here must exist in cloud_belrafen_data.
        cloudFileEntity.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
        cloudFileEntity.setId(cursor.getString(cursor.getColumnIndex("id")));
        cloudFileEntity.setPageId(cursor.getString(cursor.getColumnIndex("pageId")));
        cloudFileEntity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        cloudFileEntity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
        cloudFileEntity.setMask(cursor.getLong(cursor.getColumnIndex("mask")));
        cloudFileEntity.setRoof(cursor.getInt(cursor.getColumnIndex("roof")));
        cloudFileEntity.setFileType(cursor.getInt(cursor.getColumnIndex("fileType")));
        cloudFileEntity.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
        cloudFileEntity.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
        cloudFileEntity.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
        cloudFileEntity.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
        cloudFileEntity.setBucket(cursor.getString(cursor.getColumnIndex("bucket")));
        return cloudFileEntity;
    }

    /**
     * Fills the caller's ContentValues so one instance can be reused across a loop; a null entity
     * returns null and leaves the values from the previous call untouched.
     */
    private ContentValues buildDiskListCv(CloudFileEntity cloudFileEntity, @NonNull ContentValues contentValues) {
        if (cloudFileEntity == null) {
            return null;
        }
        // Clearing first stops values from the previous entity leaking into this row when the
        // object is reused.
        contentValues.clear();
        contentValues.put("id", cloudFileEntity.getId());
        contentValues.put("pageId", cloudFileEntity.getPageId());
        contentValues.put("title", cloudFileEntity.getTitle());
        contentValues.put("size", cloudFileEntity.getSize());
        contentValues.put("mask", cloudFileEntity.getMask());
        contentValues.put("roof", cloudFileEntity.getRoof());
        contentValues.put("fileType", cloudFileEntity.getFileType());
        contentValues.put("createTime", cloudFileEntity.getCreateTime());
        contentValues.put("updateTime", cloudFileEntity.getUpdateTime());
        contentValues.put("md5", cloudFileEntity.getMd5());
        contentValues.put("fileId", cloudFileEntity.getFileId());
        contentValues.put("bucket", cloudFileEntity.getBucket());
        return contentValues;
    }

    /**
     * Not synchronized; the handle stays cached until dispose clears it.
     */
    private SQLiteDatabase getDatabase() {
        if (mDb == null) {
            mDb = DalneTiaDbManager.getInstance().openDatabase();
        }
        return mDb;
    }

    public static DalneTiaOriginDbHelper getInstance() {
        if (sInstance == null) {
            synchronized (DalneTiaOriginDbHelper.class) {
                if (sInstance == null) {
                    sInstance = new DalneTiaOriginDbHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Deletes the given rows, then lowers the parent folder's size by count, which the caller
     * supplies separately from ids.size(). Returns false if the database is unavailable or any
     * step throws.
     */
    public boolean deleteEntitiesByIds(List<String> ids, String parentFid, int count) {
        LogUtil.debug(TAG, " ids.Size() =" + ids.size() + "delete fid =" + ids.toString());
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return false;
        }

        // Each id is quoted by sqlEscapeString, so the list is inlined in the clause rather than
        // bound as arguments.
        StringBuilder sbWhere = new StringBuilder("id IN (");
        for (String id : ids) {
            sbWhere.append(DatabaseUtils.sqlEscapeString(String.valueOf(id))).append(",");
        }
        // Swaps the trailing comma for the closing bracket, e.g. ids [a, b] give id IN ('a','b').
        String where = sbWhere.replace(sbWhere.length() - 1, sbWhere.length(), ")").toString();

        boolean deleteSuccess = false;
        try {
            database.beginTransaction();
            // The parent is read inside the same transaction, so if its update fails the deletion
            // is rolled back too.
            database.delete("cloud_belrafen_data", where, null);
            // 删除一组同parentId的文件，同时更新父id的文件夹
            CloudFileEntity parentEntity = queryById(parentFid);
            // A row whose id is "-1" is never adjusted, and neither is a parent that is not a
            // folder; nothing stops the size from going below zero here, unlike moveEntities.
            if (null != parentEntity && !TextUtils.equals("-1", parentEntity.getId()) && parentEntity.isDir()) {
                parentEntity.setSize(parentEntity.getSize() - count);
                updateOrInsertEntity(parentEntity);
            }
            deleteSuccess = true;
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.error(TAG, String.valueOf(ex));
        } finally {
            database.endTransaction();
        }
        return deleteSuccess;
    }

    /**
     * Removes every child row of one folder; also called inside refreshEntities' transaction,
     * where its own transaction nests in the outer one.
     */
    public boolean deleteEntitiesByPageId(String pageId) {
        LogUtil.debug(TAG, String.format("delete pageId = %s", pageId));
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return false;
        }

        String[] whereArgs = {pageId};
        boolean deleteSuccess = false;
        try {
            database.beginTransaction();
            database.delete("cloud_belrafen_data", "pageId=?", whereArgs);
            deleteSuccess = true;
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.error(TAG, String.valueOf(ex));
        } finally {
            database.endTransaction();
        }
        return deleteSuccess;
    }

    /**
     * Only releases the handle when this helper opened it; the manager decides whether the
     * underlying database actually closes.
     */
    public void dispose() {
        if (this.mDb != null) {
            DalneTiaDbManager.getInstance().closeDatabase();
            this.mDb = null;
        }
    }

    /**
     * Inserts every entity in one transaction, so either all rows land or none do. An empty list
     * returns false before any transaction starts.
     */
    public boolean insertEntityList(@NonNull List<CloudFileEntity> cloudFileList) {
        LogUtil.debug(TAG, String.format("insert entities = %s", JsonUtil.toJson(cloudFileList)));
        SQLiteDatabase database = getDatabase();
        if (database == null || CollectionUtil.isEmpty(cloudFileList)) {
            return false;
        }
        boolean insertSuccess = false;
        try {
            database.beginTransaction();
            // One ContentValues is reused for all rows; buildDiskListCv clears it before each
            // fill.
            ContentValues contentValues = new ContentValues();
            for (CloudFileEntity entity : cloudFileList) {
                buildDiskListCv(entity, contentValues);
                // insert reports a failed row by returning -1 rather than throwing, so the success
                // flag only shows that no exception escaped.
                database.insert("cloud_belrafen_data", null, contentValues);
            }
            insertSuccess = true;
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.error(TAG, String.valueOf(ex));
        } finally {
            database.endTransaction();
        }
        return insertSuccess;
    }

    /**
     * Builds the values before opening the transaction; called from updateOrInsertEntity, where
     * this transaction nests in the caller's.
     */
    public boolean insertSingleEntity(@NonNull CloudFileEntity entity) {
        LogUtil.debug(TAG, String.format("insert entity = %s", JsonUtil.toJson(entity)));
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return false;
        }
        boolean insertSuccess = false;
        try {
            ContentValues contentValues = new ContentValues();
            buildDiskListCv(entity, contentValues);
            database.beginTransaction();
            database.insert("cloud_belrafen_data", null, contentValues);
            insertSuccess = true;
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.error(TAG, String.valueOf(ex));
        } finally {
            database.endTransaction();
        }
        return insertSuccess;
    }

    public boolean isDirty() {
        return mIsDirty;
    }

    // 将移动的文件和文件夹写入原始数据库
    public boolean moveEntities(@NonNull List<CloudFileEntity> cloudFileList, String originPageId, String targetPageId) {
        // Rewrites each moved row with the entity's current values, including its new pageId, then
        // moves the item count from the origin folder to the target folder. Ids with no row are
        // logged and skipped.
        LogUtil.debug(TAG, String.format("updateOrInsertEntity entities = %s", JsonUtil.toJson(cloudFileList)));
        SQLiteDatabase database = getDatabase();
        if (database == null || CollectionUtil.isEmpty(cloudFileList)) {
            return false;
        }
        boolean updateSuccess = false;
        Cursor cursor = null;
        try {
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            for (CloudFileEntity entity : cloudFileList) {
                // Each entity's row is looked up first so only existing ids are updated; nothing
                // is inserted for unknown ids.
                String whereArgs[] = {String.valueOf(entity.getId())};
                cursor = database.query("cloud_belrafen_data", null, "id=?", whereArgs, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // cv赋值
                    buildDiskListCv(entity, contentValues);
                    // Only moving a folder marks the list dirty here; the parent size updates
                    // below set it as well.
                    if (entity.isDir()) {
                        setDirty(true);
                    }
                    database.update("cloud_belrafen_data", contentValues, "id=?", whereArgs);
                } else {
                    LogUtil.error(TAG, "moveEntities non exist id = " + entity.getId());
                }
                // Closed on each pass because the next iteration replaces the reference; the
                // finally block only covers the cursor open when an exception breaks the loop.
                if (cursor != null) {
                    cursor.close();
                }
            }
            // 移动完成，更新旧父id和新父id下文件夹的大小
            int moveCount = cloudFileList.size();
            // 更新原父id文件夹：大小减去该次操作移动的文件数和文件夹数
            CloudFileEntity originParentEntity = queryById(originPageId);
            if (null != originParentEntity && !TextUtils.equals("-1", originParentEntity.getId()) && originParentEntity.isDir()) {
                // The count is the list size, including ids that were skipped. Clamped at zero:
                // origin size 2 with 3 moved gives 0, not -1.
                long afterSize = originParentEntity.getSize() - moveCount;
                updateSizeById(originPageId, afterSize < 0 ? 0 : afterSize);
            }
            // 更新目标id文件夹：大小加上该次操作移动的文件数和文件夹数
            CloudFileEntity targetParentEntity = queryById(targetPageId);
            if (null != targetParentEntity && !TextUtils.equals("-1", targetParentEntity.getId()) && targetParentEntity.isDir()) {
                // Target size 5 with 3 moved becomes 8; no upper bound is applied.
                long afterSize = targetParentEntity.getSize() + moveCount;
                updateSizeById(targetPageId, afterSize);
            }
            updateSuccess = true;
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.error(TAG, String.valueOf(ex));
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            database.endTransaction();
        }
        return updateSuccess;
    }

    /**
     * Returns the first matching row only, or null if none matches, the database is unavailable or
     * the query throws.
     */
    public CloudFileEntity queryById(@NonNull String id) {
        LogUtil.debug(TAG, String.format("queryById id = %s", id));
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return null;
        }

        String whereArgs[] = {id};
        Cursor cursor = null;
        try {
            cursor = database.query("cloud_belrafen_data", null, "id=?", whereArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return buildCloudFileEntity(cursor);
            }
        } catch (Exception ex) {
            LogUtil.error(TAG, String.valueOf(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Never returns null: an empty id list, a missing database or an error each yield a list,
     * possibly empty or partial.
     */
    @NonNull
    public List<CloudFileEntity> queryByIds(List<String> ids) {
        List<CloudFileEntity> cloudFileList = new ArrayList();
        SQLiteDatabase database = getDatabase();
        if (CollectionUtil.isEmpty(ids) || database == null) {
            return cloudFileList;
        }

        Cursor cursor = null;
        try {
            StringBuilder sbWhere = new StringBuilder("id IN (");
            for (String id : ids) {
                sbWhere.append(DatabaseUtils.sqlEscapeString(String.valueOf(id))).append(",");
            }
            String where = sbWhere.replace(sbWhere.length() - 1, sbWhere.length(), ")").toString();

            // Newest updateTime first, matching the order used by queryByPageId.
            cursor = database.query("cloud_belrafen_data", null, where, null, null, null, "updateTime desc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CloudFileEntity cloudFile = buildCloudFileEntity(cursor);
                    cloudFileList.add(cloudFile);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // 查询失败时返回已读取的部分
            LogUtil.error(TAG, String.valueOf(ex));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return cloudFileList;
    }

    /**
     * Lists one folder's children, newest updateTime first; returns an empty list rather than null
     * on any failure.
     */
    public List<CloudFileEntity> queryByPageId(@NonNull String pageId) {
        LogUtil.debug(TAG, String.format("queryEntityById pageId = %s", pageId));
        List<CloudFileEntity> cloudFileList = new ArrayList<>();
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return cloudFileList;
        }

        String[] whereArgs = {pageId};
        Cursor cursor = null;
        try {
            cursor = database.query("cloud_belrafen_data", null, "pageId=?", whereArgs, null, null, "updateTime desc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CloudFileEntity fileEntity = buildCloudFileEntity(cursor);
                    cloudFileList.add(fileEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            LogUtil.error(TAG, String.valueOf(ex));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return cloudFileList;
    }

    /**
     * Replaces a folder's children with the given list and sets the folder's size to the list
     * length, all in one outer transaction. The nested calls each open their own transaction, and
     * any of them ending without success rolls back the whole refresh.
     */
    public boolean refreshEntities(String pageId, @NonNull List<CloudFileEntity> list) {
        LogUtil.debug(TAG, "refreshEntities pageId = " + pageId + ", entities = " + JsonUtil.toJson(list));
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return false;
        }
        boolean refreshSuccess = false;
        try {
            database.beginTransaction();
            // 先删除相同父id下的item
            boolean deleteSuccess = deleteEntitiesByPageId(pageId);
            // With an empty list, insertEntityList returns false before opening a transaction, so
            // the delete and a size of 0 still commit while the method returns false.
            if (deleteSuccess) {
                refreshSuccess = insertEntityList(list);
                updateSizeById(pageId, list.size());
            }
            // Marked successful even when the delete reports failure; in that case the failed
            // nested transaction still causes the rollback.
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.error(TAG, String.valueOf(ex));
        } finally {
            database.endTransaction();
        }
        return refreshSuccess;
    }

    /**
     * Plain field write with no synchronization; isDirty reads the same field.
     */
    public void setDirty(boolean dirty) {
        LogUtil.debug(TAG, "set dirty : " + dirty);
        this.mIsDirty = dirty;
    }

    /**
     * Updates the row if its id exists, otherwise inserts it and adds one to the parent folder's
     * size. A null entity or missing database returns false.
     */
    public boolean updateOrInsertEntity(CloudFileEntity fileEntity) {
        LogUtil.debug(TAG, String.format("updateOrInsertEntity entity = %s", JsonUtil.toJson(fileEntity)));
        SQLiteDatabase database = getDatabase();
        if (database == null || fileEntity == null) {
            return false;
        }
        boolean updateSuccess = false;
        Cursor cursor = null;
        try {
            database.beginTransaction();

            // The existence check and the write share one transaction, so no other write through
            // this handle can slip in between them.
            String whereArgs[] = {fileEntity.getId()};
            cursor = database.query("cloud_belrafen_data", null, "id=?", whereArgs, null, null, null);
            // On update, only a folder entity marks the list dirty; the parent's size is left
            // unchanged because the item count has not grown.
            if (cursor != null && cursor.moveToFirst()) {
                ContentValues contentValues = new ContentValues();
                // 赋值
                buildDiskListCv(fileEntity, contentValues);
                if (fileEntity.isDir()) {
                    setDirty(true);
                }
                database.update("cloud_belrafen_data", contentValues, "id=?", whereArgs);
            } else {
                // The parent is found through the new row's pageId, which holds the parent's id.
                insertSingleEntity(fileEntity);
                // 因为只插入了一个文件，所以只需要更新其父文件夹的 Items
                CloudFileEntity parentEntity = queryById(fileEntity.getPageId());
                if (null != parentEntity && !TextUtils.equals("-1", parentEntity.getId()) && parentEntity.isDir()) {
                    // 插入了新文件，标记为Dirty
                    setDirty(true);
                    // Writes the parent's stored size plus one, e.g. 4 becomes 5.
                    updateSizeById(parentEntity.getId(), parentEntity.getSize() + 1);
                }
            }
            updateSuccess = true;
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.error(TAG, String.valueOf(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }
        return updateSuccess;
    }

    /**
     * Overwrites the size column of one row with an absolute value; callers compute the new count
     * themselves.
     */
    public boolean updateSizeById(@NonNull String fid, long size) {
        LogUtil.debug(TAG, "updateSizeById id = " + fid);
        // The id "-1" is refused before the database is opened, matching the skips in the callers.
        if ("-1".equals(fid)) {
            return false;
        }
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return false;
        }
        boolean updateSuccess = false;
        String whereArgs[] = {fid};
        ContentValues contentValues = new ContentValues();
        contentValues.put("size", size);
        try {
            database.beginTransaction();
            // The dirty flag is raised even if no row has this id, since the number of rows
            // updated is not checked.
            database.update("cloud_belrafen_data", contentValues, "id=?", whereArgs);
            // 大小变动，列表有更新，将Dirty置为true
            setDirty(true);
            updateSuccess = true;
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.error(TAG, String.valueOf(ex));
        } finally {
            database.endTransaction();
        }
        return updateSuccess;
    }

}
