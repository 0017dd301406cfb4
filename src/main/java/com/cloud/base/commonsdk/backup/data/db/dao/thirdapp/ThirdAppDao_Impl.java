/*
 * Stores and queries ThirdAppBean records in the third_app SQLite table through a RoomDatabase,
 * implementing ThirdAppDao. The constructor builds, once, the objects that hold each SQL text:
 * adapters that insert, update or delete whole beans by id, and shared statements for fixed bulk
 * updates and deletes. Each public method binds its arguments, runs one statement inside its own
 * transaction, and hands back what it acquired. Readers rebuild full beans column by column, and
 * writers move rows between syncStatus, fileStatus and recoveryState values that other queries
 * here select on. Most queries are scoped by the module_name and packet_id columns.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.thirdapp;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreCodeConvert;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One instance holds a single database plus the statement objects built for it, and reuses those
 * objects on every call instead of compiling the SQL again. Every public method opens and closes
 * its own transaction. If a caller needs several of these calls to succeed or fail together, it
 * must wrap them in an outer transaction on the same database; Room's transactions nest, so the
 * inner ones then join it.
 */
public final class ThirdAppDao_Impl implements ThirdAppDao {
    /**
     * Shared by the insert and update binders and by every full-row reader below. It turns a
     * BackupRestoreCode into the text stored in the backupRestoreCode column, and that text back
     * into a code. When the converter returns null, SQL NULL is stored. A NULL column value is
     * handed to stringToBackupRestoreCode as null.
     */
    private final BackupRestoreCodeConvert __backupRestoreCodeConvert = new BackupRestoreCodeConvert();

    /**
     * The database that every statement here is compiled against and whose transactions wrap every
     * method. It is set once in the constructor and never replaced.
     */
    private final RoomDatabase __db;

    /**
     * Writes all 50 columns of a bean with INSERT OR REPLACE. It is used only by insert, which
     * also collects the new row ids from it.
     */
    private final EntityInsertionAdapter<ThirdAppBean> __insertionAdapterOfThirdAppBean;

    /**
     * Deletes rows by their id primary key alone; every other field of the bean is ignored. It is
     * used only by delete.
     */
    private final EntityDeletionOrUpdateAdapter<ThirdAppBean> __deletionAdapterOfThirdAppBean;

    /**
     * Rewrites every column of the row whose id equals the bean's id. It is shared by both update
     * overloads.
     */
    private final EntityDeletionOrUpdateAdapter<ThirdAppBean> __updateAdapterOfThirdAppBean;

