/*
 * Stores, looks up and changes the upload, download and link-backup tasks kept in the SQLite table
 * cloud_belrafen_transfer, as a process-wide singleton reached through getInstance. The database
 * handle is opened lazily through DalneTiaDbManager, cached in mDb and shared by every method
 * until dispose closes it. Most updates follow one pattern: begin a transaction, query the target
 * row with a selection, write ContentValues under that same selection, and call
 * setTransactionSuccessful only when the row was found, with endTransaction in finally so a
 * missing row or an exception commits nothing. Reads are built with QueryStatement and
 * SqlExpression, and rows become CloudFileTransEntity objects through the nested
 * TransferModelFactory, which also turns entities back into column values for inserts. Download
 * insertion also renames local duplicates on disk, and several failure updates report the local
 * path to SDKNotifyManager after the transaction ends.
 */
package com.nearme.dalnetia.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.framework.io.api.IOTransferType;
import com.cloud.framework.io.api.StopActionType;
import com.nearme.dalnetia.data.bean.LinkBackupData;
import com.nearme.dalnetia.data.bean.RestoreNotify;
import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;
import com.nearme.dalnetia.db.sqlhelp.DatabaseActions;
import com.nearme.dalnetia.db.sqlhelp.IModelFactory;
import com.nearme.dalnetia.db.sqlhelp.QueryStatement;
import com.nearme.dalnetia.db.sqlhelp.SqlExpression;
import com.nearme.dalnetia.manager.common.DalneTiaManager;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;
import com.nearme.dalnetia.manager.common.MD5CheckFileManager;
import com.nearme.dalnetia.manager.sdknotify.SDKNotifyManager;
import com.nearme.clouddisk.manager.transfer.CloudTransferManager;
import com.nearme.dalnetia.module.filemanager.common.FileUtils;
import com.nearme.dalnetia.module.filemanager.common.FileWrapper;
import com.nearme.dalnetia.util.DalneTiaUtil;

import logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class DalneTiaTransferManagerDbHelper {
    /**
     * 插入状态
     */
    public interface InsertState {
        /**
         * Returned by InsertDownDatas and insertCollectData when getDatabase yields null or an
         * exception aborts the batch; insertCollectData also returns it when nothing was inserted
         * and its last duplicate check found no existing row.
         */
        int ERROR = -1;
        /**
         * InsertDownDatas starts from this value and keeps it only when no entity was a repeat or
         * a local match; insertCollectData returns it when at least one row was inserted and the
         * last entity checked was not a duplicate.
         */
        int SUCCESS = 0;
        int ALREADY = 1;    // 表示有重复
        int PART_SUCCESS = 2;    // 表示有重复,并且有成功的数据
    }

    private static final String TAG = "DalneTiaTransferManagerDbHelper";
    /**
     * Stateless mapper shared by the load and insert paths here; it turns cursor rows into
     * CloudFileTransEntity objects and entities into ContentValues, so any new column has to be
     * added to both of its methods.
     */
    private static final TransferModelFactory transferModelFactory = new TransferModelFactory();

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-constructed helper.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile DalneTiaTransferManagerDbHelper sInstance;

    /**
     * Cached handle: null before the first getDatabase call and again after dispose, at which
     * point the next getDatabase opens a fresh one.
     */
    private SQLiteDatabase mDb;

    /**
     * Private so getInstance is the only way to create the helper and the cached handle is shared.
     */
    private DalneTiaTransferManagerDbHelper() {
    }

    /**
     * Copies the file at the entity's current localPath under the download root to the path
     * getNewName builds from the entity's title. InsertDownDatas calls it before setNewLocalPath,
     * so localPath still names the original file while title already holds the renamed one:
     * localPath "Download/a.jpg" with title "a(1).jpg" copies ROOT/Download/a.jpg to
     * ROOT/Download/a(1).jpg. An IOException is only logged, so the caller goes on to store the
     * entity with its finished status even if no copy was made.
     */
    private void copyLocalFile(CloudFileTransEntity cloudFileTransEntity) {
        String src = DalneTiaSettingManager.getInstance().CLOUD_DRIVE_DOWNLOAD_ROOT_PATH + cloudFileTransEntity.getLocalPath();

        File source = new File(src);

        String newPath = getNewName(cloudFileTransEntity);

        File targetFile = new File(newPath);
        try {
            FileUtils.copy(source, targetFile);
        } catch (IOException e) {
            Logger.e(TAG, "copyLocalFile failed : " + e.getMessage());
        }
    }

    /**
     * Opens the database on first use and reuses the handle after that; a null result is cached as
     * null, so callers check for null and the next call tries to open it again.
     */
    private SQLiteDatabase getDatabase() {
        if (mDb == null) {
            mDb = DalneTiaDbManager.getInstance().openDatabase();
        }
        return mDb;
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids taking the class lock once the
     * instance exists, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static DalneTiaTransferManagerDbHelper getInstance() {
        if (sInstance == null) {
            synchronized (DalneTiaTransferManagerDbHelper.class) {
                if (sInstance == null) {
                    sInstance = new DalneTiaTransferManagerDbHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取本地重复文件重命名后的的文件路径,例：下载/重复文件(1).jpg
     */
    private String getNewName(CloudFileTransEntity cloudFileTransEntity) {
        String[] path1 = cloudFileTransEntity.getLocalPath().split("/");
        path1[path1.length - 1] = cloudFileTransEntity.getTitle();
        StringBuilder stringBuilder1 = new StringBuilder();
        stringBuilder1.append(DalneTiaSettingManager.getInstance().CLOUD_DRIVE_DOWNLOAD_ROOT_PATH);
        stringBuilder1.append(path1[0]);
        for (int i = 1; i < path1.length; i++) {
            stringBuilder1.append("/");
            stringBuilder1.append(path1[i]);
        }
        return stringBuilder1.toString();
    }

    /**
     * Builds the same absolute path as getNewName from the entity's current title and asks
     * FileWrapper whether it exists. The rename loop in InsertDownDatas changes the title before
     * each call, so every call tests the next candidate name.
     */
    private boolean isFileNameExist(CloudFileTransEntity cloudFileTransEntity) {
        String[] path1 = cloudFileTransEntity.getLocalPath().split("/");
        path1[path1.length - 1] = cloudFileTransEntity.getTitle();
        StringBuilder stringBuilder1 = new StringBuilder();
        stringBuilder1.append(path1[0]);
        for (int i = 1; i < path1.length; i++) {
            stringBuilder1.append("/");
            stringBuilder1.append(path1[i]);
        }
        String newName = DalneTiaSettingManager.getInstance().CLOUD_DRIVE_DOWNLOAD_ROOT_PATH + stringBuilder1.toString();
        FileWrapper fileWrapper = new FileWrapper(newName);
        return fileWrapper.exists();
    }

    /**
     * 重命名后的下载文件路径
     */
    private void setNewLocalPath(CloudFileTransEntity cloudFileTransEntity) {
        String[] path1 = cloudFileTransEntity.getLocalPath().split("/");
        path1[path1.length - 1] = cloudFileTransEntity.getTitle();
        StringBuilder stringBuilder1 = new StringBuilder();
        stringBuilder1.append(path1[0]);
        for (int i = 1; i < path1.length; i++) {
            stringBuilder1.append("/");
            stringBuilder1.append(path1[i]);
        }
        cloudFileTransEntity.setLocalPath(stringBuilder1.toString());
    }

    /**
     * 通过id更新状态
     *
     * @param transferType 任务类型，1为下载，0为备份
     */
    private boolean updateStatusById(String id, String fileId, int status, int transferType, String applyId) {
        Logger.d(TAG, "updateStatusByID _id =" + id);
        Logger.d(TAG, "updateStatusByID status =" + status);
        Logger.d(TAG, "updateStatusByID transferType =" + transferType);

        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return false;
        }

        String statusKey = "transferStatus";

        Cursor cursor = null;

        boolean success = false;
        try {
            // The existence check and the update run in one transaction so the row cannot be
            // removed between the query and the write.
            database.beginTransaction();
            String selection = "_id= ? AND transferType=?";
            String[] selectionArgs = new String[] { id, String.valueOf(transferType) };

            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection,
                    selectionArgs,
                    null, null, null);
            // When no row matches, setTransactionSuccessful is never called and endTransaction
            // commits nothing.
            if (cursor != null && cursor.moveToFirst()) {
                ContentValues value = new ContentValues();
                value.put(statusKey, status);
                if (fileId != null) {
                    value.put("fileId", fileId);
                }

                value.put("applyId", applyId);

                database.update("cloud_belrafen_transfer",
                        value,
                        selection,
                        selectionArgs);
                success = true;
                database.setTransactionSuccessful();
            } else {
                success = false;
            }
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.endTransaction();
        }

        return success;
    }

    /**
     * Inserts a batch of download tasks in one transaction. For each entity it skips exact repeats
     * of unfinished downloads, renames the title until no local file has that name, handles files
     * that already exist locally and match the cloud copy, rewrites localPath to the final name
     * and inserts the row. Returns InsertState.SUCCESS when every entity was inserted normally, -2
     * (not one of the InsertState constants) once any entity was skipped or matched a local file,
     * and InsertState.ERROR when the database is missing or an exception aborted the batch.
     */
    public int InsertDownDatas(List<CloudFileTransEntity> list) {
        Logger.d(TAG, "InsertDatas   " + list.size());
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return InsertState.ERROR;
        }
        int insertState = InsertState.SUCCESS;
        try {
            database.beginTransaction();
            for (CloudFileTransEntity entity : list) {
                // Counts rows with the same fileId, md5 and localPath whose transferType is 1 and
                // whose transferStatus is below 10; any such row means an unfinished copy of this
                // download is already queued.
                long count = DatabaseUtils.queryNumEntries(database,
                        "cloud_belrafen_transfer",
                        "fileId = ? AND md5 = ? AND transferType = ? AND localPath = ? AND transferStatus < ?",
                        new String[] { entity.getFileId(), entity.getMd5(), String.valueOf(1), entity.getLocalPath(), String.valueOf(10) });
                if (count > 0) {// 已存在相同的未完成任务，忽略
                    // Once set to -2 the value is never reset, so later entities in the same batch
                    // that insert normally still leave -2 as the result.
                    insertState = -2;
                    Logger.d(TAG, "repeat ignored, item = " + entity.getTitle());
                    continue;
                }
                // Splits the title at each dot so the counter can go between the base name and the
                // last extension. Example: "a.b.jpg" gives prefix "a.b" and suffix "jpg"; "readme"
                // gives prefix "readme" and an empty suffix, so renamed copies become "readme(1)"
                // with no dot.
                String[] pathArray = entity.getTitle().split("\\.");
                String prefix = pathArray[0];
                if (pathArray.length > 2) {
                    for (int i = 1; i < pathArray.length - 1; i++) {
                        prefix = prefix + "." + pathArray[i];
                    }
                }
                String suffix = "";
                if (pathArray.length >= 2) {
                    suffix = pathArray[pathArray.length - 1];
                }

                // Tries at most 1000 numbered names. Each pass rebuilds the name from prefix and
                // suffix, so numbers never pile up: if "a.jpg" and "a(1).jpg" exist but "a(2).jpg"
                // does not, the title ends as "a(2).jpg". If the counter reaches 1000 the loop
                // stops with "a(1000).jpg" without checking whether that file exists.
                int fileSuffix = 0;
                int maxNum = 1000;
                boolean isOverseas = false;

                while (fileSuffix < maxNum && isFileNameExist(entity)) {
                    fileSuffix++;
                    String name = prefix + "(" + fileSuffix + ")";

                    if (!TextUtils.isEmpty(suffix)) {
                        name = name + "." + suffix;
                    }
                    entity.setTitle(name);
                    isOverseas = true;
                }//循环结束后会有标识判断是否是重复文件重命名

                if (MD5CheckFileManager.isSameFileLocalAndCloud(entity)) {//如果文件已经存在,更新任务状态
                    // Checks whether free storage minus the file size leaves 52428800 bytes (50 ×
                    // 1024 × 1024) or less. Example: 60,000,000 bytes free and a 10,000,000-byte
                    // file leave 50,000,000, which is below the limit, so the task is stored with
                    // status 4 and failReason 3 and the download listener is refreshed with 200;
                    // otherwise the task is stored with status 10, the local file is copied and a
                    // RestoreNotify is posted. Either way the entity is still inserted below and
                    // the result becomes -2.
                    if (DalneTiaUtil.getAvailStorage() - entity.getSize() <= 52428800L) {
                        entity.setTransferStatus(4);
                        entity.setFailReason(3);
                        entity.setUpdateTime(System.currentTimeMillis());
                        if (CloudTransferManager.getInstance().getDownListener() != null) {
                            CloudTransferManager.getInstance().getDownListener().onRefreshData(200);
                        }
                    } else {
                        entity.setTransferStatus(10);
                        entity.setUpdateTime(System.currentTimeMillis());
                        copyLocalFile(entity);
                        EventBus.getDefault().post(new RestoreNotify(true));
                    }
                    insertState = -2;
                }

                // When an entity that already carries a row _id was renamed, that row's title is
                // updated as well. extractFromModel writes no _id column, so insertSingleEntity
                // below still adds a separate new row.
                if (entity.get_id() > 0 && isOverseas) {
                    //更新重命名后的文件名称
                    updateCollectTitle(String.valueOf(entity.get_id()), entity.getTitle());
                }
                entity.setCreateTime(System.currentTimeMillis());
                // Must run after copyLocalFile, which still needs the original localPath; from
                // here on localPath carries the final title.
                setNewLocalPath(entity);

                insertSingleEntity(entity);
            }

            // insertSingleEntity and updateCollectTitle go through the same cached handle, so
            // their writes join this transaction and an exception rolls back every row of the
            // batch. The file copies and EventBus posts made along the way are not undone.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
            insertState = InsertState.ERROR;
        } finally {
            database.endTransaction();
        }
        return insertState;
    }

    /**
     * Inserts upload tasks (transferType 2 when isAlbum, otherwise 0) in one transaction, skipping
     * any entity whose localPath and pageId already have a row of that type with transferStatus
     * below 10. When such a row exists and its status is not 2, it is set back to status 0 and its
     * failReason to NULL through updateTranferStatusBy_ID, whose nested transaction runs on the
     * same handle. Returns true when the whole batch committed and false when the database is
     * missing or an exception rolled it back.
     */
    public boolean InsertUPDatas(List<CloudFileTransEntity> list, boolean isAlbum) {
        Logger.d(TAG, "InsertUPDatas   " + list.size());

        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return false;
        }

        boolean success = false;
        try {
            database.beginTransaction();
            for (CloudFileTransEntity entity : list) {
                // 查询是否已有相同路径的未完成任务
                Cursor c = QueryStatement.select("*")
                        .from("cloud_belrafen_transfer")
                        .where(SqlExpression.equal("localPath", "?"))
                        .and(SqlExpression.low("transferStatus", "?"))
                        .and(SqlExpression.equal("transferType", "?"))
                        .and(SqlExpression.equal("pageId", "?"))
                        .toQuery()
                        .execute(database,
                                 entity.getLocalPath(),
                                 String.valueOf(10),
                                 String.valueOf(isAlbum ? 2 : 0),
                                 String.valueOf(entity.getPageId())
                        );

                try {
                    // If reading the cursor throws a RuntimeException, it is logged, the cursor is
                    // still closed in finally, and since continue is skipped the entity is
                    // inserted below as if no row existed.
                    if (c.getCount() > 0) {
                        if (c.moveToFirst()) {
                            // 已有任务时不再插入，状态不为2的任务重置为0
                            int existItemTransferStatus = c.getInt(c.getColumnIndex("transferStatus"));
                            int existItemUid = c.getInt(c.getColumnIndex("_id"));
                            if (existItemTransferStatus != 2) {
                                updateTranferStatusBy_ID(String.valueOf(0), existItemUid, null);
                            }
                        }
                        continue;
                    }
                } catch (RuntimeException e) {
                    Logger.e(TAG, e.getMessage());
                } finally {
                    c.close();
                }

                insertSingleEntity(entity);
            }

            success = true;

            database.setTransactionSuccessful();

        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            database.endTransaction();
        }

        return success;
    }

    /**
     * Removes every row of every transfer type and returns true when the delete ran without an
     * exception, including when the table was already empty.
     */
    public boolean deleteAllData() {
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return false;
        }
        boolean success = false;
        try {
            database.beginTransaction();
            database.delete("cloud_belrafen_transfer",
                    null,
                    null);
            success = true;
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            database.endTransaction();
        }
        return success;
    }

    /**
     * Delete item according to the entity's id.
     *
     * @return result of the deletion.
     */
    public boolean deleteEntitie(String id) {

        SQLiteDatabase mSqliteDatabase = getDatabase();

        int deleteCount = DatabaseActions.delete(mSqliteDatabase,
                "cloud_belrafen_transfer",
                "id=?",
                id);

        return deleteCount > 0;
    }

    /**
     * Builds the selection by writing each id straight into the SQL text, then turns the trailing
     * comma into the closing bracket: {"3","7"} gives "_id IN (3,7)". The empty-set check is
     * required because with no ids that replace would turn the opening bracket itself into ")".
     * Returns true whenever the delete ran without an exception, including when no row matched.
     */
    public boolean deleteEntities(Set<String> _ids) {
        Logger.d(TAG, String.format("delete fid = %s", String.valueOf(_ids)));
        if (_ids.isEmpty()) {
            Logger.e(TAG, "deleteEntities failed by empty ids");
            return false;
        }
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return false;
        }
        StringBuilder sqlBuilder = new StringBuilder("_id IN (");
        for (String param : _ids) {
            sqlBuilder.append(param).append(",");
        }

        sqlBuilder.replace(sqlBuilder.length() - 1, sqlBuilder.length(), ")");
        String selection = sqlBuilder.toString();

        Logger.d(TAG, "语句" + selection);

        boolean success = true;
        try {
            database.beginTransaction();
            database.delete("cloud_belrafen_transfer",
                    selection,
                    null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            success = false;
            Logger.e(TAG, String.valueOf(e));
        } finally {
            database.endTransaction();
        }
        return success;
    }

    public void dispose() {
        // After this, the next getDatabase() call opens the database again through
        // DalneTiaDbManager.
        if (mDb != null) {
            // Closes through the manager only when this helper holds a handle, so calling dispose
            // twice closes once.
            DalneTiaDbManager.getInstance().closeDatabase();
            mDb = null;
        }
    }

    /**
     * Returns tasks of every transfer type whose status is 1, 2 or 6, oldest createTime first. The
     * status values are written into the expressions directly instead of as bound arguments.
     */
    public List<CloudFileTransEntity> getAllTransferAndNetworkBlockTasks() {

        Cursor c = QueryStatement.select("*")
                                 .from("cloud_belrafen_transfer")
                                 .where(SqlExpression.equal("transferStatus",
                                                            String.valueOf(1)))
                                 .or(SqlExpression.equal("transferStatus",
                                                         String.valueOf(2)))
                                 .or(SqlExpression.equal("transferStatus",
                                                         String.valueOf(6)))
                                 .orderBy("createTime", "ASC")
                                 .toQuery()
                                 .execute(this.getDatabase());
        List<CloudFileTransEntity> entityList = DatabaseActions.loadList(transferModelFactory, c);
        return entityList;
    }

    /**
     * Like getAllTransferAndNetworkBlockTasks, but a status-6 row is kept only when the nested
     * and/or expression also matches failReason 11 or 12; rows in status 1 or 2 are returned
     * whatever their failReason.
     */
    public List<CloudFileTransEntity> getAllTransferAndWaitNetworkBlockTasks() {
        Cursor c = QueryStatement.select("*")
                                 .from("cloud_belrafen_transfer")
                                 .where(SqlExpression.equal("transferStatus",
                                                            String.valueOf(1)))
                                 .or(SqlExpression.equal("transferStatus",
                                                         String.valueOf(2)))
                                 .or(SqlExpression.equal("transferStatus",
                                                         String.valueOf(6))
                                                 .and(
                                                         SqlExpression.equal(
                                                                 "failReason",
                                                                 String.valueOf(11)).or(
                                                                 SqlExpression.equal(
                                                                         "failReason",
                                                                         String.valueOf(12)))

                                                 )
                                 )
                                 .orderBy("createTime", "ASC")
                                 .toQuery()
                                 .execute(this.getDatabase());
        List<CloudFileTransEntity> entityList = DatabaseActions.loadList(transferModelFactory, c);
        return entityList;
    }

    /**
     * Returns rows of any transfer type whose status is 1 or 2, oldest first; queryLoading counts
     * the same set.
     */
    public List<CloudFileTransEntity> getAllTransferringTasks() {
        Cursor c = QueryStatement.select("*")
                                 .from("cloud_belrafen_transfer")
                                 .where(SqlExpression.equal("transferStatus",
                                                            String.valueOf(1)))
                                 .or(SqlExpression.equal("transferStatus",
                                                         String.valueOf(2)))
                                 .orderBy("createTime", "ASC")
                                 .toQuery()
                                 .execute(this.getDatabase());
        List<CloudFileTransEntity> entityList = DatabaseActions.loadList(transferModelFactory, c);
        return entityList;
    }

    /**
     * Reads one row by _id and transferType. The transaction covers only the read, and it is
     * marked successful only when a row was found. Returns null when the database is missing, no
     * row matches or an exception is thrown. loadOne receives the cursor already on its first row.
     */
    public CloudFileTransEntity getEntityById(String id, int transType) {
        CloudFileTransEntity entity = null;

        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return entity;
        }

        Cursor cursor = null;

        try {
            database.beginTransaction();
            StringBuffer selection = new StringBuffer("_id").append("=? AND ").append("transferType").append("=?");
            String[] selectionArgs = new String[] { id, String.valueOf(transType) };
            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection.toString(),
                    selectionArgs,
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                entity = DatabaseActions.loadOne(transferModelFactory, cursor);
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.endTransaction();
        }

        return entity;
    }

    /**
     * Counts rows in status 0 or 6 across every transfer type; transferType is not used as a
     * filter and only decides, for any value other than 1, that rows carrying a linkId or linkUrl
     * are left out. The ordering has no effect on the count. Returns 0 if no cursor comes back.
     */
    public int getNetWaitList(int transferType) {
        int count = 0;
        QueryStatement queryStatement = QueryStatement.select("*")
                                                      .from("cloud_belrafen_transfer")
                                                      .where(SqlExpression.equal("transferStatus",
                                                                                 String.valueOf(0))
                                                                     .or(SqlExpression.equal(
                                                                             "transferStatus",
                                                                             String.valueOf(6))));
        if (transferType != 1) {
            queryStatement.and(SqlExpression.isNull("linkId").and(SqlExpression.isNull("linkUrl")));
        }

        Cursor cursor = queryStatement.orderBy("createTime", "ASC")
                                      .toQuery()
                                      .execute(getDatabase());

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * 获取“上传失败”文件列表
     */
    public List<CloudFileTransEntity> getUploadFailedList() {
        Cursor c = QueryStatement.select("*")
                                 .from("cloud_belrafen_transfer")
                                 .where(SqlExpression.equal("transferType",
                                                            String.valueOf(0)))
                                 .and(SqlExpression.equal("transferStatus",
                                                          String.valueOf(4))
                                         .or(SqlExpression.equal("transferStatus",
                                                                 String.valueOf(5)))
                                         .or(SqlExpression.equal("transferStatus",
                                                                 String.valueOf(6)))
                                         .or(SqlExpression.equal("transferStatus",
                                                                 String.valueOf(7)))
                                 )
                                 .and(SqlExpression.isNull("linkId"))
                                 .orderBy("createTime", "DESC")
                                 .toQuery()
                                 .execute(this.getDatabase());
        List<CloudFileTransEntity> entityList = DatabaseActions.loadList(transferModelFactory, c);
        return entityList;
    }

    /**
     * Statuses 0 and 6 are passed to queryDataByTwoStatuses, which returns at most listCount rows,
     * oldest first.
     */
    public List<CloudFileTransEntity> getWaitAndNetErrorList(int transferType, int listCount) {
        List<CloudFileTransEntity> list = queryDataByTwoStatuses(transferType, 0, 6, listCount);
        return list;
    }

    /**
     * Selects rows of the given type that are in status 0 or whose failReason is 11 or 12, so rows
     * with those fail reasons are returned in any status. For types other than 1, rows with a
     * linkId or linkUrl are left out. The limit caps the query at listCount rows, oldest first,
     * and listCount is passed to loadList as well.
     */
    public List<CloudFileTransEntity> getWaitList(int transferType, int listCount) {
        QueryStatement queryStatement = QueryStatement.select("*")
                                                      .from("cloud_belrafen_transfer")
                                                      .where(SqlExpression.equal("transferType",
                                                                                 String.valueOf(transferType)))
                                                      .and(SqlExpression.equal("transferStatus",
                                                                               String.valueOf(0))
                                                              .or(SqlExpression.equal("failReason",
                                                                                      String.valueOf(11))
                                                                      .or(SqlExpression.equal(
                                                                              "failReason",
                                                                              String.valueOf(12))))
                                                      );
        if (transferType != 1) {
            queryStatement.and(SqlExpression.isNull("linkId").and(SqlExpression.isNull("linkUrl")));
        }

        Cursor cursor = queryStatement.orderBy("createTime", "ASC")
                                      .limit(listCount)
                                      .toQuery()
                                      .execute(getDatabase());

        List<CloudFileTransEntity> entityList = DatabaseActions.loadList(transferModelFactory, cursor, listCount);
        return entityList;
    }

    /**
     * Inserts link-backup rows (transferType 2), skipping each entity whose module and link
     * already have a row; the link key is linkId when it is non-empty, otherwise linkUrl. isExist
     * is overwritten for every entity, so the final result uses the duplicate check of the last
     * entity only. Example: [new A, existing B] inserts A and returns PART_SUCCESS; [existing A,
     * existing B] returns ALREADY; an empty list returns ERROR. index counts only entities that
     * reached the insert branch, not list positions.
     */
    public int insertCollectData(List<CloudFileTransEntity> list) {
        Logger.d(TAG, "insertCollectData   " + list.toString());
        int index = 0;
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return InsertState.ERROR;
        }
        int insertState = InsertState.ERROR;
        try {
            database.beginTransaction();
            boolean isExist = false;
            List<Integer> indexList = null;
            for (CloudFileTransEntity entity : list) {
                // Holds the bound values for the type and module placeholders; the third
                // placeholder, the link key, is appended and bound in one of the two branches
                // below.
                String[] whereArgs = new String[] { String.valueOf(2), String.valueOf(entity.getModule()) };
                QueryStatement queryStatement = QueryStatement.select("*")
                                                              .from("cloud_belrafen_transfer")
                                                              .where(SqlExpression.equal("transferType",
                                                                                         "?"))
                                                              .and(SqlExpression.equal("module",
                                                                                       "?"));
                Cursor query;
                String linkId = entity.getLinkId();
                if (!TextUtils.isEmpty(linkId)) {
                    queryStatement.and(SqlExpression.equal("linkId",
                                                           "?"));
                    query = queryStatement.toQuery().execute(database, whereArgs[0], whereArgs[1], linkId);
                } else {
                    queryStatement.and(SqlExpression.equal("linkUrl",
                                                           "?"));
                    query = queryStatement.toQuery().execute(database, whereArgs[0], whereArgs[1], entity.getLinkUrl());
                }

                isExist = DatabaseActions.loadCount(query) > 0;
                if (isExist) {
                    Logger.i(TAG, "already exist link: " + entity.getLinkUrl() + " linkId: " + entity.getLinkId());
                } else {// 不存在则插入
                    if (insertSingleEntity(entity)) {
                        if (indexList == null) {
                            indexList = new ArrayList<>();
                        }
                        indexList.add(index);
                    }
                    index++;
                }
            }

            if (indexList != null && indexList.size() > 0) {
                insertState = isExist ? InsertState.PART_SUCCESS : InsertState.SUCCESS;
            } else {
                insertState = isExist ? InsertState.ALREADY : InsertState.ERROR;
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            insertState = InsertState.ERROR;
            Logger.e(TAG, String.valueOf(e));
        } finally {
            database.endTransaction();
        }
        return insertState;
    }

    /**
     * Logs the entity as JSON and inserts it through the factory on the cached handle, so when a
     * caller already has a transaction open on that handle the insert joins it. Returns whatever
     * insertOne reports.
     */
    public boolean insertSingleEntity(@NonNull CloudFileTransEntity entity) {
        Logger.d(TAG, String.format("insert entity = %s", JsonUtils.toJson(entity)));
        return DatabaseActions.insertOne(getDatabase(),
                "cloud_belrafen_transfer",
                transferModelFactory,
                entity
        );
    }

    /**
     * 暂停单个任务
     */
    public boolean pauseItem(CloudFileTransEntity item, int transferType) {
        // For uploads (type 0) the SDK is told about the pause with the local path before the
        // database update, so the notification is sent even when the row turns out to be missing.
        if (transferType == 0) {
            SDKNotifyManager.getInstance().notifyUploadPause(item.getLocalPath());
        }
        // Status 3 is written with a null fileId, which leaves fileId as it was, and a null
        // applyId, which clears that column to NULL.
        return updateStatusById(String.valueOf(item.get_id()), null, 3, transferType, null);
    }

    /**
     * Matches on the id column (the entity's globalId), not _id, and builds the entity from the
     * first matching row only, without a transaction. Returns null when the database is missing,
     * nothing matches or the query throws.
     */
    public CloudFileTransEntity queryById(String id) {
        CloudFileTransEntity entity = null;
        Logger.d(TAG, String.format("queryById id = %s", id));

        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return entity;
        }
        Cursor cursor = null;
        StringBuilder selection = new StringBuilder("id").append("=?");
        String[] selectionArgs = new String[] { id };
        try {
            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection.toString(),
                    selectionArgs,
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                entity = transferModelFactory.buildModel(cursor);
            }
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entity;
    }

    /**
     * 查询某条数据
     *
     * @param transferType
     * @param id
     * @param transferStatus
     */
    @NonNull
    public List<CloudFileTransEntity> queryByIdAndTransferType(String transferType, String id, String transferStatus) {
        List<CloudFileTransEntity> entityList = null;

        Logger.d(TAG, String.format("queryByIdAndTransferType id = %s", id));

        if (TextUtils.isEmpty(id)) {
            return entityList;
        }
        Cursor c = null;
        try {
            c = QueryStatement.select("*").from("cloud_belrafen_transfer")
                              .where(SqlExpression.equal("transferType", transferType))
                              .and(SqlExpression.equal("_id", "?"))
                              .and(SqlExpression.equal("transferStatus", "?"))
                              .orderBy("createTime", "ASC")
                              .toQuery()
                              .execute(this.getDatabase(), id, transferStatus);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        entityList = DatabaseActions.loadList(transferModelFactory, c);

        return entityList;
    }

    /**
     * Builds the same inline "_id IN (...)" clause as deleteEntities; an empty set or a missing
     * database returns an empty list rather than null.
     */
    public List<CloudFileTransEntity> queryByIds(Set<String> _ids) {
        List<CloudFileTransEntity> list = new ArrayList<>();
        Logger.d(TAG, String.format("queryPathsByIds fid = %s", String.valueOf(_ids)));
        if (_ids.isEmpty()) {
            Logger.e(TAG, "queryPathsByIds failed by empty ids");
            return list;
        }
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return list;
        }
        StringBuilder sqlBuilder = new StringBuilder("_id IN (");
        for (String param : _ids) {
            sqlBuilder.append(param).append(",");
        }

        sqlBuilder.replace(sqlBuilder.length() - 1, sqlBuilder.length(), ")");
        Cursor cursor = QueryStatement.select("*").from("cloud_belrafen_transfer")
                                      .where(sqlBuilder.toString())
                                      .toQuery()
                                      .execute(database);
        list = DatabaseActions.loadList(transferModelFactory, cursor);
        return list;
    }

    @NonNull
    public List<CloudFileTransEntity> queryByMd5AndFilePath(String transferType, String md5, String transferStatus, String localPath) {
        List<CloudFileTransEntity> list = null;
        Logger.d(TAG, String.format("queryByMd5AndFilePath md5 = %s", md5));
        Logger.d(TAG, String.format("queryByMd5AndFilePath filePath = %s", localPath));

        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(localPath)) {
            return list;
        }
        Cursor c = null;
        try {
            c = QueryStatement.select("*")
                              .from("cloud_belrafen_transfer")
                              .where(SqlExpression.equal("transferType",
                                                         transferType))
                              .and(SqlExpression.equal("md5", "?"))
                              .and(SqlExpression.equal("transferStatus",
                                                       "?"))
                              .and(SqlExpression.equal("localPath",
                                                       "?"))
                              .orderBy("createTime", "ASC")
                              .toQuery()
                              .execute(this.getDatabase(), md5, transferStatus, localPath);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        list = DatabaseActions.loadList(transferModelFactory, c);

        return list;
    }

    /**
     * 通过上传下载类型查询任务
     */
    @NonNull
    public List<CloudFileTransEntity> queryByTransferType(String transferType) {
        List<CloudFileTransEntity> list = null;
        Cursor c = QueryStatement.select("*").from("cloud_belrafen_transfer")
                                 .where(SqlExpression.equal("transferType",
                                                            "?")
                                 )
                                 .orderBy("createTime", "ASC")
                                 .toQuery()
                                 .execute(this.getDatabase(), transferType);

        list = DatabaseActions.loadList(transferModelFactory, c);

        return list;
    }

    /**
     * 类型为2、状态不大于2且无链接的任务数量
     */
    public int queryCollectUploadingCount() {
        int count = 0;
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return 0;
        }
        try {
            database.beginTransaction();
            Cursor cursor = QueryStatement.select("*")
                                          .from("cloud_belrafen_transfer")
                                          .where(SqlExpression.equal("transferType",
                                                                     "?"))
                                          .and(SqlExpression.lowAndEqual("transferStatus",
                                                                         "?"))
                                          .and(SqlExpression.isNull("linkId"))
                                          .and(SqlExpression.isNull("linkUrl"))
                                          .toQuery()
                                          .execute(database,
                                                   String.valueOf(2),
                                                   String.valueOf(2)
                                          );

            count = DatabaseActions.loadCount(cursor);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            database.endTransaction();
        }
        return count;
    }

    /**
     * 收藏链接中collectStatus小于3的数量
     */
    public int queryCollectingCount() {
        int count = 0;
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return -1;
        }
        try {
            database.beginTransaction();
            Cursor cursor = QueryStatement.select("*")
                                          .from("cloud_belrafen_transfer")
                                          .where(SqlExpression.equal("transferType",
                                                                     "?"))
                                          .and(SqlExpression.low("collectStatus",
                                                                 "?"))
                                          .and(SqlExpression.isNotNull("linkId")
                                                            .or(SqlExpression.isNotNull("linkUrl")))
                                          .toQuery()
                                          .execute(database,
                                                   String.valueOf(2),
                                                   String.valueOf(3)
                                          );

            count = DatabaseActions.loadCount(cursor);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            database.endTransaction();
        }
        return count;
    }

    /**
     * 查询：两种状态外加前多少条
     */
    public List<CloudFileTransEntity> queryDataByTwoStatuses(int transferType, int status, int status1, int listCount) {
        Cursor c = QueryStatement.select("*").from("cloud_belrafen_transfer")
                                 .where(SqlExpression.equal("transferType",
                                                            String.valueOf(transferType)))
                                 .and(SqlExpression.equal("transferStatus",
                                                          String.valueOf(status))
                                         .or(SqlExpression.equal("transferStatus",
                                                                 String.valueOf(status1))))
                                 .orderBy("createTime", "ASC")
                                 .limit(listCount)
                                 .toQuery().execute(getDatabase());
        List<CloudFileTransEntity> list = DatabaseActions.loadList(transferModelFactory, c, listCount);
        return list;
    }

    /**
     * Adds status 8 to the requested status and orders newest first; for any type other than 1,
     * rows with a linkId or linkUrl are left out.
     */
    public List<CloudFileTransEntity> queryDatasByStatus(int transferType, int status) {
        QueryStatement queryStatement = QueryStatement.select("*")
                                                      .from("cloud_belrafen_transfer")
                                                      .where(SqlExpression.equal("transferType",
                                                                                 String.valueOf(transferType)))
                                                      .and(SqlExpression.equal("transferStatus",
                                                                               String.valueOf(status))
                                                              .or(SqlExpression.equal("transferStatus",
                                                                                      String.valueOf(8))));
        if (transferType != 1) {
            queryStatement.and(SqlExpression.isNull("linkId").and(SqlExpression.isNull("linkUrl")));
        }
        Cursor c = queryStatement.orderBy("createTime", "DESC")
                                 .toQuery().execute(getDatabase());
        List<CloudFileTransEntity> listData = DatabaseActions.loadList(transferModelFactory, c);
        return listData;
    }

    /**
     * 查询此类型状态小于3的任务数量
     */
    public int queryDatesByStatusDoing(int transferType, boolean isManager) {
        return queryDatesByStatusSum(transferType, isManager, 3);
    }

    /**
     * 查询上传下载管理页面数量
     */
    public int queryDatesByStatusSum(int transferType, int status, int status1) {
        int count = 0;
        Cursor cursor = QueryStatement.select("*").from("cloud_belrafen_transfer")
                                      .where(SqlExpression.equal("transferType",
                                                                 String.valueOf(transferType)))
                                      .and(SqlExpression.equal("transferStatus",
                                                               String.valueOf(status))
                                              .or(SqlExpression.equal("transferStatus",
                                                                      String.valueOf(status1)))
                                              .or(SqlExpression.equal("transferStatus",
                                                                      String.valueOf(8))))
                                      .orderBy("createTime", "ASC")
                                      .toQuery().execute(getDatabase());
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * 查询所有未入库待入库的备份链接数据
     */
    public List<CloudFileTransEntity> queryLinkBackupData() {
        SQLiteDatabase db = getDatabase();
        List<CloudFileTransEntity> list = null;
        if (db == null) {
            return null;
        }
        try {
            db.beginTransaction();
            Cursor cursor = QueryStatement.select("*")
                                          .from("cloud_belrafen_transfer")
                                          .where(SqlExpression.equal("transferType",
                                                                     "?"))
                                          .and(SqlExpression.low("collectStatus",
                                                                 "?"))
                                          .and(SqlExpression.isNull("collectId"))
                                          .and(SqlExpression.isNotNull("linkId")
                                                            .or(SqlExpression.isNotNull("linkUrl")))
                                          .toQuery().execute(db,
                                                             String.valueOf(2),
                                                             String.valueOf(1)
                                          );

            list = DatabaseActions.loadList(transferModelFactory, cursor);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            db.endTransaction();
        }
        return list;
    }

    /**
     * Counts rows of every transfer type in status 1 or 2 inside a read-only transaction; returns
     * 0 when the database is missing or an exception is thrown.
     */
    public int queryLoading() {
        int count = 0;
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return count;
        }
        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = QueryStatement.select("*")
                                   .from("cloud_belrafen_transfer")
                                   .where(SqlExpression.equal("transferStatus",
                                                              "?"))
                                   .or(SqlExpression.equal("transferStatus",
                                                           "?"))
                                   .toQuery().execute(db, String.valueOf(1),
                                                      String.valueOf(2));
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }

        return count;
    }

    /**
     * 查询推送数据
     */
    public CloudFileTransEntity queryPushUpdateData(String globalId) {
        SQLiteDatabase db = getDatabase();
        CloudFileTransEntity fileTransEntity = null;
        if (db == null) {
            return fileTransEntity;
        }
        try {
            db.beginTransaction();
            Cursor cursor = QueryStatement.select("*")
                                          .from("cloud_belrafen_transfer")
                                          .where(SqlExpression.equal("transferType",
                                                                     "?"))
                                          .and(SqlExpression.equal("collectId",
                                                                   "?"))
                                          .toQuery().execute(db,
                                                             String.valueOf(2),
                                                             globalId);

            fileTransEntity = DatabaseActions.loadOne(transferModelFactory, cursor);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            db.endTransaction();
        }

        if (fileTransEntity == null) {
            Logger.d(TAG, "queryPushUpdateData not matching data!");
        }
        return fileTransEntity;
    }

    /**
     * Returns transferType-2 rows that already have a collectId and whose collectStatus is below
     * 3, the rows queryLinkBackupData leaves out because collectId is set. Returns null on a
     * missing database or an exception.
     */
    public List<CloudFileTransEntity> queryServerStateData() {

        SQLiteDatabase db = getDatabase();
        List<CloudFileTransEntity> list = null;
        if (db == null) {
            return list;
        }
        try {
            db.beginTransaction();
            Cursor cursor = QueryStatement.select("*")
                                          .from("cloud_belrafen_transfer")
                                          .where(SqlExpression.equal("transferType",
                                                                     "?"))
                                          .and(SqlExpression.low("collectStatus",
                                                                 "?"))
                                          .and(SqlExpression.isNotNull("collectId"))
                                          .toQuery()
                                          .execute(db, String.valueOf(2), String.valueOf(3));
            list = DatabaseActions.loadList(transferModelFactory, cursor);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            db.endTransaction();
        }
        return list;
    }

    /**
     * 保存fileId
     */
    public List<CloudFileTransEntity> saveFileId(String md5, String id, String fileId, String transferStatus, String transferType, long size, boolean isOpenSandbox) {
        List<CloudFileTransEntity> entityList = null;

        Logger.d(TAG, String.format("saveFileId entity = %s", md5));

        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return entityList;
        }

        Cursor cursor = null;

        try {
            database.beginTransaction();
            StringBuffer selection = new StringBuffer("_id").append("=? AND ")
                                                            .append("transferStatus")
                                                            .append("<? AND ")
                                                            .append("transferType")
                                                            .append("=?");

            String[] selectionArgs = new String[] { id, transferStatus, transferType };

            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection.toString(),
                    selectionArgs,
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("fileId", fileId);
                values.put("transferStatus", String.valueOf(2));
                if (isOpenSandbox) {
                    values.put("size", size);
                    values.put("md5", md5);
                }
                database.update("cloud_belrafen_transfer",
                        values,
                        selection.toString(),
                        selectionArgs);
                database.setTransactionSuccessful();

                // moveToFirst above left the cursor on the first row; stepping back puts it before
                // that row so loadList reads the cursor from its start.
                cursor.moveToPrevious();

                entityList = DatabaseActions.loadList(transferModelFactory, cursor);
            }
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.endTransaction();
        }

        return entityList;
    }

    /**
     * 查询已存在数量
     *
     * @param transferType
     * @param md5
     * @param transferStatus
     * @param localPath
     */
    @NonNull
    public List<CloudFileTransEntity> successQueryByMd5AndFilePath(String transferType, String md5, String transferStatus, String localPath) {
        List<CloudFileTransEntity> list = null;
        Logger.d(TAG, String.format("successQueryByMd5AndFilePath md5 = %s", md5));
        Logger.d(TAG, String.format("insert filePath = %s", localPath));

        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(localPath)) {
            return list;
        }
        Cursor c = null;
        try {
            c = QueryStatement.select("*").from("cloud_belrafen_transfer")
                              .where(SqlExpression.equal("transferType", transferType))
                              .and(SqlExpression.equal("md5", "?"))
                              .and(SqlExpression.equal("localPath", "?"))
                              .and(SqlExpression.low("transferStatus", transferStatus))
                              .orderBy("createTime", "ASC")
                              .toQuery().execute(this.getDatabase(), md5, localPath);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        list = DatabaseActions.loadList(transferModelFactory, c);

        return list;
    }

    /**
     * 暂停与继续的任务更新状态
     */
    public boolean updateAllPauseOrContinue(List<CloudFileTransEntity> list, int transferType, boolean isPause) {
        long time = System.currentTimeMillis();
        Logger.d(TAG, "updateAllPauseOrContinue begin " + time);
        if (list != null && list.size() > 0) {
            for (CloudFileTransEntity entity : list) {
                if (isPause && (entity.getTransferStatus() == 1 || entity.getTransferStatus() == 2)) {
                    if (!TextUtils.isEmpty(entity.getMd5())) {// 只针对已经取到md5值的IO任务做操作
                        CloudTransferManager.getInstance()
                                            .stopTransfer(CloudTransferManager.getInstance().streamSyncFileParamsList(entity),
                                                          StopActionType.MANUAL,
                                                          transferType == 1 ? IOTransferType.MSG_DOWNLOAD : IOTransferType.MSG_UPLOAD);
                    }
                }
            }
            if (isPause) {
                updateAllPauseOrContinueByStatus(transferType, 3);
            } else {
                updateAllPauseOrContinueByStatus(transferType, 0);
            }
        }
        time = System.currentTimeMillis();
        Logger.d(TAG, "updateAllPauseOrContinue end " + time);
        return true;
    }

    /**
     * 更新状态
     */
    public boolean updateAllPauseOrContinueByStatus(int transType, int status) {

        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return false;
        }

        String statusKey = "transferStatus";
        boolean success = false;
        try {
            database.beginTransaction();
            StringBuffer selection = new StringBuffer("transferType").append("=? AND ")
                                                                     .append(statusKey)
                                                                     .append("<?");
            String[] selectionArgs = new String[] { String.valueOf(transType), String.valueOf(10) };
            ContentValues value = new ContentValues();
            value.put(statusKey, String.valueOf(status));
            if (transType == 0 && status == 3) {
                value.put("applyId", "");
            }
            database.update("cloud_belrafen_transfer",
                    value,
                    selection.toString(),
                    selectionArgs);
            success = true;
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            database.endTransaction();
        }

        return success;
    }

    /**
     * 更新applyId标识
     */
    public boolean updateApplyID(String id, String transferType, Boolean success, String applyId) {
        Logger.d(TAG, String.format("updateStatusByMd5AndFileId _id = %s", id));
        Logger.d(TAG, String.format("updateStatusByMd5AndFileId transferType = %s", transferType));
        Logger.d(TAG, String.format("updateStatusByMd5AndFileId isExist = %s", success));
        Logger.d(TAG, String.format("updateStatusByMd5AndFileId applyId = %s", applyId));

        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return false;
        }

        Cursor cursor = null;
        boolean idStatus = true;
        try {
            StringBuffer selection = new StringBuffer("_id").append("=? AND ")
                                                            .append("transferType")
                                                            .append("=?");

            String[] selectionArgs = new String[] { id, transferType };

            database.beginTransaction();
            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection.toString(),
                    selectionArgs,
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {

                ContentValues value = new ContentValues();
                if (applyId != null) {
                    value.put("applyId", applyId);
                } else {
                    value.put("applyId", "");
                }
                if (success) {
                    value.put("transferProgress", String.valueOf(1));
                }
                value.put("updateTime", System.currentTimeMillis());
                database.update("cloud_belrafen_transfer",
                        value,
                        selection.toString(),
                        selectionArgs);
                database.setTransactionSuccessful();
            } else {
                idStatus = false;
            }
        } catch (Exception e) {
            idStatus = false;
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }
        return idStatus;
    }

    /**
     * 根据_id更新文件标题
     */
    public boolean updateCollectTitle(String id, String title) {
        Logger.d(TAG, "save success _id = " + id);
        boolean success = false;
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return success;
        }

        Cursor cursor = null;

        try {
            database.beginTransaction();
            StringBuffer selection = new StringBuffer("_id").append("=?");

            String[] selectionArgs = new String[] { id };

            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection.toString(),
                    selectionArgs,
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                ContentValues values = new ContentValues();
                values.put("title", title);
                database.update("cloud_belrafen_transfer",
                        values,
                        selection.toString(),
                        selectionArgs);

                success = true;
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }

        return success;
    }

    /**
     * 将指定任务的传输状态更新为10并刷新更新时间
     */
    public boolean updateDownSuccessEntity(String _id, int transferType) {
        Logger.d(TAG, "save success _id = " + _id);
        boolean success = false;
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return success;
        }

        Cursor cursor = null;

        try {
            database.beginTransaction();
            StringBuffer selection = new StringBuffer("transferType").append("=? AND ").append("_id").append("=?");

            String[] selectionArgs = new String[] { String.valueOf(transferType), _id };

            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection.toString(),
                    selectionArgs,
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                ContentValues values = new ContentValues();
                values.put("transferStatus", 10);
                values.put("updateTime", System.currentTimeMillis());

                database.update("cloud_belrafen_transfer",
                        values,
                        selection.toString(),
                        selectionArgs);

                success = true;
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }

        return success;
    }

    /**
     * 更新任务的id、状态、更新时间和标题
     */
    public boolean updateEntity(String entity, long updateTime, String id, String title, int transferType) {
        Logger.d(TAG, "save success _id = " + id);
        Logger.d(TAG, String.format("updateOrInsertEntity entity = %s", entity));
        boolean success = true;
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return false;
        }

        Cursor cursor = null;
        StringBuffer selection = new StringBuffer("transferType").append("=? AND ").append("_id").append("=?");
        String[] selectionArgs = new String[] { String.valueOf(transferType), id };
        try {
            database.beginTransaction();

            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection.toString(),
                    selectionArgs,
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("id", entity);
                values.put("transferStatus", 10);
                values.put("updateTime", updateTime);
                values.put("title", title);

                database.update("cloud_belrafen_transfer",
                        values,
                        selection.toString(),
                        selectionArgs);
                database.setTransactionSuccessful();
            } else {
                success = false;
            }
        } catch (Exception e) {
            success = false;
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.endTransaction();
        }
        return success;
    }

    /**
     * Changes the row only while its current status still equals currentStatus, so a row that has
     * already moved on is left alone and the method returns false. notifySdk turns false only when
     * no row matched, so an exception still ends in the upload-finish notification, and that
     * notification is sent after the transaction has ended.
     */
    public boolean updateFileFailStatus(String _id, String transferType, String currentStatus, String failStatus, String failReasonId, String localPath) {
        Logger.d(TAG, "updateFileFailStatus localPath=" + localPath);
        boolean flag = false;
        boolean notifySdk = true;
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return flag;
        }
        Cursor cursor = null;
        try {
            database.beginTransaction();
            StringBuffer selection = new StringBuffer("transferType").append("=? AND ")
                                                                     .append("transferStatus")
                                                                     .append("=? AND ")
                                                                     .append("_id")
                                                                     .append("=?");

            String[] selectionArgs = new String[] { transferType, currentStatus, _id };

            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection.toString(),
                    selectionArgs,
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("transferStatus", failStatus);
                values.put("failReason", failReasonId);

                database.update("cloud_belrafen_transfer",
                        values,
                        selection.toString(),
                        selectionArgs);
                Logger.d(TAG, "updateFileFailStatus executed");
                flag = true;
                database.setTransactionSuccessful();
            } else {
                notifySdk = false;
            }
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.endTransaction();

        }
        // 未找到记录时不通知SDK
        if (notifySdk) {
            SDKNotifyManager.getInstance().notifyUploadFinish(localPath, false);
        }
        return flag;
    }

    /**
     * 根据链接备份结果更新记录
     *
     * @return 保存更新成功与否的状态，true标识更新了数据库，false标识数据库未更新
     */
    public synchronized boolean updateLinkBackupStatus(LinkBackupData data) {
        if (null == data) {
            return false;
        }
        final String url = data.url;
        final String sourceId = data.identity;
        final String globalId = data.globalId;
        final String fileId = data.fileId;
        final String md5 = data.md5;
        final String bucket = data.bucket;
        final long size = data.size;
        final int transferStatus = data.state;
        final int id = data._id;
        final String title = data.fileName;

        boolean success = false;
        Logger.d(TAG, "updateLinkBackupStatus : " + data.toString());
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return success;
        }

        StringBuilder where = new StringBuilder();
        String[] whereArgs;
        where.append("transferType").append("=? AND ");
        if (!TextUtils.isEmpty(sourceId)) {
            where.append("linkId").append("=?");
            whereArgs = new String[] { String.valueOf(2), sourceId };
        } else if (!TextUtils.isEmpty(url)) {
            where.append("linkUrl").append("=?");
            whereArgs = new String[] { String.valueOf(2), url };
        } else if (!TextUtils.isEmpty(globalId)) {// 云端主动推送（更新）数据
            where.append("collectId").append("=?");
            whereArgs = new String[] { String.valueOf(2), globalId };
        } else if (id != 0) {
            where.append("_id").append("=?");
            whereArgs = new String[] { String.valueOf(2), String.valueOf(id) };
        } else {
            return false;
        }
        Logger.d(TAG, "updateLinkBackupStatus \nwhereClause: " + where + "\nwhereArgs: " + Arrays.toString(whereArgs));

        Cursor cursor = null;
        try {
            db.beginTransaction();

            // Ordering by updateTime DESC means that when several rows share the key, only the
            // most recently updated one is changed.
            cursor = db.query("cloud_belrafen_transfer", null, where.toString(), whereArgs, null, null, "updateTime DESC");

            if (cursor != null && cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("collectStatus", transferStatus);// 转换后状态
                values.put("updateTime", System.currentTimeMillis());
                // collectId and id are filled in only when the row was found by link or url; when
                // it was found by globalId, its key column is not written again.
                if ((!TextUtils.isEmpty(url) || !TextUtils.isEmpty(sourceId)) && !TextUtils.isEmpty(globalId)) {// 更新globalid
                    values.put("collectId", globalId);
                    values.put("id", globalId);
                }
                if (size > 0) {// 更新文件大小
                    values.put("size", size);
                }
                if (!TextUtils.isEmpty(fileId)) {// 更新文件id
                    values.put("fileId", fileId);
                }
                if (!TextUtils.isEmpty(md5)) {// 更新文件md5
                    values.put("md5", md5);
                }
                if (!TextUtils.isEmpty(bucket)) {// 更新文件存储地址
                    values.put("bucket", bucket);
                }
                if (!TextUtils.isEmpty(title)) {// 更新文件名
                    values.put("title", title);
                }

                // The update targets this row's _id rather than the original key, so only the
                // single row picked by the ordering is changed; the transaction commits only when
                // that update reports at least one row.
                int uid = cursor.getInt(cursor.getColumnIndex("_id"));
                String[] args = new String[] { String.valueOf(2), String.valueOf(uid) };
                String uidWhereClause = "transferType=? AND _id=?";

                Logger.d(TAG, "updateLinkBackupStatus db uid: " + uid);
                int row = db.update("cloud_belrafen_transfer", values, uidWhereClause, args);
                if (row > 0) {
                    success = true;
                    db.setTransactionSuccessful();
                } else {
                    Logger.e(TAG, "updateLinkBackupStatus no update rows");
                }

            } else {
                Logger.e(TAG, "updateLinkBackupStatus cursor null return");
            }
        } catch (Exception e) {

            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        return success;
    }

    /**
     * md5 and uniqueId are always overwritten, so null arguments clear them; size is written only
     * when fileSize is positive, so 0 or -1 keeps the stored size.
     */
    public boolean updateMD5By_ID(String md5, int _ID, String uniqueId, long fileSize) {
        boolean success = false;
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return success;
        }

        Cursor cursor = null;

        try {
            int id_key = _ID;
            database.beginTransaction();
            StringBuffer selection = new StringBuffer("_id").append("=?");

            String[] selectionArgs = new String[] { String.valueOf(id_key) };

            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection.toString(),
                    selectionArgs,
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                ContentValues values = new ContentValues();
                values.put("md5", md5);
                values.put("uniqueId", uniqueId);
                if (fileSize > 0) {
                    values.put("size", fileSize);
                }
                database.update("cloud_belrafen_transfer",
                        values,
                        selection.toString(),
                        selectionArgs);

                success = true;
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * 更新百分比
     */
    public boolean updateProgressByMd5(String md5, String filePath, String transferType, String progress, String transferStatus) {
        Logger.d(TAG, String.format("updateStatusByMd5AndFileId fileMd5 = %s", md5));
        Logger.d(TAG, String.format("updateStatusByMd5AndFileId filePath = %s", filePath));
        Logger.d(TAG, String.format("updateStatusByMd5AndFileId transferType = %s", transferType));
        Logger.d(TAG, String.format("updateStatusByMd5AndFileId progress = %s", progress));

        boolean idStatus = true;

        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return false;
        }

        Cursor cursor = null;

        try {
            database.beginTransaction();
            StringBuffer selection = new StringBuffer("md5").append("=? AND ")
                                                            .append("localPath")
                                                            .append("=? AND ")
                                                            .append("transferStatus")
                                                            .append("=? AND ")
                                                            .append("transferType")
                                                            .append("=?");

            String[] selectionArgs = new String[] { md5, filePath, transferStatus, transferType };

            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection.toString(),
                    selectionArgs,
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                ContentValues values = new ContentValues();
                Logger.d(TAG, String.format("updateStatusByMd5AndFileId progres2 = %s", progress));

                double dbProgress = cursor.getDouble(cursor.getColumnIndex("transferProgress"));
                double newProgress = Double.parseDouble(progress);
                Logger.i(TAG, "updateProgressByMd5 update progress curProgress:" + dbProgress + " newProgress:" + newProgress);
                if (dbProgress <= newProgress) {
                    values.put("transferProgress", progress);
                    values.put("updateTime", System.currentTimeMillis());
                    database.update("cloud_belrafen_transfer",
                            values,
                            selection.toString(),
                            selectionArgs);
                    database.setTransactionSuccessful();
                } else {
                    Logger.i(TAG, "updateProgressByMd5 update progress less than record");
                    idStatus = false;
                }
            } else {
                idStatus = false;
            }
        } catch (Exception e) {
            idStatus = false;
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }

        return idStatus;
    }

    /**
     * 根据申请失败更新状态
     */
    public boolean updateStatueByApplyFail(String _id, String transferType, String currentStatus, String failReasonId) {
        boolean flag = false;
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            Logger.d(TAG, "updateStatueByApplyFail db is null  success id false ");
            return flag;
        }
        Cursor cursor = null;
        try {
            database.beginTransaction();
            StringBuffer selection = new StringBuffer("_id").append("=? AND ")
                                                            .append("transferType")
                                                            .append("=?");

            String[] selectionArgs = new String[] { _id, transferType };

            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection.toString(),
                    selectionArgs,
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("transferStatus", currentStatus);
                values.put("failReason", failReasonId);
                if (Integer.parseInt(failReasonId) == 10) {
                    values.put("transferProgress", 0);
                }
                values.put("applyId", "");
                database.update("cloud_belrafen_transfer",
                        values,
                        selection.toString(),
                        selectionArgs);
                flag = true;
                database.setTransactionSuccessful();
            } else {
                Logger.d(TAG, "updateStatueByApplyFail is success=false");
            }
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.endTransaction();

        }
        return flag;
    }

    /**
     * Resets the row for a changed local file: the new status and failReason are written, md5 and
     * applyId are cleared to empty strings, and the new size and uri are stored. A null uri throws
     * on toString, which is caught, so the method returns false and nothing is written.
     */
    public boolean updateStatueByFileChange(String _id, String transferType, String currentStatus, String failReasonId, long size, Uri uri) {
        boolean flag = false;
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            Logger.d(TAG, "updateStatueByApplyFail db is null  success id false ");
            return flag;
        }
        Cursor cursor = null;
        try {
            database.beginTransaction();
            StringBuffer selection = new StringBuffer("_id").append("=? AND ")
                                                            .append("transferType")
                                                            .append("=?");

            String[] selectionArgs = new String[] { _id, transferType };

            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection.toString(),
                    selectionArgs,
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("transferStatus", currentStatus);
                values.put("failReason", failReasonId);
                values.put("md5", "");
                values.put("applyId", "");
                values.put("size", size);
                values.put("uri", uri.toString());
                database.update("cloud_belrafen_transfer",
                        values,
                        selection.toString(),
                        selectionArgs);
                flag = true;
                database.setTransactionSuccessful();
            } else {
                Logger.d(TAG, "updateStatueByApplyFail is success=false");
            }
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.endTransaction();

        }
        return flag;
    }

    /**
     * 按md5和本地路径更新状态，并保存失败原因和提示
     */
    public boolean updateStatusAndSaveWarnTips(String md5, String localPath, String transType, String fromTransferStatus, String toTransferStatus,
            String failReasonID, String failReasonStr, String applyId) {
        boolean flag = false;
        boolean notifySdk = true;
        Logger.d(TAG,
                "updateUploadingTasksStatusAndWarnTips md5 = " + md5 + "; localPath =" + localPath + "-------transType=" + transType
                        + "-------toTransferStatus=" + toTransferStatus
                        + "-------failStatus=" + failReasonID);
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return false;
        }
        Cursor cursor = null;

        String transStatusKey = "transferStatus";// 传输状态键
        String transTypeKey = "transferType"; // 传输类型键
        String md5Key = "md5";
        String localpathKey = "localPath";
        try {
            database.beginTransaction(); // 数据库事务
            StringBuffer selection = new StringBuffer(transTypeKey)
                    .append("=? AND ").append(transStatusKey).append("=? AND ")
                    .append(md5Key).append("=? AND ")
                    .append(localpathKey).append("=?");

            String[] selectionArgs = new String[] { transType, fromTransferStatus, md5, localPath };

            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection.toString(),
                    selectionArgs,
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put(transStatusKey, toTransferStatus); // 存入失败后的状态
                values.put("failReason", failReasonID); // 存入失败原因id
                values.put("transferProgress", 0); // 清空进度
                values.put("failReasonStr", failReasonStr); // 存入失败原因String
                values.put("applyId", applyId); //applay_id更新
                database.update("cloud_belrafen_transfer",
                        values,
                        selection.toString(),
                        selectionArgs);
                Logger.d(TAG, "updateUploadingTasksStatusAndWarnTips executed");
                flag = true;
                database.setTransactionSuccessful();
            } else {
                notifySdk = false;
            }
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }
        // 未找到记录时不通知SDK
        if (notifySdk) {
            SDKNotifyManager.getInstance().notifyUploadFinish(localPath, false);
        }
        return flag;
    }

    /**
     * 按md5和本地路径更新状态和失败原因
     */
    public boolean updateStatusAndWarnTips(String md5, String localPath, String transType, String fromTransferStatus, String toTransferStatus,
            String failReasonID, String applyId) {

        Logger.d(TAG,
                "updateUploadingTasksStatusAndWarnTips md5 = " + md5 + "; localPath =" + localPath + "-------transType=" + transType
                        + "-------toTransferStatus=" + toTransferStatus
                        + "-------failStatus=" + failReasonID);
        boolean ret = false;

        SQLiteDatabase database = getDatabase();

        if (database == null) {
            return ret;
        }

        Cursor cursor = null;
        try {
            String[] selectionArgs = null;

            String transStatusKey = "transferStatus";// 传输状态键

            String transTypeKey = "transferType"; // 传输类型键

            String md5Key = "md5";

            String localpathKey = "localPath";

            database.beginTransaction(); // 数据库事务

            StringBuffer selection = new StringBuffer(transTypeKey);

            selection.append("=? AND ").append(transStatusKey).append("=? AND ").append(md5Key)
                     .append("=? AND ").append(localpathKey).append("=?");

            selectionArgs = new String[] { transType, fromTransferStatus, md5, localPath };

            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection.toString(),
                    selectionArgs,
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put(transStatusKey, toTransferStatus); // 存入失败后的状态
                values.put("failReason", failReasonID); // 存入失败原因
                values.put("applyId", applyId);
                if (Integer.parseInt(failReasonID) == 10 ||
                        Integer.parseInt(failReasonID) == 13) {
                    values.put("transferProgress", 0); // 清空进度
                }
                database.update("cloud_belrafen_transfer",
                        values,
                        selection.toString(),
                        selectionArgs);
                Logger.d(TAG, "updateUploadingTasksStatusAndWarnTips executed");
                ret = true;

                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.endTransaction();

        }

        return ret;
    }

    /**
     * Drops as many leading characters of filePath as the download root has, matching how paths
     * are stored. Example: a root of 20 characters and filePath root + "Download/a.jpg" give
     * "Download/a.jpg"; a filePath no longer than the root gives "". Rows are matched on md5,
     * fileId (the entity argument), type, that path and a current status equal to
     * toTransferStatus, and only the newest by _id gets transferStatus, which is the value
     * written.
     */
    public boolean updateStatusByMd5AndFileId(String md5, String entity, int transferType, String filePath, int transferStatus, int size, int toTransferStatus) {

        Logger.d(TAG, String.format("updateStatusByMd5AndFileId entity = %s", entity));
        boolean flag = false;
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return flag;
        }
        int dalneTiaPrefixPathLength = DalneTiaSettingManager.CLOUD_DRIVE_DOWNLOAD_ROOT_PATH.length();// 网盘下载前缀地址不需要保存在数据库里
        String localPathFinal = "";
        if (filePath.length() > dalneTiaPrefixPathLength) {
            localPathFinal = filePath.substring(dalneTiaPrefixPathLength);
        }
        Logger.d(TAG, "updateStatusByMd5AndFileId localPath = " + localPathFinal);
        Cursor cursor = null;
        QueryStatement queryStatement = QueryStatement.select("*")
                                                      .from("cloud_belrafen_transfer")
                                                      .where(SqlExpression.equal("md5", "?"))
                                                      .and(SqlExpression.equal("fileId", "?"))
                                                      .and(SqlExpression.equal("transferType", "?"))
                                                      .and(SqlExpression.equal("localPath", "?"))
                                                      .and(SqlExpression.equal("transferStatus", "?"))
                                                      .orderBy("_id", "DESC");

        try {
            database.beginTransaction();

            cursor = queryStatement.toQuery().execute(database,
                                                      md5,
                                                      entity,
                                                      String.valueOf(transferType),
                                                      localPathFinal,
                                                      String.valueOf(toTransferStatus)
            );

            List<CloudFileTransEntity> list = DatabaseActions.loadList(transferModelFactory, cursor);
            // Returning here still runs finally, which closes the cursor and ends the transaction
            // without marking it successful.
            if (list == null || list.size() <= 0) {
                Logger.d(TAG, "entity size is null");
                return false;
            }
            Logger.d(TAG, "entity size=" + list.size());
            CloudFileTransEntity fileTransEntity = list.get(0);
            Logger.d(TAG, "entity _id=" + fileTransEntity.get_id());

            ContentValues values = new ContentValues();
            values.put("transferStatus", transferStatus);
            values.put("updateTime", System.currentTimeMillis());
            // A size other than -1 is stored in the failReason column; -1 leaves failReason
            // unchanged.
            if (size != -1) {
                values.put("failReason", size);
            }
            database.update("cloud_belrafen_transfer",
                    values,
                    "_id=?",
                    new String[] { String.valueOf(fileTransEntity.get_id()) }
            );
            flag = true;
            database.setTransactionSuccessful();

        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }
        return flag;
    }

    /**
     * Writes transferStatus and failReason by _id alone, so a null failReasonID clears failReason
     * to NULL. InsertUPDatas calls it while its own transaction is open on the same handle, so
     * this one is nested inside that.
     */
    public boolean updateTranferStatusBy_ID(String transferStatus, int _ID, String failReasonID) {
        boolean success = false;
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return success;
        }

        Cursor cursor = null;

        try {
            int id_key = _ID;
            database.beginTransaction();

            StringBuffer selection = new StringBuffer("_id").append("=?");

            String[] selectionArgs = new String[] { String.valueOf(id_key) };

            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection.toString(),
                    selectionArgs,
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                ContentValues values = new ContentValues();
                values.put("transferStatus", transferStatus);
                values.put("failReason", failReasonID);

                database.update("cloud_belrafen_transfer",
                        values,
                        selection.toString(),
                        selectionArgs);

                success = true;
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.endTransaction();
        }
        return success;
    }

    /**
     * The from-status comes from the entity's in-memory transferStatus, so if the stored row has
     * moved to another status since the entity was loaded, nothing matches and false is returned.
     * applyId is passed as null, which stores NULL in that column.
     */
    public boolean updateTransferStatusAndWarnTips(CloudFileTransEntity entity, int toTransferStatus, int failStatus) {

        String md5 = entity.getMd5();
        String localPath = entity.getLocalPath();
        String transType = String.valueOf(entity.getTransferType());
        String fromTransferStatus = String.valueOf(entity.getTransferStatus());
        String toTransferStatusStr = String.valueOf(toTransferStatus);
        String failReasonID = String.valueOf(failStatus);

        return updateStatusAndWarnTips(md5, localPath, transType, fromTransferStatus, toTransferStatusStr, failReasonID, null);
    }

    public boolean updateUploadingTasksStatusAndWarnTips(String md5,
            String localPath,
            String transType,
            String toTransferStatus,
            String failReasonID,
            String applyId) {

        // Notifies the SDK before the database update and whatever its result, unlike the two
        // methods that skip the notice when no row matches.
        SDKNotifyManager.getInstance().notifyUploadFinish(localPath, false);

        // The from-status is fixed at 2, so only rows currently in status 2 are moved to
        // toTransferStatus.
        return updateStatusAndWarnTips(md5, localPath, transType, String.valueOf(2), toTransferStatus, failReasonID, applyId);
    }

    /**
     * Stores the uri's string form by _id; a null uri throws on toString, which is caught and
     * returns false.
     */
    public boolean updateUriBy_ID(Uri uri, int _ID) {
        boolean success = false;

        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return success;
        }

        Cursor cursor = null;

        try {
            int id_key = _ID;
            database.beginTransaction();

            StringBuffer selection = new StringBuffer("_id").append("=?");

            String[] selectionArgs = new String[] { String.valueOf(id_key) };

            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection.toString(),
                    selectionArgs,
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("uri", uri.toString());
                database.update("cloud_belrafen_transfer",
                        values,
                        selection.toString(),
                        selectionArgs);

                success = true;
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * 查询此类型中状态小于10的所有任务
     *
     * @param transferType
     */
    public List<CloudFileTransEntity> queryDatasByStatus(int transferType) {
        Cursor c = QueryStatement.select("*").from("cloud_belrafen_transfer")
                                 .where(SqlExpression.equal("transferType",
                                                            String.valueOf(transferType)))
                                 .and(SqlExpression.low("transferStatus",
                                                        String.valueOf(10)))
                                 .orderBy("createTime", "ASC")
                                 .toQuery().execute(getDatabase());

        List<CloudFileTransEntity> list = DatabaseActions.loadList(transferModelFactory, c);
        return list;
    }

    /**
     * 查看：此类型状态小于10的数量
     *
     * @param transferType
     * @param isManager
     */
    public int queryDatesByStatusSum(int transferType, boolean isManager) {
        return queryDatesByStatusSum(transferType, isManager, 10);
    }

    /**
     * 查看：此类型的数量
     */
    private int queryDatesByStatusSum(int transferType, boolean isManager, int status) {
        Cursor cursor;
        int count = 0;
        if (transferType == 2 && !isManager) { // 链接备份按collectStatus统计
            cursor = QueryStatement.select("*").from("cloud_belrafen_transfer")
                                   .where(SqlExpression.equal("transferType",
                                                              String.valueOf(transferType)))
                                   .and(SqlExpression.low("collectStatus",
                                                          String.valueOf(3)))
                                   .and(SqlExpression.isNotNull("linkId")
                                                     .or(SqlExpression.isNotNull("linkUrl")))
                                   .orderBy("createTime", "ASC")
                                   .toQuery().execute(getDatabase());
        } else {
            QueryStatement queryStatement = QueryStatement.select("*")
                                                          .from("cloud_belrafen_transfer")
                                                          .where(SqlExpression.equal("transferType",
                                                                                     String.valueOf(transferType)))
                                                          .and(SqlExpression.low("transferStatus",
                                                                                 String.valueOf(status)));
            if (transferType != 1) {
                queryStatement.and(SqlExpression.isNull("linkId"))
                              .and(SqlExpression.isNull("linkUrl"));
            }

            cursor = queryStatement.orderBy("createTime", "ASC")
                                   .toQuery().execute(getDatabase());
        }

        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Counts rows of every transfer type that are in status 0 or have failReason 11 or 12;
     * transType only decides, for values other than 1, that link rows are left out. Returns 0 if
     * no cursor comes back.
     */
    public int getWaitList(int transType) {
        int count = 0;
        QueryStatement queryStatement = QueryStatement.select("*")
                                                      .from("cloud_belrafen_transfer")
                                                      .where(SqlExpression.equal("transferStatus",
                                                                                 String.valueOf(0))
                                                                     .or(SqlExpression.equal("failReason",
                                                                                             String.valueOf(11))
                                                                                 .or(SqlExpression.equal("failReason",
                                                                                                         String.valueOf(12)))));
        if (transType != 1) {
            queryStatement.and(SqlExpression.isNull("linkId").and(SqlExpression.isNull("linkUrl")));
        }
        Cursor cursor = queryStatement.orderBy("createTime", "ASC")
                                      .toQuery()
                                      .execute(getDatabase());

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Unlike the private overload, this one never touches fileId or the applyId column: a
     * non-empty applyId argument is written into failReason, and an empty or null one leaves
     * failReason unchanged. Returns false when no row has this _id and type.
     */
    public boolean updateStatusById(String _id, int status, int transType, String applyId) {
        Logger.d(TAG, "updateStatusById _id =" + _id);
        Logger.d(TAG, "updateStatusById state =" + status);
        Logger.d(TAG, "updateStatusById transferType =" + transType);

        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return false;
        }

        String statusKey = "transferStatus";

        Cursor cursor = null;

        boolean success = false;
        try {
            database.beginTransaction();
            StringBuilder selection = new StringBuilder("_id").append("=? AND ").append("transferType").append("=?");
            String[] selectionArgs = new String[] { _id, String.valueOf(transType) };

            cursor = database.query("cloud_belrafen_transfer",
                    null,
                    selection.toString(),
                    selectionArgs,
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ContentValues value = new ContentValues();
                value.put(statusKey, status);
                if (!TextUtils.isEmpty(applyId)) {
                    value.put("failReason", applyId);
                }

                database.update("cloud_belrafen_transfer",
                        value,
                        selection.toString(),
                        selectionArgs);
                success = true;
                database.setTransactionSuccessful();
            } else {
                success = false;
            }
        } catch (Exception e) {
            Logger.e(TAG, String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.endTransaction();
        }

        return success;
    }

    /**
     * Maps table columns to entity fields in both directions: id holds globalId and
     * transferProgress holds percentage. buildModel reads _id, but extractFromModel never writes
     * it, so each insert gets a new row key. buildModel reads the cursor's current row, so callers
     * must have positioned it first.
     */
    private static class TransferModelFactory implements IModelFactory<CloudFileTransEntity> {

        @Override
        public CloudFileTransEntity buildModel(final Cursor c) {
            if (c == null) {
                return null;
            }
            CloudFileTransEntity cloudFileTransEntity = new CloudFileTransEntity();

            cloudFileTransEntity.setModule(c.getString(c.getColumnIndex("module")));
            cloudFileTransEntity.set_id(c.getInt(c.getColumnIndex("_id")));
            cloudFileTransEntity.setGlobalId(c.getString(c.getColumnIndex("id")));
            cloudFileTransEntity.setPageId(c.getString(c.getColumnIndex("pageId")));
            cloudFileTransEntity.setTitle(c.getString(c.getColumnIndex("title")));
            cloudFileTransEntity.setSize(c.getLong(c.getColumnIndex("size")));
            cloudFileTransEntity.setFileType(c.getInt(c.getColumnIndex("fileType")));
            cloudFileTransEntity.setCreateTime(c.getLong(c.getColumnIndex("createTime")));
            cloudFileTransEntity.setUpdateTime(c.getLong(c.getColumnIndex("updateTime")));
            cloudFileTransEntity.setMd5(c.getString(c.getColumnIndex("md5")));
            cloudFileTransEntity.setBucket(c.getString(c.getColumnIndex("bucket")));
            cloudFileTransEntity.setFileId(c.getString(c.getColumnIndex("fileId")));
            cloudFileTransEntity.setTransferType(c.getInt(c.getColumnIndex("transferType")));
            cloudFileTransEntity.setTransferStatus(c.getInt(c.getColumnIndex("transferStatus")));
            cloudFileTransEntity.setFailReason(c.getInt(c.getColumnIndex("failReason")));
            cloudFileTransEntity.setPercentage(c.getString(c.getColumnIndex("transferProgress")));
            cloudFileTransEntity.setLocalPath(c.getString(c.getColumnIndex("localPath")));
            // The uri column is read only when the module is in sandbox mode and the stored string
            // is non-empty; otherwise the entity's uri is left unset.
            if (DalneTiaManager.isSandboxMode(cloudFileTransEntity.getModule())) {
                String uriString = c.getString(c.getColumnIndex("uri"));
                if (!TextUtils.isEmpty(uriString)) {
                    cloudFileTransEntity.setUri(Uri.parse(uriString));
                }
            }

            cloudFileTransEntity.setFailReasonStr(c.getString(c.getColumnIndex("failReasonStr")));
            cloudFileTransEntity.setApplyId(c.getString(c.getColumnIndex("applyId")));
            cloudFileTransEntity.setUniqueId(c.getString(c.getColumnIndex("uniqueId")));

            cloudFileTransEntity.setLinkUrl(c.getString(c.getColumnIndex("linkUrl")));
            cloudFileTransEntity.setCollectStatus(c.getInt(c.getColumnIndex("collectStatus")));
            cloudFileTransEntity.setLinkId(c.getString(c.getColumnIndex("linkId")));
            cloudFileTransEntity.setCollectId(c.getString(c.getColumnIndex("collectId")));

            cloudFileTransEntity.setModuleFileState(c.getInt(c.getColumnIndex("moduleFileState")));

            return cloudFileTransEntity;
        }

        @Override
        public ContentValues extractFromModel(final CloudFileTransEntity data) {
            if (data == null) {
                return null;
            }
            final ContentValues values = new ContentValues();
            values.put("id", data.getGlobalId());
            values.put("pageId", data.getPageId());
            values.put("title", data.getTitle());
            values.put("size", data.getSize());
            values.put("fileType", data.getFileType());
            values.put("createTime", data.getCreateTime());
            values.put("updateTime", data.getUpdateTime());
            values.put("md5", data.getMd5());
            values.put("bucket", data.getBucket());
            values.put("fileId", data.getFileId());
            values.put("transferType", data.getTransferType());
            Logger.d(TAG, "insert transferStatus: " + data.getTransferStatus() + " name: " + data.getTitle());
            values.put("transferStatus", data.getTransferStatus());
            values.put("failReason", data.getFailReason());
            values.put("transferProgress", data.getPercentage());
            values.put("localPath", data.getLocalPath());
            // The uri column is written only for sandbox modules with a non-null uri; otherwise it
            // is left out of the ContentValues.
            if (DalneTiaManager.isSandboxMode(data.getModule())) {
                if (data.getUri() != null) {
                    values.put("uri", data.getUri().toString());
                }
            }
            values.put("failReasonStr", data.getFailReasonStr());
            values.put("applyId", data.getApplyId());
            values.put("uniqueId", data.getUniqueId());

            values.put("linkUrl", data.getLinkUrl());
            values.put("collectStatus", data.getCollectStatus());
            values.put("linkId", data.getLinkId());
            values.put("collectId", data.getCollectId());

            values.put("module", data.getModule());

            values.put("moduleFileState", data.getModuleFileState());
            return values;
        }
    }
}