    /**
     * Holds the statement used by updateAllFailedFileDefault. It is compiled on its first acquire
     * and kept for reuse. Each SharedSQLiteStatement field below follows the same pattern and is
     * owned by the method of matching name.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAllFailedFileDefault;

    /**
     * Belongs to updateAllUnMetadataDefaultForApk; its binding order is code, module, packet,
     * package.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAllUnMetadataDefaultForApk;

    /**
     * Belongs to updateAfterDownloadSuccess; its binding order is file path, code, module, md5.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAfterDownloadSuccess;

    /**
     * Belongs to updateAfterDownloadFail; its binding order is code, module, md5.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAfterDownloadFail;

    /**
     * Belongs to updateFailedFileCanRetry; its binding order is code, module.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateFailedFileCanRetry;

    /**
     * Belongs to updateFailedApkFileCanRetry; its binding order is code, module.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateFailedApkFileCanRetry;

    /**
     * Belongs to updateFileRecoveryState; its binding order is recovery state, code, module, md5.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateFileRecoveryState;

    /**
     * Belongs to deleteAll; it takes no parameters.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Belongs to deleteByModule; its one parameter is matched against module_name.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByModule;

    /**
     * Belongs to deleteByModuleAndPkgId; its two parameters are matched against module_name and
     * then packet_id.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByModuleAndPkgId;

    /**
     * Only stores the database and creates the adapter and statement objects. Each createQuery
     * string is compiled the first time its object is acquired, so building this class does not
     * itself run SQL. The order of the ? markers inside each string fixes the index every caller
     * must bind to.
     */
    public ThirdAppDao_Impl(RoomDatabase database) {
        this.__db = database;
        // The bind method fills the 50 positional markers of the INSERT text below. Position n
        // here must name the same column as entry n of that column list. Moving or adding a column
        // in one place without the other silently writes values into the wrong columns.
        this.__insertionAdapterOfThirdAppBean = new EntityInsertionAdapter<ThirdAppBean>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ThirdAppBean bean) {
                // Nullable string fields go through bindNull when absent, because bindString on
                // the Android SQLite statement refuses a null value. The same pattern repeats for
                // every String column of the bean below.
                if (bean.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, bean.getPackageName());
                }
                if (bean.getDownloadUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, bean.getDownloadUrl());
                }
                // Primitive fields are bound with bindLong, so an int such as status widens
                // without loss. These columns therefore never receive NULL from this class.
                statement.bindLong(3, bean.getStatus());
                statement.bindLong(4, bean.getCreateTime());
                statement.bindLong(5, bean.getUpdateTime());
                statement.bindLong(6, bean.getDeleteTime());
                if (bean.getGroupId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, bean.getGroupId());
                }
                statement.bindLong(8, bean.getUnPackStatus());
                // Position 9 is id, which the SQL wraps in nullif(?, 0). With id as the integer
                // key, as the id-based delete and update imply, a bean still holding 0 is inserted
                // with a NULL key and SQLite picks a fresh one. A non-zero id instead targets that
                // exact row, and OR REPLACE overwrites it.
                statement.bindLong(9, bean.get_id());
                // The bean's moduleName goes to the parent_module_name column and its subModule to
                // module_name. The moduleName arguments of every query and update in this class
                // are compared with module_name. Those arguments therefore match the value the
                // bean carries as subModule, not its moduleName.
                if (bean.getModuleName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, bean.getModuleName());
                }
                if (bean.getSubModule() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, bean.getSubModule());
                }
                if (bean.getFilePath() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, bean.getFilePath());
                }
                if (bean.getSourceFilePath() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, bean.getSourceFilePath());
                }
                // recoveryState and itemCount are stored as integers. Later,
                // updateFileRecoveryState and updateFailedApkFileCanRetry change recoveryState in
                // place, without rewriting the whole row.
                statement.bindLong(14, bean.getRecoveryState());
                statement.bindLong(15, bean.getItemCount());
                if (bean.getUri() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, bean.getUri());
                }
                if (bean.getFileMD5() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, bean.getFileMD5());
                }
                if (bean.getFileId() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, bean.getFileId());
                }
                // fileSize feeds the sum(file_size) totals of getHasUploadSize and getTotalSize.
                // The bean's fileMediaType is stored in file_type, the column that several queries
                // below filter with file_type = 6.
                statement.bindLong(19, bean.getFileSize());
                statement.bindLong(20, bean.getFileMediaType());
                // The boolean is stored as 1 or 0; readers turn any non-zero value back into true.
                statement.bindLong(21, bean.isThumb() ? 1L : 0L);
                if (bean.getGlobalId() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, bean.getGlobalId());
                }
                if (bean.getItemId() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, bean.getItemId());
                }
                // localMediaId is a primitive long, so it is always written as a number, even when
                // the bean never set it.
                statement.bindLong(24, bean.getLocalMediaId());
                if (bean.getMetaData() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, bean.getMetaData());
                }
                if (bean.getAttachments() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, bean.getAttachments());
                }
                if (bean.getMediaType() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, bean.getMediaType());
                }
                statement.bindLong(28, bean.getFileStatus());
                statement.bindLong(29, bean.getSyncStatus());
                if (bean.getExtraInfo() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, bean.getExtraInfo());
                }
                // failTime and failCount are written only through whole-bean inserts and updates;
                // no targeted statement in this class changes them.
                statement.bindLong(31, bean.getFailTime());
                statement.bindLong(32, bean.getFailCount());
                // The bean's packageId is stored in packet_id. Together with module_name, that
                // column scopes most reads and deletes in this class.
                if (bean.getPackageId() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, bean.getPackageId());
                }
                // modifyTime and errorCode are primitives; spaceId, between them, is a nullable
                // string. queryShouldReleaseSpaceID and queryShouldUploadBySpaceForApk skip rows
                // whose spaceId is NULL.
                statement.bindLong(34, bean.getModifyTime());
                if (bean.getSpaceId() == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, bean.getSpaceId());
                }
                statement.bindLong(36, bean.getErrorCode());
                // The code is stored as text produced by the shared converter. Rows are later
                // grouped by this text in queryFailMetaList, so two codes that convert to the same
                // string fall into one group.
                String codeString = __backupRestoreCodeConvert.backupRestoreCodeToString(bean.getBackupRestoreCode());
                if (codeString == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, codeString);
                }
                // checkPayload, userId and uploadIOTransparent are plain nullable strings. The SQL
                // never filters on them; they only round-trip through whole-bean writes and reads.
                if (bean.getCheckPayload() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, bean.getCheckPayload());
                }
                if (bean.getUserId() == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, bean.getUserId());
                }
                if (bean.getUploadIOTransparent() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, bean.getUploadIOTransparent());
                }
                // data_1 to data_10 are ten free-form nullable string slots at positions 41 to 50.
                // None of the queries here filter on them.
                if (bean.getData1() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, bean.getData1());
                }
                if (bean.getData2() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, bean.getData2());
                }
                if (bean.getData3() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, bean.getData3());
                }
                if (bean.getData4() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, bean.getData4());
                }
                if (bean.getData5() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, bean.getData5());
                }
                if (bean.getData6() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, bean.getData6());
                }
                if (bean.getData7() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, bean.getData7());
                }
                if (bean.getData8() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, bean.getData8());
                }
                if (bean.getData9() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, bean.getData9());
                }
                if (bean.getData10() == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, bean.getData10());
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE means that a clash on the key, or on any unique constraint, first
                // deletes the old row and then inserts this one. Re-inserting a bean with an
                // existing id therefore replaces that row instead of failing.
                return "INSERT OR REPLACE INTO `third_app` (`app_pkg_name`,`downloadUrl`,`status`,`create_time`,`update_time`,`del_time`,`group_id`,`unpack_status`,`id`,`parent_module_name`,`module_name`,`file_path`,`sourceFilePath`,`recoveryState`,`item_count`,`uri`,`file_md5`,`file_id`,`file_size`,`file_type`,`isThumb`,`globalId`,`item_id`,`localMediaId`,`meta_data`,`attachments`,`mediaType`,`fileStatus`,`syncStatus`,`extraInfo`,`failTime`,`failCount`,`packet_id`,`modifyTime`,`spaceId`,`errorCode`,`backupRestoreCode`,`checkPayload`,`user_id`,`uploadIOTransparent`,`data_1`,`data_2`,`data_3`,`data_4`,`data_5`,`data_6`,`data_7`,`data_8`,`data_9`,`data_10`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds just the id into DELETE ... WHERE id = ?. A bean whose id matches no row deletes
        // nothing and adds 0 to the count.
        this.__deletionAdapterOfThirdAppBean = new EntityDeletionOrUpdateAdapter<ThirdAppBean>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ThirdAppBean bean) {
                // Only position 1 exists, so the id must be the bean's stored key; a bean that was
                // never inserted and still has id 0 removes nothing.
                statement.bindLong(1, bean.get_id());
            }

            @Override
            public String createQuery() {
                // The key column is named id in SQL but is read through get_id on the bean.
                return "DELETE FROM `third_app` WHERE `id` = ?";
            }
        };
        // Binds the same 50 values in the same order as the insert binder, plus the id a second
        // time at position 51 for the WHERE clause.
        this.__updateAdapterOfThirdAppBean = new EntityDeletionOrUpdateAdapter<ThirdAppBean>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ThirdAppBean bean) {
                // Positions 1 to 50 mirror the SET list of the UPDATE text below, so they must be
                // changed together with it. The null handling is the same as in the insert binder.
                if (bean.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, bean.getPackageName());
                }
                if (bean.getDownloadUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, bean.getDownloadUrl());
                }
                statement.bindLong(3, bean.getStatus());
                statement.bindLong(4, bean.getCreateTime());
                statement.bindLong(5, bean.getUpdateTime());
                statement.bindLong(6, bean.getDeleteTime());
                if (bean.getGroupId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, bean.getGroupId());
                }
                statement.bindLong(8, bean.getUnPackStatus());
                // id is also written into SET id = ?. Since the WHERE clause matches that same
                // value, the row keeps its key.
                statement.bindLong(9, bean.get_id());
                if (bean.getModuleName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, bean.getModuleName());
                }
                if (bean.getSubModule() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, bean.getSubModule());
                }
                if (bean.getFilePath() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, bean.getFilePath());
                }
                if (bean.getSourceFilePath() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, bean.getSourceFilePath());
                }
                statement.bindLong(14, bean.getRecoveryState());
                statement.bindLong(15, bean.getItemCount());
                if (bean.getUri() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, bean.getUri());
                }
                if (bean.getFileMD5() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, bean.getFileMD5());
                }
                if (bean.getFileId() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, bean.getFileId());
                }
                statement.bindLong(19, bean.getFileSize());
                statement.bindLong(20, bean.getFileMediaType());
                statement.bindLong(21, bean.isThumb() ? 1L : 0L);
                if (bean.getGlobalId() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, bean.getGlobalId());
                }
                if (bean.getItemId() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, bean.getItemId());
                }
                statement.bindLong(24, bean.getLocalMediaId());
                if (bean.getMetaData() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, bean.getMetaData());
                }
                if (bean.getAttachments() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, bean.getAttachments());
                }
                if (bean.getMediaType() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, bean.getMediaType());
                }
                statement.bindLong(28, bean.getFileStatus());
                statement.bindLong(29, bean.getSyncStatus());
                if (bean.getExtraInfo() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, bean.getExtraInfo());
                }
                statement.bindLong(31, bean.getFailTime());
                statement.bindLong(32, bean.getFailCount());
                if (bean.getPackageId() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, bean.getPackageId());
                }
                statement.bindLong(34, bean.getModifyTime());
                if (bean.getSpaceId() == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, bean.getSpaceId());
                }
                statement.bindLong(36, bean.getErrorCode());
                String codeString = __backupRestoreCodeConvert.backupRestoreCodeToString(bean.getBackupRestoreCode());
                if (codeString == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, codeString);
                }
                if (bean.getCheckPayload() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, bean.getCheckPayload());
                }
                if (bean.getUserId() == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, bean.getUserId());
                }
                if (bean.getUploadIOTransparent() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, bean.getUploadIOTransparent());
                }
                if (bean.getData1() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, bean.getData1());
                }
                if (bean.getData2() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, bean.getData2());
                }
                if (bean.getData3() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, bean.getData3());
                }
                if (bean.getData4() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, bean.getData4());
                }
                if (bean.getData5() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, bean.getData5());
                }
                if (bean.getData6() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, bean.getData6());
                }
                if (bean.getData7() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, bean.getData7());
                }
                if (bean.getData8() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, bean.getData8());
                }
                if (bean.getData9() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, bean.getData9());
                }
                if (bean.getData10() == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, bean.getData10());
                }
                // Position 51 is the WHERE id = ? marker, which selects the single row to rewrite.
                statement.bindLong(51, bean.get_id());
            }

            @Override
            public String createQuery() {
                // UPDATE OR REPLACE lets the update go through even if the new values clash with a
                // unique constraint; the other conflicting row is deleted. A bean whose id matches
                // no row changes nothing and counts as 0.
                return "UPDATE OR REPLACE `third_app` SET `app_pkg_name` = ?,`downloadUrl` = ?,`status` = ?,`create_time` = ?,`update_time` = ?,`del_time` = ?,`group_id` = ?,`unpack_status` = ?,`id` = ?,`parent_module_name` = ?,`module_name` = ?,`file_path` = ?,`sourceFilePath` = ?,`recoveryState` = ?,`item_count` = ?,`uri` = ?,`file_md5` = ?,`file_id` = ?,`file_size` = ?,`file_type` = ?,`isThumb` = ?,`globalId` = ?,`item_id` = ?,`localMediaId` = ?,`meta_data` = ?,`attachments` = ?,`mediaType` = ?,`fileStatus` = ?,`syncStatus` = ?,`extraInfo` = ?,`failTime` = ?,`failCount` = ?,`packet_id` = ?,`modifyTime` = ?,`spaceId` = ?,`errorCode` = ?,`backupRestoreCode` = ?,`checkPayload` = ?,`user_id` = ?,`uploadIOTransparent` = ?,`data_1` = ?,`data_2` = ?,`data_3` = ?,`data_4` = ?,`data_5` = ?,`data_6` = ?,`data_7` = ?,`data_8` = ?,`data_9` = ?,`data_10` = ? WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfUpdateAllFailedFileDefault = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches every row of one module whose syncStatus is neither -1 nor 2, across all
                // packets, and sets fileStatus 0 and syncStatus -1. A row whose syncStatus is NULL
                // is not matched, because != against NULL is never true. This is the same set that
                // getFailedCount counts.
                return "UPDATE third_app SET fileStatus = 0, syncStatus = -1 ,backupRestoreCode =? WHERE module_name = (?) AND syncStatus != -1 AND syncStatus != 2";
            }
        };
        this.__preparedStmtOfUpdateAllUnMetadataDefaultForApk = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Limited to file_type 6 rows of one module, packet and package that still have
                // fileStatus 0. It sets syncStatus to -1, the value getNeedSyncForApk selects.
                return "UPDATE third_app SET syncStatus = -1 ,backupRestoreCode =? WHERE module_name = (?) AND file_type = 6 AND packet_id = (?) AND app_pkg_name = (?) AND fileStatus = 0 ";
            }
        };
        this.__preparedStmtOfUpdateAfterDownloadSuccess = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches by module and file_md5 alone, so every row in the module that shares the
                // md5 is updated, whatever its packet_id. syncStatus 2 is what
                // queryNeedRecoveryApk and getHasUploadSize look for.
                return "UPDATE third_app SET syncStatus = 2, file_path = ?, backupRestoreCode = ? WHERE module_name = (?) AND file_md5 = ?";
            }
        };
        this.__preparedStmtOfUpdateAfterDownloadFail = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Marks every row of the module with this md5 with syncStatus 30. That value is
                // picked up by both retry statements, counted by getFailedCount and listed by
                // queryFailMetaList, since 30 is greater than 2.
                return "UPDATE third_app SET syncStatus = 30, backupRestoreCode = ? WHERE module_name = (?) AND file_md5 = ?";
            }
        };
        this.__preparedStmtOfUpdateFailedFileCanRetry = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Moves rows of the module from syncStatus 30 back to -1. It touches neither
                // recoveryState nor file_path.
                return "UPDATE third_app SET syncStatus = -1, backupRestoreCode = ? WHERE module_name = (?) AND syncStatus = 30";
            }
        };
        this.__preparedStmtOfUpdateFailedApkFileCanRetry = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Broader than the statement above: it also takes rows whose recoveryState is 1,
                // even if their syncStatus is not 30. It resets recoveryState to -1 and file_path
                // to the empty string, not NULL. It is limited by module only, not by file_type or
                // packet.
                return "UPDATE third_app SET syncStatus = -1, recoveryState = -1, file_path = '', backupRestoreCode = ? WHERE module_name = (?) AND (syncStatus = 30 or recoveryState = 1)";
            }
        };
        this.__preparedStmtOfUpdateFileRecoveryState = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Sets recoveryState for every row of the module with this md5. The value is bound
                // first, because its marker comes first in the text.
                return "UPDATE third_app SET recoveryState = ?, backupRestoreCode = ? WHERE module_name = (?) AND file_md5 = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so it empties the whole table for every module and packet.
                return "DELETE FROM third_app";
            }
        };
        this.__preparedStmtOfDeleteByModule = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes the rows of one module in every packet.
                return "DELETE FROM third_app WHERE module_name = (?)";
            }
        };
        this.__preparedStmtOfDeleteByModuleAndPkgId = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes the rows of one module within one packet; other packets of the same
                // module are kept.
                return "DELETE FROM third_app WHERE module_name = (?) AND packet_id = (?)";
            }
        };
    }

    /**
     * Reports that no type converter must be handed in from outside. BackupRestoreCodeConvert is
     * instead created directly in the field above.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Deletes each bean's row by id inside one transaction and returns how many rows went away in
     * total. An empty list returns 0; any id without a row adds nothing.
     */
    @Override
    public int delete(List<ThirdAppBean> beans) {
        // Room's guard against making this blocking call from inside a suspending transaction on a
        // different coroutine context. It throws there rather than risk a deadlock. Every method
        // in this class starts with this check.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handleMultiple runs the shared DELETE once per bean and sums the changed-row counts.
            // For example, three beans where one id is missing return 2.
            int count = this.__deletionAdapterOfThirdAppBean.handleMultiple(beans);
            // Marking success before endTransaction is what commits the work. If anything throws
            // first, the finally block ends the transaction unmarked and it rolls back.
            this.__db.setTransactionSuccessful();
            return count;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Clears the whole table inside a transaction; the number of deleted rows is not returned.
     */
    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // acquire returns the cached compiled statement when no other caller holds it, and a new
        // one otherwise. The release in finally hands the cached one back for the next call.
        SupportSQLiteStatement supportSQLiteStatement = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // The deleted-row count from executeUpdateDelete is dropped, because the method
            // returns void.
            supportSQLiteStatement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // The release follows endTransaction and sits in finally, so the statement is returned
            // even when the delete throws.
            this.__preparedStmtOfDeleteAll.release(supportSQLiteStatement);
        }
    }

    /**
     * Deletes the rows of one module and packet whose app_pkg_name is in pkgNames, and returns how
     * many were removed. pkgNames must not be null, because its size is read while the SQL is
     * built. An empty list produces IN (), which SQLite treats as an empty set, so nothing is
     * deleted.
     */
    @Override
    public int deleteAppMetaList(String moduleName, String packetId, List<String> pkgNames) {
        this.__db.assertNotSuspendingTransaction();
        // The SQL is built on each call, because the number of markers depends on the list.
        // Example: with three names the text becomes DELETE FROM third_app WHERE module_name=? AND
        // packet_id = (?) AND app_pkg_name IN (?,?,?).
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("DELETE FROM third_app WHERE module_name=");
        stringBuilder.append("?");
        stringBuilder.append(" AND packet_id = (");
        stringBuilder.append("?");
        stringBuilder.append(") AND app_pkg_name IN (");
        // appendPlaceholders writes one ? per name, joined by commas. The statement then has
        // pkgNames.size() + 2 parameters, which must stay within SQLite's host-parameter limit.
        StringUtil.appendPlaceholders(stringBuilder, pkgNames.size());
        stringBuilder.append(")");
        String sql = stringBuilder.toString();
        // Compiled directly against the database and not cached, unlike the SharedSQLiteStatement
        // fields, since its text differs with the list size.
        SupportSQLiteStatement supportSQLiteStatement = this.__db.compileStatement(sql);
        if (moduleName == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, moduleName);
        }
        if (packetId == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, packetId);
        }
        // Package names start at index 3, after the module and packet markers. With the names a, b
        // and c, they land at 3, 4 and 5. A null name binds NULL, and that slot then matches no
        // row.
        int index = 3;
        for (String pkgName : pkgNames) {
            if (pkgName == null) {
                supportSQLiteStatement.bindNull(index);
            } else {
                supportSQLiteStatement.bindString(index, pkgName);
            }
            index++;
        }
        // The delete runs in its own transaction, even though the statement was compiled outside
        // it.
        this.__db.beginTransaction();
        try {
            int count = supportSQLiteStatement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return count;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes every row of the module across all packets and returns the removed count. A null
     * moduleName binds NULL, and module_name = NULL matches nothing, so 0 is returned.
     */
    @Override
    public int deleteByModule(String moduleName) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement supportSQLiteStatement = this.__preparedStmtOfDeleteByModule.acquire();
        if (moduleName == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, moduleName);
        }
        this.__db.beginTransaction();
        try {
            int count = supportSQLiteStatement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return count;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByModule.release(supportSQLiteStatement);
        }
    }

    /**
     * Deletes the rows matching both the module and the packet and returns the count. A null for
     * either argument matches no rows.
     */
    @Override
    public int deleteByModuleAndPkgId(String moduleName, String packetId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement supportSQLiteStatement = this.__preparedStmtOfDeleteByModuleAndPkgId.acquire();
        if (moduleName == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, moduleName);
        }
        if (packetId == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, packetId);
        }
        this.__db.beginTransaction();
        try {
            int count = supportSQLiteStatement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return count;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByModuleAndPkgId.release(supportSQLiteStatement);
        }
    }

    /**
     * Returns every row of one module and packet as fully filled beans, in whatever order SQLite
     * yields them, since there is no ORDER BY. No match gives an empty list, never null.
     */
    @Override
    public List<ThirdAppBean> getDataListByModule(String moduleName, String packetId) {
        // RoomSQLiteQuery.acquire takes a pooled query object sized for 2 arguments. It must be
        // released exactly once, which the inner finally does after the cursor closes.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM third_app WHERE module_name = (?) AND packet_id = (?) ", 2);
        if (moduleName == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, moduleName);
        }
        if (packetId == null) {
            roomSQLiteQuery.bindNull(2);
        } else {
            roomSQLiteQuery.bindString(2, packetId);
        }
        // Binding before this check is harmless, since nothing has touched the database yet.
        this.__db.assertNotSuspendingTransaction();
        // The read runs inside a transaction, so the rows all come from one database state. The
        // transaction is marked successful only after the list is fully built.
        this.__db.beginTransaction();
        try {
            // DBUtil.query runs the bound query with no cursor copy and no cancellation signal;
            // the cursor is closed in the finally below.
            Cursor cursor = DBUtil.query(this.__db, roomSQLiteQuery, false, null);
            try {
                // Column positions are looked up by name once, before the loop, so rows are read
                // by index afterwards. getColumnIndexOrThrow throws if the table lacks any of
                // these 50 columns, so the bean mapping and the schema must stay in step.
                int pkgNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "app_pkg_name");
                int downloadUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "downloadUrl");
                int statusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                int createTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
                int updateTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
                int delTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "del_time");
                int groupIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
                int unpackStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "unpack_status");
                int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int parentModuleNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "parent_module_name");
                int moduleNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "module_name");
                int filePathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
                int sourceFilePathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sourceFilePath");
                int recoveryStateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "recoveryState");
                int itemCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "item_count");
                int uriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
                int fileMd5Column = CursorUtil.getColumnIndexOrThrow(cursor, "file_md5");
                int fileIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_id");
                int fileSizeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_size");
                int fileTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_type");
                int isThumbColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isThumb");
                int globalIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "globalId");
                int itemIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "item_id");
                int localMediaIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "localMediaId");
                int metaDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "meta_data");
                int attachmentsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                int mediaTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "mediaType");
                int fileStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fileStatus");
                int syncStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "syncStatus");
                int extraInfoColumn = CursorUtil.getColumnIndexOrThrow(cursor, "extraInfo");
                int failTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "failTime");
                int failCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "failCount");
                int packetIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "packet_id");
                int modifyTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "modifyTime");
                int spaceIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "spaceId");
                int errorCodeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "errorCode");
                int backupRestoreCodeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "backupRestoreCode");
                int checkPayloadColumn = CursorUtil.getColumnIndexOrThrow(cursor, "checkPayload");
                int userIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
                int uploadIOTransparentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uploadIOTransparent");
                int data1Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_1");
                int data2Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_2");
                int data3Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_3");
                int data4Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_4");
                int data5Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_5");
                int data6Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_6");
                int data7Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_7");
                int data8Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_8");
                int data9Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_9");
                int data10Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_10");
                // The list is pre-sized to the row count. Filling it walks the cursor from before
                // the first row through moveToNext until the rows run out.
                List<ThirdAppBean> list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // A new bean is made for each row, so the beans returned never share state
                    // with each other.
                    ThirdAppBean bean = new ThirdAppBean();
                    // String columns go through isNull, so SQL NULL becomes Java null instead of
                    // the empty string or a cursor-dependent value.
                    bean.setPackageName(cursor.isNull(pkgNameColumn) ? null : cursor.getString(pkgNameColumn));
                    bean.setDownloadUrl(cursor.isNull(downloadUrlColumn) ? null : cursor.getString(downloadUrlColumn));
                    // Numeric columns are read with getInt or getLong and no null check; on the
                    // Android cursor a NULL numeric value reads as 0.
                    bean.setStatus(cursor.getInt(statusColumn));
                    bean.setCreateTime(cursor.getLong(createTimeColumn));
                    bean.setUpdateTime(cursor.getLong(updateTimeColumn));
                    bean.setDeleteTime(cursor.getLong(delTimeColumn));
                    bean.setGroupId(cursor.isNull(groupIdColumn) ? null : cursor.getString(groupIdColumn));
                    bean.setUnPackStatus(cursor.getInt(unpackStatusColumn));
                    // The row's real key is copied into the bean, so a later update or delete of
                    // this bean targets this row.
                    bean.set_id(cursor.getLong(idColumn));
                    // This reverses the binder's mapping: parent_module_name fills moduleName, and
                    // module_name fills subModule.
                    bean.setModuleName(cursor.isNull(parentModuleNameColumn) ? null : cursor.getString(parentModuleNameColumn));
                    bean.setSubModule(cursor.isNull(moduleNameColumn) ? null : cursor.getString(moduleNameColumn));
                    bean.setFilePath(cursor.isNull(filePathColumn) ? null : cursor.getString(filePathColumn));
                    bean.setSourceFilePath(cursor.isNull(sourceFilePathColumn) ? null : cursor.getString(sourceFilePathColumn));
                    bean.setRecoveryState(cursor.getInt(recoveryStateColumn));
                    bean.setItemCount(cursor.getInt(itemCountColumn));
                    bean.setUri(cursor.isNull(uriColumn) ? null : cursor.getString(uriColumn));
                    bean.setFileMD5(cursor.isNull(fileMd5Column) ? null : cursor.getString(fileMd5Column));
                    bean.setFileId(cursor.isNull(fileIdColumn) ? null : cursor.getString(fileIdColumn));
                    bean.setFileSize(cursor.getLong(fileSizeColumn));
                    bean.setFileMediaType(cursor.getInt(fileTypeColumn));
                    // Any non-zero isThumb reads back as true, matching the 1 or 0 the binders
                    // store.
                    bean.setThumb(cursor.getInt(isThumbColumn) != 0);
                    bean.setGlobalId(cursor.isNull(globalIdColumn) ? null : cursor.getString(globalIdColumn));
                    bean.setItemId(cursor.isNull(itemIdColumn) ? null : cursor.getString(itemIdColumn));
                    bean.setLocalMediaId(cursor.getLong(localMediaIdColumn));
                    bean.setMetaData(cursor.isNull(metaDataColumn) ? null : cursor.getString(metaDataColumn));
                    bean.setAttachments(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn));
                    bean.setMediaType(cursor.isNull(mediaTypeColumn) ? null : cursor.getString(mediaTypeColumn));
                    bean.setFileStatus(cursor.getInt(fileStatusColumn));
                    bean.setSyncStatus(cursor.getInt(syncStatusColumn));
                    bean.setExtraInfo(cursor.isNull(extraInfoColumn) ? null : cursor.getString(extraInfoColumn));
                    bean.setFailTime(cursor.getLong(failTimeColumn));
                    bean.setFailCount(cursor.getInt(failCountColumn));
                    bean.setPackageId(cursor.isNull(packetIdColumn) ? null : cursor.getString(packetIdColumn));
                    bean.setModifyTime(cursor.getLong(modifyTimeColumn));
                    bean.setSpaceId(cursor.isNull(spaceIdColumn) ? null : cursor.getString(spaceIdColumn));
                    bean.setErrorCode(cursor.getInt(errorCodeColumn));
                    // The text is read null-aware and then parsed by the shared converter. A NULL
                    // column reaches stringToBackupRestoreCode as null, and its result is stored
                    // as is.
                    String codeString = cursor.isNull(backupRestoreCodeColumn) ? null : cursor.getString(backupRestoreCodeColumn);
                    bean.setBackupRestoreCode(__backupRestoreCodeConvert.stringToBackupRestoreCode(codeString));
                    bean.setCheckPayload(cursor.isNull(checkPayloadColumn) ? null : cursor.getString(checkPayloadColumn));
                    bean.setUserId(cursor.isNull(userIdColumn) ? null : cursor.getString(userIdColumn));
                    bean.setUploadIOTransparent(cursor.isNull(uploadIOTransparentColumn) ? null : cursor.getString(uploadIOTransparentColumn));
                    bean.setData1(cursor.isNull(data1Column) ? null : cursor.getString(data1Column));
                    bean.setData2(cursor.isNull(data2Column) ? null : cursor.getString(data2Column));
                    bean.setData3(cursor.isNull(data3Column) ? null : cursor.getString(data3Column));
                    bean.setData4(cursor.isNull(data4Column) ? null : cursor.getString(data4Column));
                    bean.setData5(cursor.isNull(data5Column) ? null : cursor.getString(data5Column));
                    bean.setData6(cursor.isNull(data6Column) ? null : cursor.getString(data6Column));
                    bean.setData7(cursor.isNull(data7Column) ? null : cursor.getString(data7Column));
                    bean.setData8(cursor.isNull(data8Column) ? null : cursor.getString(data8Column));
                    bean.setData9(cursor.isNull(data9Column) ? null : cursor.getString(data9Column));
                    bean.setData10(cursor.isNull(data10Column) ? null : cursor.getString(data10Column));
                    list.add(bean);
                }
                // Success is marked only after every row is mapped. An exception in the loop skips
                // it, so the read transaction ends without commit.
                this.__db.setTransactionSuccessful();
                return list;
            } finally {
                // The cursor is closed before the pooled query is released. Both happen even when
                // mapping throws.
                cursor.close();
                roomSQLiteQuery.release();
            }
        } finally {
            // endTransaction runs in the outer finally, so it still executes when the query itself
            // fails to open a cursor.
            this.__db.endTransaction();
        }
    }

    /**
     * Same row mapping as getDataListByModule, narrowed to file_type 6 rows of one package within
     * the module and packet.
     */
    @Override
    public List<ThirdAppBean> getDataListByModuleForApk(String moduleName, String packetId, String pkgName) {
        // Three markers, bound in text order: module, packet, then package. A null pkgName binds
        // NULL, and app_pkg_name= NULL returns no rows.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM third_app WHERE module_name = (?) AND packet_id = (?) AND file_type = 6 AND app_pkg_name= (?)", 3);
        if (moduleName == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, moduleName);
        }
        if (packetId == null) {
            roomSQLiteQuery.bindNull(2);
        } else {
            roomSQLiteQuery.bindString(2, packetId);
        }
        if (pkgName == null) {
            roomSQLiteQuery.bindNull(3);
        } else {
            roomSQLiteQuery.bindString(3, pkgName);
        }
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(this.__db, roomSQLiteQuery, false, null);
            try {
                // Columns are again resolved by name once per call; the full 50-column mapping is
                // identical to the one above.
                int pkgNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "app_pkg_name");
                int downloadUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "downloadUrl");
                int statusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                int createTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
                int updateTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
                int delTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "del_time");
                int groupIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
                int unpackStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "unpack_status");
                int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int parentModuleNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "parent_module_name");
                int moduleNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "module_name");
                int filePathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
                int sourceFilePathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sourceFilePath");
                int recoveryStateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "recoveryState");
                int itemCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "item_count");
                int uriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
                int fileMd5Column = CursorUtil.getColumnIndexOrThrow(cursor, "file_md5");
                int fileIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_id");
                int fileSizeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_size");
                int fileTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_type");
                int isThumbColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isThumb");
                int globalIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "globalId");
                int itemIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "item_id");
                int localMediaIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "localMediaId");
                int metaDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "meta_data");
                int attachmentsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                int mediaTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "mediaType");
                int fileStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fileStatus");
                int syncStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "syncStatus");
                int extraInfoColumn = CursorUtil.getColumnIndexOrThrow(cursor, "extraInfo");
                int failTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "failTime");
                int failCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "failCount");
                int packetIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "packet_id");
                int modifyTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "modifyTime");
                int spaceIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "spaceId");
                int errorCodeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "errorCode");
                int backupRestoreCodeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "backupRestoreCode");
                int checkPayloadColumn = CursorUtil.getColumnIndexOrThrow(cursor, "checkPayload");
                int userIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
                int uploadIOTransparentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uploadIOTransparent");
                int data1Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_1");
                int data2Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_2");
                int data3Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_3");
                int data4Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_4");
                int data5Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_5");
                int data6Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_6");
                int data7Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_7");
                int data8Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_8");
                int data9Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_9");
                int data10Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_10");
                // Rows come back in SQLite's natural order, since this query has no ORDER BY.
                List<ThirdAppBean> list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    ThirdAppBean bean = new ThirdAppBean();
                    bean.setPackageName(cursor.isNull(pkgNameColumn) ? null : cursor.getString(pkgNameColumn));
                    bean.setDownloadUrl(cursor.isNull(downloadUrlColumn) ? null : cursor.getString(downloadUrlColumn));
                    bean.setStatus(cursor.getInt(statusColumn));
                    bean.setCreateTime(cursor.getLong(createTimeColumn));
                    bean.setUpdateTime(cursor.getLong(updateTimeColumn));
                    bean.setDeleteTime(cursor.getLong(delTimeColumn));
                    bean.setGroupId(cursor.isNull(groupIdColumn) ? null : cursor.getString(groupIdColumn));
                    bean.setUnPackStatus(cursor.getInt(unpackStatusColumn));
                    bean.set_id(cursor.getLong(idColumn));
                    bean.setModuleName(cursor.isNull(parentModuleNameColumn) ? null : cursor.getString(parentModuleNameColumn));
                    bean.setSubModule(cursor.isNull(moduleNameColumn) ? null : cursor.getString(moduleNameColumn));
                    bean.setFilePath(cursor.isNull(filePathColumn) ? null : cursor.getString(filePathColumn));
                    bean.setSourceFilePath(cursor.isNull(sourceFilePathColumn) ? null : cursor.getString(sourceFilePathColumn));
                    bean.setRecoveryState(cursor.getInt(recoveryStateColumn));
                    bean.setItemCount(cursor.getInt(itemCountColumn));
                    bean.setUri(cursor.isNull(uriColumn) ? null : cursor.getString(uriColumn));
                    bean.setFileMD5(cursor.isNull(fileMd5Column) ? null : cursor.getString(fileMd5Column));
                    bean.setFileId(cursor.isNull(fileIdColumn) ? null : cursor.getString(fileIdColumn));
                    bean.setFileSize(cursor.getLong(fileSizeColumn));
                    bean.setFileMediaType(cursor.getInt(fileTypeColumn));
                    bean.setThumb(cursor.getInt(isThumbColumn) != 0);
                    bean.setGlobalId(cursor.isNull(globalIdColumn) ? null : cursor.getString(globalIdColumn));
                    bean.setItemId(cursor.isNull(itemIdColumn) ? null : cursor.getString(itemIdColumn));
                    bean.setLocalMediaId(cursor.getLong(localMediaIdColumn));
                    bean.setMetaData(cursor.isNull(metaDataColumn) ? null : cursor.getString(metaDataColumn));
                    bean.setAttachments(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn));
                    bean.setMediaType(cursor.isNull(mediaTypeColumn) ? null : cursor.getString(mediaTypeColumn));
                    bean.setFileStatus(cursor.getInt(fileStatusColumn));
                    bean.setSyncStatus(cursor.getInt(syncStatusColumn));
                    bean.setExtraInfo(cursor.isNull(extraInfoColumn) ? null : cursor.getString(extraInfoColumn));
                    bean.setFailTime(cursor.getLong(failTimeColumn));
                    bean.setFailCount(cursor.getInt(failCountColumn));
                    bean.setPackageId(cursor.isNull(packetIdColumn) ? null : cursor.getString(packetIdColumn));
                    bean.setModifyTime(cursor.getLong(modifyTimeColumn));
                    bean.setSpaceId(cursor.isNull(spaceIdColumn) ? null : cursor.getString(spaceIdColumn));
                    bean.setErrorCode(cursor.getInt(errorCodeColumn));
                    String codeString = cursor.isNull(backupRestoreCodeColumn) ? null : cursor.getString(backupRestoreCodeColumn);
                    bean.setBackupRestoreCode(__backupRestoreCodeConvert.stringToBackupRestoreCode(codeString));
                    bean.setCheckPayload(cursor.isNull(checkPayloadColumn) ? null : cursor.getString(checkPayloadColumn));
                    bean.setUserId(cursor.isNull(userIdColumn) ? null : cursor.getString(userIdColumn));
                    bean.setUploadIOTransparent(cursor.isNull(uploadIOTransparentColumn) ? null : cursor.getString(uploadIOTransparentColumn));
                    bean.setData1(cursor.isNull(data1Column) ? null : cursor.getString(data1Column));
                    bean.setData2(cursor.isNull(data2Column) ? null : cursor.getString(data2Column));
                    bean.setData3(cursor.isNull(data3Column) ? null : cursor.getString(data3Column));
                    bean.setData4(cursor.isNull(data4Column) ? null : cursor.getString(data4Column));
                    bean.setData5(cursor.isNull(data5Column) ? null : cursor.getString(data5Column));
                    bean.setData6(cursor.isNull(data6Column) ? null : cursor.getString(data6Column));
                    bean.setData7(cursor.isNull(data7Column) ? null : cursor.getString(data7Column));
                    bean.setData8(cursor.isNull(data8Column) ? null : cursor.getString(data8Column));
                    bean.setData9(cursor.isNull(data9Column) ? null : cursor.getString(data9Column));
                    bean.setData10(cursor.isNull(data10Column) ? null : cursor.getString(data10Column));
                    list.add(bean);
                }
                // As in the other readers, the transaction is marked successful only after the
                // list is complete.
                this.__db.setTransactionSuccessful();
                return list;
            } finally {
                cursor.close();
                roomSQLiteQuery.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Counts the rows of one module and packet whose syncStatus is neither -1 nor 2. For example,
     * rows with syncStatus -1, 2, 30 and 0 give 2. Rows with NULL syncStatus are not counted.
     */
    @Override
    public int getFailedCount(String moduleName, String packetId) {
        // After updateAllFailedFileDefault runs for a module, this count is 0 for every packet of
        // that module, since that update moves exactly this set to -1.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT count(*) FROM third_app WHERE module_name = (?) AND syncStatus not in (-1, 2) AND packet_id = (?)", 2);
        if (moduleName == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, moduleName);
        }
        if (packetId == null) {
            roomSQLiteQuery.bindNull(2);
        } else {
            roomSQLiteQuery.bindString(2, packetId);
        }
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(this.__db, roomSQLiteQuery, false, null);
            try {
                int count;
                // count(*) always yields one row, so the else branch that returns 0 runs only if
                // the cursor unexpectedly has no row.
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                } else {
                    count = 0;
                }
                this.__db.setTransactionSuccessful();
                return count;
            } finally {
                cursor.close();
                roomSQLiteQuery.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Sums file_size over rows of one module and packet with syncStatus 2 and fileStatus 1. For
     * example, matching sizes 100 and 250 plus a syncStatus 30 row of 400 give 350.
     */
    @Override
    public long getHasUploadSize(String moduleName, String packetId) {
        // sum() over zero rows yields NULL, not 0, in SQLite.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT sum(file_size) FROM third_app WHERE module_name = (?) AND syncStatus = 2 AND fileStatus = 1 AND packet_id = (?)", 2);
        if (moduleName == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, moduleName);
        }
        if (packetId == null) {
            roomSQLiteQuery.bindNull(2);
        } else {
            roomSQLiteQuery.bindString(2, packetId);
        }
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(this.__db, roomSQLiteQuery, false, null);
            try {
                long size;
                if (cursor.moveToFirst()) {
                    // When the sum is NULL, the Android cursor's getLong returns 0, so no matching
                    // rows give 0. A sum past the long range is not caught here.
                    size = cursor.getLong(0);
                } else {
                    size = 0L;
                }
                this.__db.setTransactionSuccessful();
                return size;
            } finally {
                cursor.close();
                roomSQLiteQuery.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Counts every row of one module and packet, whatever its status or file_type.
     */
    @Override
    public int getMetaDataCount(String moduleName, String packetId) {
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT count(*) FROM third_app WHERE packet_id = (?) AND module_name = (?)", 2);
        // The packet is bound first and the module second, because the markers appear in that
        // order in the SQL. This is the reverse of the parameter order of the method.
        if (packetId == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, packetId);
        }
        if (moduleName == null) {
            roomSQLiteQuery.bindNull(2);
        } else {
            roomSQLiteQuery.bindString(2, moduleName);
        }
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(this.__db, roomSQLiteQuery, false, null);
            try {
                int count;
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                } else {
                    count = 0;
                }
                this.__db.setTransactionSuccessful();
                return count;
            } finally {
                cursor.close();
                roomSQLiteQuery.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns the file_type 6 rows of one package, module and packet that sit at syncStatus -1.
     * That is the value set by updateAllUnMetadataDefaultForApk and by both retry statements.
     */
    @Override
    public List<ThirdAppBean> getNeedSyncForApk(String moduleName, String packetId, String pkgName) {
        // The marker order is module, package, packet, which differs from the parameter order; the
        // bindings below follow the marker order.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM third_app WHERE syncStatus = -1 AND module_name = (?) AND file_type = 6  AND app_pkg_name = (?) AND packet_id = (?) ", 3);
        if (moduleName == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, moduleName);
        }
        // pkgName is bound second, between module and packet, to match its marker.
        if (pkgName == null) {
            roomSQLiteQuery.bindNull(2);
        } else {
            roomSQLiteQuery.bindString(2, pkgName);
        }
        if (packetId == null) {
            roomSQLiteQuery.bindNull(3);
        } else {
            roomSQLiteQuery.bindString(3, packetId);
        }
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(this.__db, roomSQLiteQuery, false, null);
            try {
                // The bean mapping that follows is the same 50-column read used by the other
                // full-row queries.
                int pkgNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "app_pkg_name");
                int downloadUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "downloadUrl");
                int statusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                int createTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
                int updateTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
                int delTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "del_time");
                int groupIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
                int unpackStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "unpack_status");
                int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int parentModuleNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "parent_module_name");
                int moduleNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "module_name");
                int filePathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
                int sourceFilePathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sourceFilePath");
                int recoveryStateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "recoveryState");
                int itemCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "item_count");
                int uriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
                int fileMd5Column = CursorUtil.getColumnIndexOrThrow(cursor, "file_md5");
                int fileIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_id");
                int fileSizeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_size");
                int fileTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_type");
                int isThumbColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isThumb");
                int globalIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "globalId");
                int itemIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "item_id");
                int localMediaIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "localMediaId");
                int metaDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "meta_data");
                int attachmentsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                int mediaTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "mediaType");
                int fileStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fileStatus");
                int syncStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "syncStatus");
                int extraInfoColumn = CursorUtil.getColumnIndexOrThrow(cursor, "extraInfo");
                int failTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "failTime");
                int failCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "failCount");
                int packetIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "packet_id");
                int modifyTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "modifyTime");
                int spaceIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "spaceId");
                int errorCodeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "errorCode");
                int backupRestoreCodeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "backupRestoreCode");
                int checkPayloadColumn = CursorUtil.getColumnIndexOrThrow(cursor, "checkPayload");
                int userIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
                int uploadIOTransparentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uploadIOTransparent");
                int data1Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_1");
                int data2Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_2");
                int data3Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_3");
                int data4Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_4");
                int data5Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_5");
                int data6Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_6");
                int data7Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_7");
                int data8Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_8");
                int data9Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_9");
                int data10Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_10");
                List<ThirdAppBean> list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    ThirdAppBean bean = new ThirdAppBean();
                    bean.setPackageName(cursor.isNull(pkgNameColumn) ? null : cursor.getString(pkgNameColumn));
                    bean.setDownloadUrl(cursor.isNull(downloadUrlColumn) ? null : cursor.getString(downloadUrlColumn));
                    bean.setStatus(cursor.getInt(statusColumn));
                    bean.setCreateTime(cursor.getLong(createTimeColumn));
                    bean.setUpdateTime(cursor.getLong(updateTimeColumn));
                    bean.setDeleteTime(cursor.getLong(delTimeColumn));
                    bean.setGroupId(cursor.isNull(groupIdColumn) ? null : cursor.getString(groupIdColumn));
                    bean.setUnPackStatus(cursor.getInt(unpackStatusColumn));
                    bean.set_id(cursor.getLong(idColumn));
                    bean.setModuleName(cursor.isNull(parentModuleNameColumn) ? null : cursor.getString(parentModuleNameColumn));
                    bean.setSubModule(cursor.isNull(moduleNameColumn) ? null : cursor.getString(moduleNameColumn));
                    bean.setFilePath(cursor.isNull(filePathColumn) ? null : cursor.getString(filePathColumn));
                    bean.setSourceFilePath(cursor.isNull(sourceFilePathColumn) ? null : cursor.getString(sourceFilePathColumn));
                    bean.setRecoveryState(cursor.getInt(recoveryStateColumn));
                    bean.setItemCount(cursor.getInt(itemCountColumn));
                    bean.setUri(cursor.isNull(uriColumn) ? null : cursor.getString(uriColumn));
                    bean.setFileMD5(cursor.isNull(fileMd5Column) ? null : cursor.getString(fileMd5Column));
                    bean.setFileId(cursor.isNull(fileIdColumn) ? null : cursor.getString(fileIdColumn));
                    bean.setFileSize(cursor.getLong(fileSizeColumn));
                    bean.setFileMediaType(cursor.getInt(fileTypeColumn));
                    bean.setThumb(cursor.getInt(isThumbColumn) != 0);
                    bean.setGlobalId(cursor.isNull(globalIdColumn) ? null : cursor.getString(globalIdColumn));
                    bean.setItemId(cursor.isNull(itemIdColumn) ? null : cursor.getString(itemIdColumn));
                    bean.setLocalMediaId(cursor.getLong(localMediaIdColumn));
                    bean.setMetaData(cursor.isNull(metaDataColumn) ? null : cursor.getString(metaDataColumn));
                    bean.setAttachments(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn));
                    bean.setMediaType(cursor.isNull(mediaTypeColumn) ? null : cursor.getString(mediaTypeColumn));
                    bean.setFileStatus(cursor.getInt(fileStatusColumn));
                    bean.setSyncStatus(cursor.getInt(syncStatusColumn));
                    bean.setExtraInfo(cursor.isNull(extraInfoColumn) ? null : cursor.getString(extraInfoColumn));
                    bean.setFailTime(cursor.getLong(failTimeColumn));
                    bean.setFailCount(cursor.getInt(failCountColumn));
                    bean.setPackageId(cursor.isNull(packetIdColumn) ? null : cursor.getString(packetIdColumn));
                    bean.setModifyTime(cursor.getLong(modifyTimeColumn));
                    bean.setSpaceId(cursor.isNull(spaceIdColumn) ? null : cursor.getString(spaceIdColumn));
                    bean.setErrorCode(cursor.getInt(errorCodeColumn));
                    String codeString = cursor.isNull(backupRestoreCodeColumn) ? null : cursor.getString(backupRestoreCodeColumn);
                    bean.setBackupRestoreCode(__backupRestoreCodeConvert.stringToBackupRestoreCode(codeString));
                    bean.setCheckPayload(cursor.isNull(checkPayloadColumn) ? null : cursor.getString(checkPayloadColumn));
                    bean.setUserId(cursor.isNull(userIdColumn) ? null : cursor.getString(userIdColumn));
                    bean.setUploadIOTransparent(cursor.isNull(uploadIOTransparentColumn) ? null : cursor.getString(uploadIOTransparentColumn));
                    bean.setData1(cursor.isNull(data1Column) ? null : cursor.getString(data1Column));
                    bean.setData2(cursor.isNull(data2Column) ? null : cursor.getString(data2Column));
                    bean.setData3(cursor.isNull(data3Column) ? null : cursor.getString(data3Column));
                    bean.setData4(cursor.isNull(data4Column) ? null : cursor.getString(data4Column));
                    bean.setData5(cursor.isNull(data5Column) ? null : cursor.getString(data5Column));
                    bean.setData6(cursor.isNull(data6Column) ? null : cursor.getString(data6Column));
                    bean.setData7(cursor.isNull(data7Column) ? null : cursor.getString(data7Column));
                    bean.setData8(cursor.isNull(data8Column) ? null : cursor.getString(data8Column));
                    bean.setData9(cursor.isNull(data9Column) ? null : cursor.getString(data9Column));
                    bean.setData10(cursor.isNull(data10Column) ? null : cursor.getString(data10Column));
                    list.add(bean);
                }
                // The transaction is marked successful only after the list is complete, as in the
                // other readers.
                this.__db.setTransactionSuccessful();
                return list;
            } finally {
                cursor.close();
                roomSQLiteQuery.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns each distinct app_pkg_name among the file_type 6 rows of one module and packet. A
     * NULL package name forms its own group and comes back as a null element.
     */
    @Override
    public List<String> getPkgList(String moduleName, String packetId) {
        // GROUP BY yields one row per package. Since every row kept has file_type 6, the order
        // comes from id alone; for each grouped package, SQLite takes the id from one of that
        // package's rows.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT app_pkg_name FROM third_app WHERE module_name = (?) AND file_type = 6  AND packet_id = (?) GROUP BY app_pkg_name ORDER BY file_type ASC, id ASC ", 2);
        if (moduleName == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, moduleName);
        }
        if (packetId == null) {
            roomSQLiteQuery.bindNull(2);
        } else {
            roomSQLiteQuery.bindString(2, packetId);
        }
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(this.__db, roomSQLiteQuery, false, null);
            try {
                ArrayList<String> arrayList = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    String str;
                    // Only column 0 is selected, so it is read by index without a name lookup.
                    if (cursor.isNull(0)) {
                        str = null;
                    } else {
                        str = cursor.getString(0);
                    }
                    arrayList.add(str);
                }
                this.__db.setTransactionSuccessful();
                return arrayList;
            } finally {
                cursor.close();
                roomSQLiteQuery.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Sums file_size over every row of one module and packet, whatever its status. With no rows,
     * the sum is NULL and getLong returns 0.
     */
    @Override
    public long getTotalSize(String moduleName, String packetId) {
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT sum(file_size) FROM third_app WHERE packet_id = (?) AND module_name = (?)", 2);
        // The packet is bound first here too, to follow the packet_id-then-module_name marker
        // order.
        if (packetId == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, packetId);
        }
        if (moduleName == null) {
            roomSQLiteQuery.bindNull(2);
        } else {
            roomSQLiteQuery.bindString(2, moduleName);
        }
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(this.__db, roomSQLiteQuery, false, null);
            try {
                long size;
                if (cursor.moveToFirst()) {
                    size = cursor.getLong(0);
                } else {
                    size = 0L;
                }
                this.__db.setTransactionSuccessful();
                return size;
            } finally {
                cursor.close();
                roomSQLiteQuery.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Inserts or replaces all beans in one transaction. It returns a Long array whose n-th entry
     * is the row id written for the n-th bean.
     */
    @Override
    public Long[] insert(List<ThirdAppBean> beans) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // If any bean fails to insert, the exception skips setTransactionSuccessful, so none
            // of the list is kept. An empty list returns an empty array.
            Long[] ids = this.__insertionAdapterOfThirdAppBean.insertAndReturnIdsArrayBox(beans);
            this.__db.setTransactionSuccessful();
            return ids;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns at most limit rows of one module and packet that are either at syncStatus above 2 or
     * at recoveryState 1. It keeps one row for each distinct backupRestoreCode.
     */
    @Override
    public List<ThirdAppBean> queryFailMetaList(String moduleName, String packetId, int limit) {
        // GROUP BY backupRestoreCode leaves one row per code, and the other columns come from one
        // row of that group. For example, failed rows with codes A, A and B and a limit of 5
        // return two beans.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM third_app WHERE module_name=? AND packet_id = (?) AND (syncStatus > 2 OR recoveryState = 1) GROUP BY backupRestoreCode limit ?", 3);
        if (moduleName == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, moduleName);
        }
        if (packetId == null) {
            roomSQLiteQuery.bindNull(2);
        } else {
            roomSQLiteQuery.bindString(2, packetId);
        }
        // The limit is bound as a number. SQLite treats a negative LIMIT as no limit and LIMIT 0
        // as an empty result.
        roomSQLiteQuery.bindLong(3, limit);
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(this.__db, roomSQLiteQuery, false, null);
            try {
                // Same 50-column mapping as the other readers; only the WHERE, GROUP BY and LIMIT
                // parts differ.
                int pkgNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "app_pkg_name");
                int downloadUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "downloadUrl");
                int statusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                int createTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
                int updateTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
                int delTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "del_time");
                int groupIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
                int unpackStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "unpack_status");
                int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int parentModuleNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "parent_module_name");
                int moduleNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "module_name");
                int filePathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
                int sourceFilePathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sourceFilePath");
                int recoveryStateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "recoveryState");
                int itemCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "item_count");
                int uriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
                int fileMd5Column = CursorUtil.getColumnIndexOrThrow(cursor, "file_md5");
                int fileIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_id");
                int fileSizeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_size");
                int fileTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_type");
                int isThumbColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isThumb");
                int globalIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "globalId");
                int itemIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "item_id");
                int localMediaIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "localMediaId");
                int metaDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "meta_data");
                int attachmentsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                int mediaTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "mediaType");
                int fileStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fileStatus");
                int syncStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "syncStatus");
                int extraInfoColumn = CursorUtil.getColumnIndexOrThrow(cursor, "extraInfo");
                int failTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "failTime");
                int failCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "failCount");
                int packetIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "packet_id");
                int modifyTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "modifyTime");
                int spaceIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "spaceId");
                int errorCodeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "errorCode");
                int backupRestoreCodeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "backupRestoreCode");
                int checkPayloadColumn = CursorUtil.getColumnIndexOrThrow(cursor, "checkPayload");
                int userIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
                int uploadIOTransparentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uploadIOTransparent");
                int data1Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_1");
                int data2Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_2");
                int data3Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_3");
                int data4Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_4");
                int data5Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_5");
                int data6Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_6");
                int data7Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_7");
                int data8Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_8");
                int data9Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_9");
                int data10Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_10");
                List<ThirdAppBean> list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    ThirdAppBean bean = new ThirdAppBean();
                    bean.setPackageName(cursor.isNull(pkgNameColumn) ? null : cursor.getString(pkgNameColumn));
                    bean.setDownloadUrl(cursor.isNull(downloadUrlColumn) ? null : cursor.getString(downloadUrlColumn));
                    bean.setStatus(cursor.getInt(statusColumn));
                    bean.setCreateTime(cursor.getLong(createTimeColumn));
                    bean.setUpdateTime(cursor.getLong(updateTimeColumn));
                    bean.setDeleteTime(cursor.getLong(delTimeColumn));
                    bean.setGroupId(cursor.isNull(groupIdColumn) ? null : cursor.getString(groupIdColumn));
                    bean.setUnPackStatus(cursor.getInt(unpackStatusColumn));
                    bean.set_id(cursor.getLong(idColumn));
                    bean.setModuleName(cursor.isNull(parentModuleNameColumn) ? null : cursor.getString(parentModuleNameColumn));
                    bean.setSubModule(cursor.isNull(moduleNameColumn) ? null : cursor.getString(moduleNameColumn));
                    bean.setFilePath(cursor.isNull(filePathColumn) ? null : cursor.getString(filePathColumn));
                    bean.setSourceFilePath(cursor.isNull(sourceFilePathColumn) ? null : cursor.getString(sourceFilePathColumn));
                    bean.setRecoveryState(cursor.getInt(recoveryStateColumn));
                    bean.setItemCount(cursor.getInt(itemCountColumn));
                    bean.setUri(cursor.isNull(uriColumn) ? null : cursor.getString(uriColumn));
                    bean.setFileMD5(cursor.isNull(fileMd5Column) ? null : cursor.getString(fileMd5Column));
                    bean.setFileId(cursor.isNull(fileIdColumn) ? null : cursor.getString(fileIdColumn));
                    bean.setFileSize(cursor.getLong(fileSizeColumn));
                    bean.setFileMediaType(cursor.getInt(fileTypeColumn));
                    bean.setThumb(cursor.getInt(isThumbColumn) != 0);
                    bean.setGlobalId(cursor.isNull(globalIdColumn) ? null : cursor.getString(globalIdColumn));
                    bean.setItemId(cursor.isNull(itemIdColumn) ? null : cursor.getString(itemIdColumn));
                    bean.setLocalMediaId(cursor.getLong(localMediaIdColumn));
                    bean.setMetaData(cursor.isNull(metaDataColumn) ? null : cursor.getString(metaDataColumn));
                    bean.setAttachments(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn));
                    bean.setMediaType(cursor.isNull(mediaTypeColumn) ? null : cursor.getString(mediaTypeColumn));
                    bean.setFileStatus(cursor.getInt(fileStatusColumn));
                    bean.setSyncStatus(cursor.getInt(syncStatusColumn));
                    bean.setExtraInfo(cursor.isNull(extraInfoColumn) ? null : cursor.getString(extraInfoColumn));
                    bean.setFailTime(cursor.getLong(failTimeColumn));
                    bean.setFailCount(cursor.getInt(failCountColumn));
                    bean.setPackageId(cursor.isNull(packetIdColumn) ? null : cursor.getString(packetIdColumn));
                    bean.setModifyTime(cursor.getLong(modifyTimeColumn));
                    bean.setSpaceId(cursor.isNull(spaceIdColumn) ? null : cursor.getString(spaceIdColumn));
                    bean.setErrorCode(cursor.getInt(errorCodeColumn));
                    String codeString = cursor.isNull(backupRestoreCodeColumn) ? null : cursor.getString(backupRestoreCodeColumn);
                    bean.setBackupRestoreCode(__backupRestoreCodeConvert.stringToBackupRestoreCode(codeString));
                    bean.setCheckPayload(cursor.isNull(checkPayloadColumn) ? null : cursor.getString(checkPayloadColumn));
                    bean.setUserId(cursor.isNull(userIdColumn) ? null : cursor.getString(userIdColumn));
                    bean.setUploadIOTransparent(cursor.isNull(uploadIOTransparentColumn) ? null : cursor.getString(uploadIOTransparentColumn));
                    bean.setData1(cursor.isNull(data1Column) ? null : cursor.getString(data1Column));
                    bean.setData2(cursor.isNull(data2Column) ? null : cursor.getString(data2Column));
                    bean.setData3(cursor.isNull(data3Column) ? null : cursor.getString(data3Column));
                    bean.setData4(cursor.isNull(data4Column) ? null : cursor.getString(data4Column));
                    bean.setData5(cursor.isNull(data5Column) ? null : cursor.getString(data5Column));
                    bean.setData6(cursor.isNull(data6Column) ? null : cursor.getString(data6Column));
                    bean.setData7(cursor.isNull(data7Column) ? null : cursor.getString(data7Column));
                    bean.setData8(cursor.isNull(data8Column) ? null : cursor.getString(data8Column));
                    bean.setData9(cursor.isNull(data9Column) ? null : cursor.getString(data9Column));
                    bean.setData10(cursor.isNull(data10Column) ? null : cursor.getString(data10Column));
                    list.add(bean);
                }
                // The transaction is marked successful only after the list is complete, as in the
                // other readers.
                this.__db.setTransactionSuccessful();
                return list;
            } finally {
                cursor.close();
                roomSQLiteQuery.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns the rows of one package, module and packet with the given file_type that sit at
     * syncStatus 2 and whose recoveryState is anything but 0.
     */
    @Override
    public List<ThirdAppBean> queryNeedRecoveryApk(String moduleName, String packetId, String pkgName, int fileType) {
        // Unlike the other package queries, file_type is a bound argument here rather than the
        // fixed 6, so the caller picks the type.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM third_app WHERE module_name = (?) AND packet_id = (?) AND app_pkg_name = (?) AND file_type = (?) AND syncStatus = 2 AND recoveryState != 0", 4);
        if (moduleName == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, moduleName);
        }
        if (packetId == null) {
            roomSQLiteQuery.bindNull(2);
        } else {
            roomSQLiteQuery.bindString(2, packetId);
        }
        if (pkgName == null) {
            roomSQLiteQuery.bindNull(3);
        } else {
            roomSQLiteQuery.bindString(3, pkgName);
        }
        // fileType is bound as a number at the fourth marker, after the three string arguments.
        roomSQLiteQuery.bindLong(4, fileType);
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(this.__db, roomSQLiteQuery, false, null);
            try {
                // Columns are resolved once per call, with the same mapping as above.
                int pkgNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "app_pkg_name");
                int downloadUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "downloadUrl");
                int statusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                int createTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
                int updateTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
                int delTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "del_time");
                int groupIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
                int unpackStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "unpack_status");
                int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int parentModuleNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "parent_module_name");
                int moduleNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "module_name");
                int filePathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
                int sourceFilePathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sourceFilePath");
                int recoveryStateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "recoveryState");
                int itemCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "item_count");
                int uriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
                int fileMd5Column = CursorUtil.getColumnIndexOrThrow(cursor, "file_md5");
                int fileIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_id");
                int fileSizeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_size");
                int fileTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_type");
                int isThumbColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isThumb");
                int globalIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "globalId");
                int itemIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "item_id");
                int localMediaIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "localMediaId");
                int metaDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "meta_data");
                int attachmentsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                int mediaTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "mediaType");
                int fileStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fileStatus");
                int syncStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "syncStatus");
                int extraInfoColumn = CursorUtil.getColumnIndexOrThrow(cursor, "extraInfo");
                int failTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "failTime");
                int failCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "failCount");
                int packetIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "packet_id");
                int modifyTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "modifyTime");
                int spaceIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "spaceId");
                int errorCodeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "errorCode");
                int backupRestoreCodeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "backupRestoreCode");
                int checkPayloadColumn = CursorUtil.getColumnIndexOrThrow(cursor, "checkPayload");
                int userIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
                int uploadIOTransparentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uploadIOTransparent");
                int data1Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_1");
                int data2Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_2");
                int data3Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_3");
                int data4Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_4");
                int data5Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_5");
                int data6Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_6");
                int data7Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_7");
                int data8Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_8");
                int data9Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_9");
                int data10Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_10");
                List<ThirdAppBean> list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    ThirdAppBean bean = new ThirdAppBean();
                    bean.setPackageName(cursor.isNull(pkgNameColumn) ? null : cursor.getString(pkgNameColumn));
                    bean.setDownloadUrl(cursor.isNull(downloadUrlColumn) ? null : cursor.getString(downloadUrlColumn));
                    bean.setStatus(cursor.getInt(statusColumn));
                    bean.setCreateTime(cursor.getLong(createTimeColumn));
                    bean.setUpdateTime(cursor.getLong(updateTimeColumn));
                    bean.setDeleteTime(cursor.getLong(delTimeColumn));
                    bean.setGroupId(cursor.isNull(groupIdColumn) ? null : cursor.getString(groupIdColumn));
                    bean.setUnPackStatus(cursor.getInt(unpackStatusColumn));
                    bean.set_id(cursor.getLong(idColumn));
                    bean.setModuleName(cursor.isNull(parentModuleNameColumn) ? null : cursor.getString(parentModuleNameColumn));
                    bean.setSubModule(cursor.isNull(moduleNameColumn) ? null : cursor.getString(moduleNameColumn));
                    bean.setFilePath(cursor.isNull(filePathColumn) ? null : cursor.getString(filePathColumn));
                    bean.setSourceFilePath(cursor.isNull(sourceFilePathColumn) ? null : cursor.getString(sourceFilePathColumn));
                    bean.setRecoveryState(cursor.getInt(recoveryStateColumn));
                    bean.setItemCount(cursor.getInt(itemCountColumn));
                    bean.setUri(cursor.isNull(uriColumn) ? null : cursor.getString(uriColumn));
                    bean.setFileMD5(cursor.isNull(fileMd5Column) ? null : cursor.getString(fileMd5Column));
                    bean.setFileId(cursor.isNull(fileIdColumn) ? null : cursor.getString(fileIdColumn));
                    bean.setFileSize(cursor.getLong(fileSizeColumn));
                    bean.setFileMediaType(cursor.getInt(fileTypeColumn));
                    bean.setThumb(cursor.getInt(isThumbColumn) != 0);
                    bean.setGlobalId(cursor.isNull(globalIdColumn) ? null : cursor.getString(globalIdColumn));
                    bean.setItemId(cursor.isNull(itemIdColumn) ? null : cursor.getString(itemIdColumn));
                    bean.setLocalMediaId(cursor.getLong(localMediaIdColumn));
                    bean.setMetaData(cursor.isNull(metaDataColumn) ? null : cursor.getString(metaDataColumn));
                    bean.setAttachments(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn));
                    bean.setMediaType(cursor.isNull(mediaTypeColumn) ? null : cursor.getString(mediaTypeColumn));
                    bean.setFileStatus(cursor.getInt(fileStatusColumn));
                    bean.setSyncStatus(cursor.getInt(syncStatusColumn));
                    bean.setExtraInfo(cursor.isNull(extraInfoColumn) ? null : cursor.getString(extraInfoColumn));
                    bean.setFailTime(cursor.getLong(failTimeColumn));
                    bean.setFailCount(cursor.getInt(failCountColumn));
                    bean.setPackageId(cursor.isNull(packetIdColumn) ? null : cursor.getString(packetIdColumn));
                    bean.setModifyTime(cursor.getLong(modifyTimeColumn));
                    bean.setSpaceId(cursor.isNull(spaceIdColumn) ? null : cursor.getString(spaceIdColumn));
                    bean.setErrorCode(cursor.getInt(errorCodeColumn));
                    String codeString = cursor.isNull(backupRestoreCodeColumn) ? null : cursor.getString(backupRestoreCodeColumn);
                    bean.setBackupRestoreCode(__backupRestoreCodeConvert.stringToBackupRestoreCode(codeString));
                    bean.setCheckPayload(cursor.isNull(checkPayloadColumn) ? null : cursor.getString(checkPayloadColumn));
                    bean.setUserId(cursor.isNull(userIdColumn) ? null : cursor.getString(userIdColumn));
                    bean.setUploadIOTransparent(cursor.isNull(uploadIOTransparentColumn) ? null : cursor.getString(uploadIOTransparentColumn));
                    bean.setData1(cursor.isNull(data1Column) ? null : cursor.getString(data1Column));
                    bean.setData2(cursor.isNull(data2Column) ? null : cursor.getString(data2Column));
                    bean.setData3(cursor.isNull(data3Column) ? null : cursor.getString(data3Column));
                    bean.setData4(cursor.isNull(data4Column) ? null : cursor.getString(data4Column));
                    bean.setData5(cursor.isNull(data5Column) ? null : cursor.getString(data5Column));
                    bean.setData6(cursor.isNull(data6Column) ? null : cursor.getString(data6Column));
                    bean.setData7(cursor.isNull(data7Column) ? null : cursor.getString(data7Column));
                    bean.setData8(cursor.isNull(data8Column) ? null : cursor.getString(data8Column));
                    bean.setData9(cursor.isNull(data9Column) ? null : cursor.getString(data9Column));
                    bean.setData10(cursor.isNull(data10Column) ? null : cursor.getString(data10Column));
                    list.add(bean);
                }
                // The transaction is marked successful only after the list is complete.
                this.__db.setTransactionSuccessful();
                return list;
            } finally {
                cursor.close();
                roomSQLiteQuery.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Lists each distinct non-NULL spaceId held by a row with fileStatus 0, across every module
     * and packet in the table. It takes no arguments.
     */
    @Override
    public List<String> queryShouldReleaseSpaceID() {
        // spaceId not null is SQLite's NOT NULL test. DISTINCT removes repeats, so each spaceId
        // appears once however many rows share it.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT DISTINCT spaceId FROM third_app WHERE fileStatus = 0 AND spaceId not null", 0);
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(this.__db, roomSQLiteQuery, false, null);
            try {
                ArrayList<String> arrayList = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    String str;
                    // The isNull branch is kept for symmetry with the other list readers, even
                    // though the WHERE clause already excludes NULL spaceId.
                    if (cursor.isNull(0)) {
                        str = null;
                    } else {
                        str = cursor.getString(0);
                    }
                    arrayList.add(str);
                }
                this.__db.setTransactionSuccessful();
                return arrayList;
            } finally {
                cursor.close();
                roomSQLiteQuery.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns the file_type 6 rows of one package, module and packet that have fileStatus 0 and a
     * non-NULL spaceId, ordered by ascending id.
     */
    @Override
    public List<ThirdAppBean> queryShouldUploadBySpaceForApk(String moduleName, String packetId, String pkgName) {
        // The marker order is module, package, packet, and the bindings below follow it. ORDER BY
        // id ASC makes the result follow row-key order.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM third_app WHERE module_name = (?) AND app_pkg_name = (?) AND file_type = 6 AND fileStatus = 0 AND spaceId not null AND packet_id = (?) ORDER BY id ASC", 3);
        if (moduleName == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, moduleName);
        }
        if (pkgName == null) {
            roomSQLiteQuery.bindNull(2);
        } else {
            roomSQLiteQuery.bindString(2, pkgName);
        }
        if (packetId == null) {
            roomSQLiteQuery.bindNull(3);
        } else {
            roomSQLiteQuery.bindString(3, packetId);
        }
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(this.__db, roomSQLiteQuery, false, null);
            try {
                // Same 50-column read as the other full-row queries.
                int pkgNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "app_pkg_name");
                int downloadUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "downloadUrl");
                int statusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                int createTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
                int updateTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
                int delTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "del_time");
                int groupIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
                int unpackStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "unpack_status");
                int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int parentModuleNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "parent_module_name");
                int moduleNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "module_name");
                int filePathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
                int sourceFilePathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sourceFilePath");
                int recoveryStateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "recoveryState");
                int itemCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "item_count");
                int uriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
                int fileMd5Column = CursorUtil.getColumnIndexOrThrow(cursor, "file_md5");
                int fileIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_id");
                int fileSizeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_size");
                int fileTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_type");
                int isThumbColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isThumb");
                int globalIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "globalId");
                int itemIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "item_id");
                int localMediaIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "localMediaId");
                int metaDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "meta_data");
                int attachmentsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                int mediaTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "mediaType");
                int fileStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fileStatus");
                int syncStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "syncStatus");
                int extraInfoColumn = CursorUtil.getColumnIndexOrThrow(cursor, "extraInfo");
                int failTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "failTime");
                int failCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "failCount");
                int packetIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "packet_id");
                int modifyTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "modifyTime");
                int spaceIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "spaceId");
                int errorCodeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "errorCode");
                int backupRestoreCodeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "backupRestoreCode");
                int checkPayloadColumn = CursorUtil.getColumnIndexOrThrow(cursor, "checkPayload");
                int userIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
                int uploadIOTransparentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uploadIOTransparent");
                int data1Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_1");
                int data2Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_2");
                int data3Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_3");
                int data4Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_4");
                int data5Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_5");
                int data6Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_6");
                int data7Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_7");
                int data8Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_8");
                int data9Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_9");
                int data10Column = CursorUtil.getColumnIndexOrThrow(cursor, "data_10");
                List<ThirdAppBean> list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    ThirdAppBean bean = new ThirdAppBean();
                    bean.setPackageName(cursor.isNull(pkgNameColumn) ? null : cursor.getString(pkgNameColumn));
                    bean.setDownloadUrl(cursor.isNull(downloadUrlColumn) ? null : cursor.getString(downloadUrlColumn));
                    bean.setStatus(cursor.getInt(statusColumn));
                    bean.setCreateTime(cursor.getLong(createTimeColumn));
                    bean.setUpdateTime(cursor.getLong(updateTimeColumn));
                    bean.setDeleteTime(cursor.getLong(delTimeColumn));
                    bean.setGroupId(cursor.isNull(groupIdColumn) ? null : cursor.getString(groupIdColumn));
                    bean.setUnPackStatus(cursor.getInt(unpackStatusColumn));
                    bean.set_id(cursor.getLong(idColumn));
                    bean.setModuleName(cursor.isNull(parentModuleNameColumn) ? null : cursor.getString(parentModuleNameColumn));
                    bean.setSubModule(cursor.isNull(moduleNameColumn) ? null : cursor.getString(moduleNameColumn));
                    bean.setFilePath(cursor.isNull(filePathColumn) ? null : cursor.getString(filePathColumn));
                    bean.setSourceFilePath(cursor.isNull(sourceFilePathColumn) ? null : cursor.getString(sourceFilePathColumn));
                    bean.setRecoveryState(cursor.getInt(recoveryStateColumn));
                    bean.setItemCount(cursor.getInt(itemCountColumn));
                    bean.setUri(cursor.isNull(uriColumn) ? null : cursor.getString(uriColumn));
                    bean.setFileMD5(cursor.isNull(fileMd5Column) ? null : cursor.getString(fileMd5Column));
                    bean.setFileId(cursor.isNull(fileIdColumn) ? null : cursor.getString(fileIdColumn));
                    bean.setFileSize(cursor.getLong(fileSizeColumn));
                    bean.setFileMediaType(cursor.getInt(fileTypeColumn));
                    bean.setThumb(cursor.getInt(isThumbColumn) != 0);
                    bean.setGlobalId(cursor.isNull(globalIdColumn) ? null : cursor.getString(globalIdColumn));
                    bean.setItemId(cursor.isNull(itemIdColumn) ? null : cursor.getString(itemIdColumn));
                    bean.setLocalMediaId(cursor.getLong(localMediaIdColumn));
                    bean.setMetaData(cursor.isNull(metaDataColumn) ? null : cursor.getString(metaDataColumn));
                    bean.setAttachments(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn));
                    bean.setMediaType(cursor.isNull(mediaTypeColumn) ? null : cursor.getString(mediaTypeColumn));
                    bean.setFileStatus(cursor.getInt(fileStatusColumn));
                    bean.setSyncStatus(cursor.getInt(syncStatusColumn));
                    bean.setExtraInfo(cursor.isNull(extraInfoColumn) ? null : cursor.getString(extraInfoColumn));
                    bean.setFailTime(cursor.getLong(failTimeColumn));
                    bean.setFailCount(cursor.getInt(failCountColumn));
                    bean.setPackageId(cursor.isNull(packetIdColumn) ? null : cursor.getString(packetIdColumn));
                    bean.setModifyTime(cursor.getLong(modifyTimeColumn));
                    bean.setSpaceId(cursor.isNull(spaceIdColumn) ? null : cursor.getString(spaceIdColumn));
                    bean.setErrorCode(cursor.getInt(errorCodeColumn));
                    String codeString = cursor.isNull(backupRestoreCodeColumn) ? null : cursor.getString(backupRestoreCodeColumn);
                    bean.setBackupRestoreCode(__backupRestoreCodeConvert.stringToBackupRestoreCode(codeString));
                    bean.setCheckPayload(cursor.isNull(checkPayloadColumn) ? null : cursor.getString(checkPayloadColumn));
                    bean.setUserId(cursor.isNull(userIdColumn) ? null : cursor.getString(userIdColumn));
                    bean.setUploadIOTransparent(cursor.isNull(uploadIOTransparentColumn) ? null : cursor.getString(uploadIOTransparentColumn));
                    bean.setData1(cursor.isNull(data1Column) ? null : cursor.getString(data1Column));
                    bean.setData2(cursor.isNull(data2Column) ? null : cursor.getString(data2Column));
                    bean.setData3(cursor.isNull(data3Column) ? null : cursor.getString(data3Column));
                    bean.setData4(cursor.isNull(data4Column) ? null : cursor.getString(data4Column));
                    bean.setData5(cursor.isNull(data5Column) ? null : cursor.getString(data5Column));
                    bean.setData6(cursor.isNull(data6Column) ? null : cursor.getString(data6Column));
                    bean.setData7(cursor.isNull(data7Column) ? null : cursor.getString(data7Column));
                    bean.setData8(cursor.isNull(data8Column) ? null : cursor.getString(data8Column));
                    bean.setData9(cursor.isNull(data9Column) ? null : cursor.getString(data9Column));
                    bean.setData10(cursor.isNull(data10Column) ? null : cursor.getString(data10Column));
                    list.add(bean);
                }
                // The transaction is marked successful only after the list is complete.
                this.__db.setTransactionSuccessful();
                return list;
            } finally {
                cursor.close();
                roomSQLiteQuery.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Rewrites each bean's row by id in one transaction and returns the total number of changed
     * rows. Beans with no matching id add 0.
     */
    @Override
    public int update(List<ThirdAppBean> beans) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            int count = this.__updateAdapterOfThirdAppBean.handleMultiple(beans);
            this.__db.setTransactionSuccessful();
            return count;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Sets syncStatus 30 and the given code on every row of the module with this md5; the
     * changed-row count is discarded. A null moduleName or fileMd5 makes the WHERE match no rows.
     */
    @Override
    public void updateAfterDownloadFail(String moduleName, String fileMd5, BackupRestoreCode code) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement supportSQLiteStatement = this.__preparedStmtOfUpdateAfterDownloadFail.acquire();
        // The code is converted before binding. Its marker comes first in the SQL, ahead of module
        // and md5.
        String codeString = __backupRestoreCodeConvert.backupRestoreCodeToString(code);
        if (codeString == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, codeString);
        }
        if (moduleName == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, moduleName);
        }
        if (fileMd5 == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, fileMd5);
        }
        // The single UPDATE still runs in a transaction, so success marking and rollback on error
        // behave the same way as in the other writers.
        this.__db.beginTransaction();
        try {
            supportSQLiteStatement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateAfterDownloadFail.release(supportSQLiteStatement);
        }
    }

    /**
     * Sets syncStatus 2, the file path and the code on every module row with this md5. A null
     * filePath stores NULL in file_path. Nothing is returned.
     */
    @Override
    public void updateAfterDownloadSuccess(String moduleName, String filePath, String fileMd5, BackupRestoreCode code) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement supportSQLiteStatement = this.__preparedStmtOfUpdateAfterDownloadSuccess.acquire();
        // The file path fills marker 1, the code marker 2, the module marker 3 and the md5 marker
        // 4, in the order they appear in the SQL.
        if (filePath == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, filePath);
        }
        String codeString = __backupRestoreCodeConvert.backupRestoreCodeToString(code);
        if (codeString == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, codeString);
        }
        if (moduleName == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, moduleName);
        }
        if (fileMd5 == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, fileMd5);
        }
        this.__db.beginTransaction();
        try {
            supportSQLiteStatement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateAfterDownloadSuccess.release(supportSQLiteStatement);
        }
    }

    /**
     * Resets, across all packets of one module, every row whose syncStatus is not -1 or 2. The
     * effect on getFailedCount is noted at that method. The number of rows changed is not
     * returned.
     */
    @Override
    public void updateAllFailedFileDefault(String moduleName, BackupRestoreCode code) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement supportSQLiteStatement = this.__preparedStmtOfUpdateAllFailedFileDefault.acquire();
        String codeString = __backupRestoreCodeConvert.backupRestoreCodeToString(code);
        if (codeString == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, codeString);
        }
        if (moduleName == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, moduleName);
        }
        this.__db.beginTransaction();
        try {
            // The count from executeUpdateDelete is dropped, because the method returns void.
            supportSQLiteStatement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateAllFailedFileDefault.release(supportSQLiteStatement);
        }
    }

    /**
     * Moves the still-pending file_type 6 rows of one package, module and packet to syncStatus -1.
     * It returns how many rows changed, 0 when none matched.
     */
    @Override
    public int updateAllUnMetadataDefaultForApk(String moduleName, String packetId, String pkgName, BackupRestoreCode code) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement supportSQLiteStatement = this.__preparedStmtOfUpdateAllUnMetadataDefaultForApk.acquire();
        String codeString = __backupRestoreCodeConvert.backupRestoreCodeToString(code);
        if (codeString == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, codeString);
        }
        if (moduleName == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, moduleName);
        }
        if (packetId == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, packetId);
        }
        if (pkgName == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, pkgName);
        }
        this.__db.beginTransaction();
        try {
            // The returned count tells the caller how many rows now qualify for getNeedSyncForApk
            // for that package.
            int count = supportSQLiteStatement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return count;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateAllUnMetadataDefaultForApk.release(supportSQLiteStatement);
        }
    }

    /**
     * Returns how many rows of the module were reset: those at syncStatus 30 or recoveryState 1
     * get syncStatus -1, recoveryState -1 and an empty file_path.
     */
    @Override
    public int updateFailedApkFileCanRetry(String moduleName, BackupRestoreCode code) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement supportSQLiteStatement = this.__preparedStmtOfUpdateFailedApkFileCanRetry.acquire();
        String codeString = __backupRestoreCodeConvert.backupRestoreCodeToString(code);
        if (codeString == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, codeString);
        }
        if (moduleName == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, moduleName);
        }
        this.__db.beginTransaction();
        try {
            int count = supportSQLiteStatement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return count;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateFailedApkFileCanRetry.release(supportSQLiteStatement);
        }
    }

    /**
     * Returns how many rows of the module moved from syncStatus 30 back to -1. Rows at
     * recoveryState 1 with another syncStatus are left alone, unlike updateFailedApkFileCanRetry.
     */
    @Override
    public int updateFailedFileCanRetry(String moduleName, BackupRestoreCode code) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement supportSQLiteStatement = this.__preparedStmtOfUpdateFailedFileCanRetry.acquire();
        String codeString = __backupRestoreCodeConvert.backupRestoreCodeToString(code);
        if (codeString == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, codeString);
        }
        if (moduleName == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, moduleName);
        }
        this.__db.beginTransaction();
        try {
            int count = supportSQLiteStatement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return count;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateFailedFileCanRetry.release(supportSQLiteStatement);
        }
    }

    /**
     * Sets recoveryState and the code on every row of the module with this md5 and returns how
     * many changed. A value of 1 makes those rows show up in queryFailMetaList.
     */
    @Override
    public int updateFileRecoveryState(String moduleName, int recoveryState, String fileMd5, BackupRestoreCode code) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement supportSQLiteStatement = this.__preparedStmtOfUpdateFileRecoveryState.acquire();
        // The int state is bound as a long at marker 1, the position its SET clause takes in the
        // SQL.
        supportSQLiteStatement.bindLong(1, recoveryState);
        String codeString = __backupRestoreCodeConvert.backupRestoreCodeToString(code);
        if (codeString == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, codeString);
        }
        if (moduleName == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, moduleName);
        }
        if (fileMd5 == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, fileMd5);
        }
        this.__db.beginTransaction();
        try {
            int count = supportSQLiteStatement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return count;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateFileRecoveryState.release(supportSQLiteStatement);
        }
    }

    /**
     * Varargs form of update, sharing the same adapter and transaction handling. Calling it with
     * no beans changes nothing and returns 0.
     */
    @Override
    public int update(ThirdAppBean... beans) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            int count = this.__updateAdapterOfThirdAppBean.handleMultiple(beans);
            this.__db.setTransactionSuccessful();
            return count;
        } finally {
            this.__db.endTransaction();
        }
    }
}
