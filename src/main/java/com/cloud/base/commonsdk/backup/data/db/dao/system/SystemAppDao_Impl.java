/*
 * Stores SystemAppBean objects as rows of the system_app SQLite table through Room, reads them
 * back, and runs fixed status queries and updates on those rows. The constructor ties one insert
 * adapter, one delete-by-id adapter, one full-row update adapter and twelve reusable
 * single-statement objects to the one RoomDatabase. Each public method binds its arguments, does
 * its work inside its own transaction and, for full-row reads, builds a new bean from each cursor
 * row column by column. The columns syncStatus, fileStatus, spaceId, file_id and globalId link the
 * methods: values written by the update statements decide which rows the select methods later
 * return. One shared BackupRestoreCodeConvert turns BackupRestoreCode values into the text kept in
 * backupRestoreCode and back.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.system;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreCodeConvert;
import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements SystemAppDao on a RoomDatabase. Every method that touches the database first calls
 * assertNotSuspendingTransaction and then brackets its work with beginTransaction,
 * setTransactionSuccessful and endTransaction. If anything throws before setTransactionSuccessful,
 * the transaction is never marked and endTransaction rolls back all of its changes. The instance
 * keeps no per-call state apart from the shared statement objects, which are acquired and released
 * within one method call.
 */
@SuppressWarnings("unchecked")
public final class SystemAppDao_Impl implements SystemAppDao {
    /**
     * The database that every adapter and statement below is bound to. It provides transactions,
     * compiles each createQuery string, and serves as the target of DBUtil.query in the read
     * methods.
     */
    private final RoomDatabase __db;
    /**
     * Writes whole beans with INSERT OR REPLACE and is used only by insert. Its bind step fills 46
     * placeholders in the column order of its query text, so adding or moving a column means
     * changing the query string and every bind index together.
     */
    private final EntityInsertionAdapter<SystemAppBean> __insertionAdapterOfSystemAppBean;

    /**
     * Shared by every bind that writes backupRestoreCode and by every full-row read that fills it,
     * so writes and reads use the same text form. It is constructed right here rather than
     * obtained from the database, and getRequiredConverters accordingly lists nothing.
     */
    private final BackupRestoreCodeConvert __backupRestoreCodeConvert = new BackupRestoreCodeConvert();

    /**
     * Deletes one row per bean by matching id only. No other field of the bean takes part, so a
     * bean that has only its id set is enough to remove its row.
     */
    private final EntityDeletionOrUpdateAdapter<SystemAppBean> __deletionAdapterOfSystemAppBean;

    /**
     * Overwrites every column of the row whose id equals the bean's id. Both update overloads use
     * it.
     */
    private final EntityDeletionOrUpdateAdapter<SystemAppBean> __updateAdapterOfSystemAppBean;

    /**
     * Each of the twelve SharedSQLiteStatement fields wraps one fixed SQL string. A method
     * acquires the compiled statement, binds it, runs it and releases it, and Room reuses the
     * compiled form on later calls while no other call holds it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBySubModule;

    private final SharedSQLiteStatement __preparedStmtOfDeleteBySubModuleAndPkgId;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final SharedSQLiteStatement __preparedStmtOfUpdateFileApplySpace;

    private final SharedSQLiteStatement __preparedStmtOfUpdateAllFailedFileDefault;

    private final SharedSQLiteStatement __preparedStmtOfUpdateFileDefaultAndRestFileInfo;

    private final SharedSQLiteStatement __preparedStmtOfUpdateAllUnMetadataDefault;

    private final SharedSQLiteStatement __preparedStmtOfUpdateFileUploadSuccess;

    private final SharedSQLiteStatement __preparedStmtOfUpdateUploadFail;

    private final SharedSQLiteStatement __preparedStmtOfUpdateMetaDataSuccess;

    private final SharedSQLiteStatement __preparedStmtOfUpdateMetaDataFail;

    private final SharedSQLiteStatement __preparedStmtOfResetAllSyncFailToDefault;

    /**
     * Builds all adapters and statements against the given database. Only their SQL text and bind
     * logic are fixed here; Room compiles each createQuery string when the adapter or statement is
     * first acquired.
     */
    public SystemAppDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The anonymous subclasses supply only the SQL text and the bind step. Room's adapter base
        // class compiles the statement, reuses it, and runs it once for each bean.
        this.__insertionAdapterOfSystemAppBean = new EntityInsertionAdapter<SystemAppBean>(__db) {
            @Override
            public String createQuery() {
                // The id placeholder is wrapped in nullif(?, 0), so an id of 0 is written as NULL
                // while any nonzero id is kept as it is; with id as the integer primary key,
                // SQLite then assigns the next row id. OR REPLACE means that a bean whose id
                // already exists, or which clashes on any other unique column, deletes the old row
                // and writes the new one instead of failing.
                return "INSERT OR REPLACE INTO `system_app` (`result`,`sort`,`pluginId`,`cachePath`,`id`,`parent_module_name`,`module_name`,`file_path`,`sourceFilePath`,`recoveryState`,`item_count`,`uri`,`file_md5`,`file_id`,`file_size`,`file_type`,`isThumb`,`globalId`,`item_id`,`localMediaId`,`meta_data`,`attachments`,`mediaType`,`fileStatus`,`syncStatus`,`extraInfo`,`failTime`,`failCount`,`packet_id`,`modifyTime`,`spaceId`,`errorCode`,`backupRestoreCode`,`checkPayload`,`user_id`,`uploadIOTransparent`,`data_1`,`data_2`,`data_3`,`data_4`,`data_5`,`data_6`,`data_7`,`data_8`,`data_9`,`data_10`) VALUES (?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds the bean's fields in the exact order of the column list above, positions 1 to
            // 46. Nullable strings are checked and become SQL NULL when absent. Numeric getters
            // are bound with bindLong without any null check.
            @Override
            public void bind(SupportSQLiteStatement stmt, SystemAppBean entity) {
                stmt.bindLong(1, entity.getResult());
                stmt.bindLong(2, entity.getSort());
                // Every nullable text column follows this same pattern: a null getter result is
                // bound as SQL NULL, and any other value is bound as text.
                if (entity.getPluginId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getPluginId());
                }
                if (entity.getCachePath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getCachePath());
                }
                // Position 5 feeds nullif(?, 0) in the query, so a fresh bean whose id is still 0
                // is stored with a new id. Insert then reports that new id in its result array.
                stmt.bindLong(5, entity.get_id());
                // getModuleName is written to parent_module_name, and getSubModule goes to
                // module_name. Every method in this class with a moduleName argument compares it
                // with module_name, which holds the bean's subModule value, not its moduleName.
                if (entity.getModuleName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.getModuleName());
                }
                if (entity.getSubModule() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.getSubModule());
                }
                if (entity.getFilePath() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.getFilePath());
                }
                if (entity.getSourceFilePath() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.getSourceFilePath());
                }
                // recoveryState is stored as a plain number; queryFailMetaList later selects rows
                // where it equals 1.
                stmt.bindLong(10, entity.getRecoveryState());
                stmt.bindLong(11, entity.getItemCount());
                if (entity.getUri() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, entity.getUri());
                }
                if (entity.getFileMD5() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.getFileMD5());
                }
                if (entity.getFileId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, entity.getFileId());
                }
                // file_size is the column that getTotalSize adds up. updateFileUploadSuccess and
                // updateFileDefaultAndRestFileInfo overwrite it later.
                stmt.bindLong(15, entity.getFileSize());
                // getFileMediaType goes into file_type, while getMediaType below goes into
                // mediaType. They are separate columns with different types.
                stmt.bindLong(16, entity.getFileMediaType());
                final int _tmp;
                // Booleans are stored as 1 or 0, and the readers turn any nonzero value back into
                // true.
                _tmp = entity.isThumb() ? 1 : 0;
                stmt.bindLong(17, _tmp);
                if (entity.getGlobalId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, entity.getGlobalId());
                }
                if (entity.getItemId() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, entity.getItemId());
                }
                stmt.bindLong(20, entity.getLocalMediaId());
                if (entity.getMetaData() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, entity.getMetaData());
                }
                if (entity.getAttachments() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, entity.getAttachments());
                }
                if (entity.getMediaType() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, entity.getMediaType());
                }
                // fileStatus and syncStatus are the numbers that most statements here filter on
                // and set, so the values written here decide which queries see the new row. For
                // example, a syncStatus of -1 or 1 makes the row appear in getNeedUploadDataList
                // at once.
                stmt.bindLong(24, entity.getFileStatus());
                stmt.bindLong(25, entity.getSyncStatus());
                if (entity.getExtraInfo() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, entity.getExtraInfo());
                }
                // failTime and failCount are bound as given. Of the two, only failTime is changed
                // later, by the failure statements.
                stmt.bindLong(27, entity.getFailTime());
                stmt.bindLong(28, entity.getFailCount());
                // The bean's packageId is stored in packet_id. The pkgId arguments of the list,
                // count, size and delete methods are compared against this column.
                if (entity.getPackageId() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, entity.getPackageId());
                }
                // No statement in this class sets modifyTime, so it changes only through insert or
                // the full-row update.
                stmt.bindLong(30, entity.getModifyTime());
                if (entity.getSpaceId() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, entity.getSpaceId());
                }
                stmt.bindLong(32, entity.getErrorCode());
                final String _tmp_1;
                // The code goes through the shared converter first. If the converter returns null,
                // the column is set to NULL rather than to text.
                _tmp_1 = __backupRestoreCodeConvert.backupRestoreCodeToString(entity.getBackupRestoreCode());
                if (_tmp_1 == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, _tmp_1);
                }
                if (entity.getCheckPayload() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, entity.getCheckPayload());
                }
                if (entity.getUserId() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, entity.getUserId());
                }
                if (entity.getUploadIOTransparent() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, entity.getUploadIOTransparent());
                }
                if (entity.getData1() == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, entity.getData1());
                }
                if (entity.getData2() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, entity.getData2());
                }
                if (entity.getData3() == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, entity.getData3());
                }
                if (entity.getData4() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, entity.getData4());
                }
                if (entity.getData5() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, entity.getData5());
                }
                if (entity.getData6() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, entity.getData6());
                }
                if (entity.getData7() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, entity.getData7());
                }
                if (entity.getData8() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, entity.getData8());
                }
                if (entity.getData9() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, entity.getData9());
                }
                if (entity.getData10() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindString(46, entity.getData10());
                }
            }
        };
        this.__deletionAdapterOfSystemAppBean = new EntityDeletionOrUpdateAdapter<SystemAppBean>(__db) {
            @Override
            public String createQuery() {
                // Only the id column identifies the row. Two beans with the same id target the
                // same row: the first delete removes it, and the second adds 0 to the total.
                return "DELETE FROM `system_app` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SystemAppBean entity) {
                stmt.bindLong(1, entity.get_id());
            }
        };
        // Built like the insertion adapter, with the same column order, plus a WHERE id clause. A
        // change to the column set has to be made in both adapters.
        this.__updateAdapterOfSystemAppBean = new EntityDeletionOrUpdateAdapter<SystemAppBean>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR REPLACE means that if the new values clash with a unique constraint
                // held by another row, SQLite deletes that other row instead of failing. The 47th
                // placeholder, in the WHERE clause, receives the id again.
                return "UPDATE OR REPLACE `system_app` SET `result` = ?,`sort` = ?,`pluginId` = ?,`cachePath` = ?,`id` = ?,`parent_module_name` = ?,`module_name` = ?,`file_path` = ?,`sourceFilePath` = ?,`recoveryState` = ?,`item_count` = ?,`uri` = ?,`file_md5` = ?,`file_id` = ?,`file_size` = ?,`file_type` = ?,`isThumb` = ?,`globalId` = ?,`item_id` = ?,`localMediaId` = ?,`meta_data` = ?,`attachments` = ?,`mediaType` = ?,`fileStatus` = ?,`syncStatus` = ?,`extraInfo` = ?,`failTime` = ?,`failCount` = ?,`packet_id` = ?,`modifyTime` = ?,`spaceId` = ?,`errorCode` = ?,`backupRestoreCode` = ?,`checkPayload` = ?,`user_id` = ?,`uploadIOTransparent` = ?,`data_1` = ?,`data_2` = ?,`data_3` = ?,`data_4` = ?,`data_5` = ?,`data_6` = ?,`data_7` = ?,`data_8` = ?,`data_9` = ?,`data_10` = ? WHERE `id` = ?";
            }

            // Uses the same 46 bindings as the insert adapter, plus a 47th for the WHERE clause.
            // There is no nullif here, so a bean whose id is 0 matches only a row whose id is
            // actually 0.
            @Override
            public void bind(SupportSQLiteStatement stmt, SystemAppBean entity) {
                stmt.bindLong(1, entity.getResult());
                stmt.bindLong(2, entity.getSort());
                if (entity.getPluginId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getPluginId());
                }
                if (entity.getCachePath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getCachePath());
                }
                // Position 5 writes the bean's id into the id column, which is the same value that
                // the WHERE clause matches, so an update never moves a row to a different id.
                stmt.bindLong(5, entity.get_id());
                if (entity.getModuleName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.getModuleName());
                }
                if (entity.getSubModule() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.getSubModule());
                }
                if (entity.getFilePath() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.getFilePath());
                }
                if (entity.getSourceFilePath() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.getSourceFilePath());
                }
                stmt.bindLong(10, entity.getRecoveryState());
                stmt.bindLong(11, entity.getItemCount());
                if (entity.getUri() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, entity.getUri());
                }
                if (entity.getFileMD5() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.getFileMD5());
                }
                if (entity.getFileId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, entity.getFileId());
                }
                stmt.bindLong(15, entity.getFileSize());
                stmt.bindLong(16, entity.getFileMediaType());
                final int _tmp;
                _tmp = entity.isThumb() ? 1 : 0;
                stmt.bindLong(17, _tmp);
                if (entity.getGlobalId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, entity.getGlobalId());
                }
                if (entity.getItemId() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, entity.getItemId());
                }
                stmt.bindLong(20, entity.getLocalMediaId());
                if (entity.getMetaData() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, entity.getMetaData());
                }
                if (entity.getAttachments() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, entity.getAttachments());
                }
                if (entity.getMediaType() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, entity.getMediaType());
                }
                stmt.bindLong(24, entity.getFileStatus());
                stmt.bindLong(25, entity.getSyncStatus());
                if (entity.getExtraInfo() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, entity.getExtraInfo());
                }
                stmt.bindLong(27, entity.getFailTime());
                stmt.bindLong(28, entity.getFailCount());
                if (entity.getPackageId() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, entity.getPackageId());
                }
                stmt.bindLong(30, entity.getModifyTime());
                if (entity.getSpaceId() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, entity.getSpaceId());
                }
                stmt.bindLong(32, entity.getErrorCode());
                final String _tmp_1;
                // Uses the same converter as insert, so a code is stored as the same text whether
                // the row was inserted or updated.
                _tmp_1 = __backupRestoreCodeConvert.backupRestoreCodeToString(entity.getBackupRestoreCode());
                if (_tmp_1 == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, _tmp_1);
                }
                if (entity.getCheckPayload() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, entity.getCheckPayload());
                }
                if (entity.getUserId() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, entity.getUserId());
                }
                if (entity.getUploadIOTransparent() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, entity.getUploadIOTransparent());
                }
                if (entity.getData1() == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, entity.getData1());
                }
                if (entity.getData2() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, entity.getData2());
                }
                if (entity.getData3() == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, entity.getData3());
                }
                if (entity.getData4() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, entity.getData4());
                }
                if (entity.getData5() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, entity.getData5());
                }
                if (entity.getData6() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, entity.getData6());
                }
                if (entity.getData7() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, entity.getData7());
                }
                if (entity.getData8() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, entity.getData8());
                }
                if (entity.getData9() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, entity.getData9());
                }
                if (entity.getData10() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindString(46, entity.getData10());
                }
                // Position 47 is the WHERE id = ? placeholder. A bean whose id matches no row
                // updates nothing and adds 0 to the returned total.
                stmt.bindLong(47, entity.get_id());
            }
        };
        // Each SharedSQLiteStatement below overrides only createQuery. The calling method does the
        // binding, because the argument values differ from call to call.
        this.__preparedStmtOfDeleteBySubModule = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches module_name, the column that holds the bean's subModule. A NULL argument
                // matches no rows, because = NULL is never true in SQL.
                final String _query = "DELETE FROM system_app WHERE module_name = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteBySubModuleAndPkgId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The parentheses around the second placeholder have no effect; it is compared
                // with packet_id just like a plain ?.
                final String _query = "DELETE FROM system_app WHERE module_name = ? AND packet_id = (?)";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so this clears the whole table across every module and
                // package.
                final String _query = "DELETE FROM system_app";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateFileApplySpace = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Targets one row by id and changes only spaceId; syncStatus, fileStatus and every
                // other column keep their values.
                final String _query = "UPDATE system_app SET spaceId = ? WHERE id = (?)";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateAllFailedFileDefault = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Resets the rows of one module whose syncStatus is above 2 but not exactly 20.
                // Among statuses 2, 3, 20 and 21, only 3 and 21 are reset. Setting syncStatus to
                // -1 puts those rows back among the ones getNeedUploadDataList returns, and
                // clearing spaceId removes them from getShouldUploadBySpace.
                final String _query = "UPDATE system_app SET file_id = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL , backupRestoreCode =? WHERE syncStatus > 2 AND syncStatus !=20 AND module_name = ?;";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateFileDefaultAndRestFileInfo = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Single-row version of the reset above that also clears uploadIOTransparent and
                // file_md5 and sets file_size to 0, so afterwards this row adds 0 to getTotalSize.
                // The placeholders are, in order, the code, then id, then module name.
                final String _query = "UPDATE system_app SET file_id = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL,  uploadIOTransparent = NULL, file_md5 = NULL, file_size = 0 ,backupRestoreCode =? WHERE id = ? AND module_name = ?;";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateAllUnMetadataDefault = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Selects rows of one module that have fileStatus 0 and still hold a checkPayload
                // or a spaceId; rows where both are NULL are left alone. fileStatus stays 0 while
                // syncStatus becomes -1, so each reset row joins getNeedUploadDataList and leaves
                // getShouldUploadBySpace.
                final String _query = "UPDATE system_app SET file_id = NULL, syncStatus = -1, spaceId = NULL, checkPayload = NULL, backupRestoreCode=? WHERE module_name =? AND fileStatus = 0 AND (checkPayload NOT NULL or spaceId NOT NULL)";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateFileUploadSuccess = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Filters on id alone, with no module_name condition, unlike the other per-row
                // updates. The caller supplies syncStatus. If it is 2, the row now has a non-null
                // file_id, and if globalId is still NULL, the row becomes a match for
                // getNeedUploadMetaData.
                final String _query = "UPDATE system_app SET file_id = ?,syncStatus = ?, checkPayload=?, file_size =?, backupRestoreCode=? WHERE id = ?;";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateUploadFail = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Records a failure on one row by setting syncStatus, backupRestoreCode and
                // failTime. failCount is left as it was.
                final String _query = "UPDATE system_app SET syncStatus=?,backupRestoreCode=?,failTime=? WHERE module_name=? AND id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateMetaDataSuccess = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Always sets fileStatus to 1, along with globalid and file_id; SQLite column
                // names ignore case, so globalid is the globalId column. A non-null globalId takes
                // the row out of getNeedUploadMetaData. fileStatus 1 takes it out of both spaceId
                // queries and, when syncStatus is 2, makes it count in getSuccessCount.
                final String _query = "UPDATE system_app SET fileStatus = 1,globalid=?, file_id=? ,backupRestoreCode=? WHERE module_name=? AND id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateMetaDataFail = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Uses the same columns and the same filter as the upload-failure statement; the
                // two differ only in which method binds them.
                final String _query = "UPDATE system_app SET syncStatus = ?, backupRestoreCode=?, failTime=? WHERE module_name=? AND id=?";
                return _query;
            }
        };
        this.__preparedStmtOfResetAllSyncFailToDefault = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Moves every row of the module whose syncStatus is above 20 back to 1. For
                // example, 21 and 30 become 1, while 20 and 3 are left alone. Status 1 is one of
                // the two values that getNeedUploadDataList selects.
                final String _query = "UPDATE system_app SET syncStatus = 1, backupRestoreCode =? WHERE module_name = ? AND syncStatus > 20";
                return _query;
            }
        };
    }

    /**
     * Room asks this method for converter classes that must be supplied from outside. The list is
     * empty because the only converter in use is constructed in the field above.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Deletes each bean's row inside one transaction and returns the total number of rows removed.
     * An empty list returns 0, and a bean whose id is absent adds 0. If any single delete throws,
     * the transaction is never marked successful and every delete in the batch is rolled back.
     */
    @Override
    public int delete(final List<SystemAppBean> systemAppList) {
        // Room's guard against making this blocking call from inside a suspending transaction; it
        // throws instead of going on.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final int _total = __deletionAdapterOfSystemAppBean.handleMultiple(systemAppList) + 0;
            // Success must be marked after the work and before endTransaction. If it is not
            // marked, endTransaction rolls everything back even on a normal return.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs the unconditional DELETE in its own transaction and returns nothing, so the caller
     * learns no count of removed rows.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction begins and released in the
        // finally block after endTransaction, so it is handed back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, which this method discards.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Deletes the rows whose module_name equals the argument and returns how many were removed. An
     * unknown name or a null name returns 0.
     */
    @Override
    public int deleteBySubModule(final String moduleName) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySubModule.acquire();
        int _argIndex = 1;
        // A null name is bound as SQL NULL; in this WHERE clause that matches nothing.
        if (moduleName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, moduleName);
        }
        __db.beginTransaction();
        try {
            // The returned number counts only the rows removed by this single DELETE.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteBySubModule.release(_stmt);
        }
    }

    /**
     * Deletes the rows that match both module_name and packet_id and returns how many were
     * removed. It returns 0 if either argument is null, since = NULL never matches.
     */
    @Override
    public int deleteBySubModuleAndPkgId(final String moduleName, final String pkgId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySubModuleAndPkgId.acquire();
        int _argIndex = 1;
        if (moduleName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, moduleName);
        }
        // _argIndex takes each placeholder's 1-based position in turn, in the order the ? marks
        // appear in the SQL: module first, package second.
        _argIndex = 2;
        if (pkgId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, pkgId);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteBySubModuleAndPkgId.release(_stmt);
        }
    }

    /**
     * Lists the distinct spaceId values held by rows with fileStatus 0, across all modules. This
     * is the condition getShouldUploadBySpace uses, without its module filter. For example, three
     * such rows holding spaceIds a, a and b give a two-element list.
     */
    @Override
    public List<String> getAllModuleSpaceIdListShouldUploadBySpace() {
        final String _sql = "SELECT DISTINCT spaceId FROM system_app WHERE fileStatus = 0 AND spaceId not null ";
        // Borrows a pooled query object that takes zero arguments. It is released in the inner
        // finally block, right after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // This read also runs inside a transaction, so every row it returns comes from one
        // consistent state of the table. setTransactionSuccessful is still called before the
        // transaction ends.
        __db.beginTransaction();
        try {
            // The false argument tells DBUtil not to copy the cursor into memory, and null passes
            // no cancellation signal, so rows are read straight from the database cursor.
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                // Sized to the number of distinct values, with one list entry per cursor row.
                final List<String> _result = new ArrayList<String>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final String _item;
                    // The WHERE clause already excludes NULL spaceIds, so this branch never fires
                    // for rows that this query returns.
                    if (_cursor.isNull(0)) {
                        _item = null;
                    } else {
                        _item = _cursor.getString(0);
                    }
                    _result.add(_item);
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns every row whose module_name and packet_id equal the two arguments, mapped to full
     * beans. There is no ORDER BY, so the order of the list is not fixed. An empty result gives an
     * empty list, never null.
     */
    @Override
    public List<SystemAppBean> getListBySubModule(final String moduleName, final String pkgId) {
        final String _sql = "SELECT * FROM system_app WHERE module_name = ? AND packet_id = (?) ";
        // The 2 is the number of arguments the pooled query must hold. It has to equal the number
        // of placeholders in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (moduleName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, moduleName);
        }
        _argIndex = 2;
        if (pkgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pkgId);
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                // Each column position is looked up by name once, before the loop.
                // getColumnIndexOrThrow throws if a column is missing, so a table without any of
                // these columns fails before any bean is built.
                final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
                final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
                final int _cursorIndexOfPluginId = CursorUtil.getColumnIndexOrThrow(_cursor, "pluginId");
                final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cachePath");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                // parent_module_name fills moduleName and module_name fills subModule, which
                // mirrors how the adapters write them.
                final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_module_name");
                final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
                final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
                final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "item_count");
                final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
                final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
                final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
                final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
                final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
                final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
                final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
                final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
                final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
                final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
                final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
                final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
                final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
                final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
                final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_id");
                final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
                final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
                final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
                final int _cursorIndexOfBackupRestoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "backupRestoreCode");
                final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
                final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
                final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
                final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
                final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
                final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
                final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
                final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
                final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
                final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
                final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
                final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
                // Pre-sized to the row count so that the list does not need to grow while rows are
                // added.
                final List<SystemAppBean> _result = new ArrayList<SystemAppBean>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final SystemAppBean _item;
                    // A fresh bean is created for each row, and all 46 fields are set from the
                    // cursor, including those the query did not filter on.
                    _item = new SystemAppBean();
                    _item.setResult(_cursor.getInt(_cursorIndexOfResult));
                    _item.setSort(_cursor.getInt(_cursorIndexOfSort));
                    if (_cursor.isNull(_cursorIndexOfPluginId)) {
                        _item.setPluginId(null);
                    } else {
                        _item.setPluginId(_cursor.getString(_cursorIndexOfPluginId));
                    }
                    if (_cursor.isNull(_cursorIndexOfCachePath)) {
                        _item.setCachePath(null);
                    } else {
                        _item.setCachePath(_cursor.getString(_cursorIndexOfCachePath));
                    }
                    final long _tmp_id;
                    // id is read without a null check and stored through set_id. The delete and
                    // update adapters later use this value to find the row again.
                    _tmp_id = _cursor.getLong(_cursorIndexOfId);
                    _item.set_id(_tmp_id);
                    if (_cursor.isNull(_cursorIndexOfModuleName)) {
                        _item.setModuleName(null);
                    } else {
                        _item.setModuleName(_cursor.getString(_cursorIndexOfModuleName));
                    }
                    if (_cursor.isNull(_cursorIndexOfSubModule)) {
                        _item.setSubModule(null);
                    } else {
                        _item.setSubModule(_cursor.getString(_cursorIndexOfSubModule));
                    }
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _item.setFilePath(null);
                    } else {
                        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
                    }
                    if (_cursor.isNull(_cursorIndexOfSourceFilePath)) {
                        _item.setSourceFilePath(null);
                    } else {
                        _item.setSourceFilePath(_cursor.getString(_cursorIndexOfSourceFilePath));
                    }
                    _item.setRecoveryState(_cursor.getInt(_cursorIndexOfRecoveryState));
                    _item.setItemCount(_cursor.getInt(_cursorIndexOfItemCount));
                    if (_cursor.isNull(_cursorIndexOfUri)) {
                        _item.setUri(null);
                    } else {
                        _item.setUri(_cursor.getString(_cursorIndexOfUri));
                    }
                    if (_cursor.isNull(_cursorIndexOfFileMD5)) {
                        _item.setFileMD5(null);
                    } else {
                        _item.setFileMD5(_cursor.getString(_cursorIndexOfFileMD5));
                    }
                    if (_cursor.isNull(_cursorIndexOfFileId)) {
                        _item.setFileId(null);
                    } else {
                        _item.setFileId(_cursor.getString(_cursorIndexOfFileId));
                    }
                    // Columns that can hold large values, such as fileSize, localMediaId, failTime
                    // and modifyTime, are read with getLong; the smaller status and count columns
                    // use getInt.
                    _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                    _item.setFileMediaType(_cursor.getInt(_cursorIndexOfFileMediaType));
                    final boolean _tmpIsThumb;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfThumb);
                    // Any nonzero stored value reads back as true, the reverse of the 1/0 mapping
                    // used when writing.
                    _tmpIsThumb = _tmp_1 != 0;
                    _item.setThumb(_tmpIsThumb);
                    if (_cursor.isNull(_cursorIndexOfGlobalId)) {
                        _item.setGlobalId(null);
                    } else {
                        _item.setGlobalId(_cursor.getString(_cursorIndexOfGlobalId));
                    }
                    if (_cursor.isNull(_cursorIndexOfItemId)) {
                        _item.setItemId(null);
                    } else {
                        _item.setItemId(_cursor.getString(_cursorIndexOfItemId));
                    }
                    _item.setLocalMediaId(_cursor.getLong(_cursorIndexOfLocalMediaId));
                    if (_cursor.isNull(_cursorIndexOfMetaData)) {
                        _item.setMetaData(null);
                    } else {
                        _item.setMetaData(_cursor.getString(_cursorIndexOfMetaData));
                    }
                    if (_cursor.isNull(_cursorIndexOfAttachments)) {
                        _item.setAttachments(null);
                    } else {
                        _item.setAttachments(_cursor.getString(_cursorIndexOfAttachments));
                    }
                    if (_cursor.isNull(_cursorIndexOfMediaType)) {
                        _item.setMediaType(null);
                    } else {
                        _item.setMediaType(_cursor.getString(_cursorIndexOfMediaType));
                    }
                    _item.setFileStatus(_cursor.getInt(_cursorIndexOfFileStatus));
                    _item.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
                    if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
                        _item.setExtraInfo(null);
                    } else {
                        _item.setExtraInfo(_cursor.getString(_cursorIndexOfExtraInfo));
                    }
                    // failTime is read as a long and failCount as an int, matching how the beans
                    // hold them.
                    _item.setFailTime(_cursor.getLong(_cursorIndexOfFailTime));
                    _item.setFailCount(_cursor.getInt(_cursorIndexOfFailCount));
                    if (_cursor.isNull(_cursorIndexOfPackageId)) {
                        _item.setPackageId(null);
                    } else {
                        _item.setPackageId(_cursor.getString(_cursorIndexOfPackageId));
                    }
                    _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                        _item.setSpaceId(null);
                    } else {
                        _item.setSpaceId(_cursor.getString(_cursorIndexOfSpaceId));
                    }
                    _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
                    final String _tmp_2;
                    // A NULL backupRestoreCode is passed to the converter as null rather than
                    // skipped, so the bean's code is whatever the converter returns for null.
                    if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
                    }
                    _item.setBackupRestoreCode(__backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_2));
                    if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                        _item.setCheckPayload(null);
                    } else {
                        _item.setCheckPayload(_cursor.getString(_cursorIndexOfCheckPayload));
                    }
                    if (_cursor.isNull(_cursorIndexOfUserId)) {
                        _item.setUserId(null);
                    } else {
                        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                    }
                    if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
                        _item.setUploadIOTransparent(null);
                    } else {
                        _item.setUploadIOTransparent(_cursor.getString(_cursorIndexOfUploadIOTransparent));
                    }
                    if (_cursor.isNull(_cursorIndexOfData1)) {
                        _item.setData1(null);
                    } else {
                        _item.setData1(_cursor.getString(_cursorIndexOfData1));
                    }
                    if (_cursor.isNull(_cursorIndexOfData2)) {
                        _item.setData2(null);
                    } else {
                        _item.setData2(_cursor.getString(_cursorIndexOfData2));
                    }
                    if (_cursor.isNull(_cursorIndexOfData3)) {
                        _item.setData3(null);
                    } else {
                        _item.setData3(_cursor.getString(_cursorIndexOfData3));
                    }
                    if (_cursor.isNull(_cursorIndexOfData4)) {
                        _item.setData4(null);
                    } else {
                        _item.setData4(_cursor.getString(_cursorIndexOfData4));
                    }
                    if (_cursor.isNull(_cursorIndexOfData5)) {
                        _item.setData5(null);
                    } else {
                        _item.setData5(_cursor.getString(_cursorIndexOfData5));
                    }
                    if (_cursor.isNull(_cursorIndexOfData6)) {
                        _item.setData6(null);
                    } else {
                        _item.setData6(_cursor.getString(_cursorIndexOfData6));
                    }
                    if (_cursor.isNull(_cursorIndexOfData7)) {
                        _item.setData7(null);
                    } else {
                        _item.setData7(_cursor.getString(_cursorIndexOfData7));
                    }
                    if (_cursor.isNull(_cursorIndexOfData8)) {
                        _item.setData8(null);
                    } else {
                        _item.setData8(_cursor.getString(_cursorIndexOfData8));
                    }
                    if (_cursor.isNull(_cursorIndexOfData9)) {
                        _item.setData9(null);
                    } else {
                        _item.setData9(_cursor.getString(_cursorIndexOfData9));
                    }
                    if (_cursor.isNull(_cursorIndexOfData10)) {
                        _item.setData10(null);
                    } else {
                        _item.setData10(_cursor.getString(_cursorIndexOfData10));
                    }
                    _result.add(_item);
                }
                // The transaction is marked successful only after every row has been read, so an
                // exception while mapping leaves it unmarked.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed and the pooled query released before the outer finally
                // block ends the transaction.
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the rows of one module whose syncStatus is -1 or 1, in ascending id order. These are
     * exactly the values written by the reset methods here: updateAllFailedFileDefault,
     * updateFileDefaultAndRestFileInfo and updateAllUnMetadataDefault write -1, and
     * resetAllSyncFailToDefault writes 1.
     */
    @Override
    public List<SystemAppBean> getNeedUploadDataList(final String moduleName) {
        final String _sql = "SELECT * FROM system_app WHERE module_name =? AND syncStatus in (-1,1) ORDER BY id ASC";
        // Takes one bind argument, the module name. A null name is bound as SQL NULL, and the
        // query then returns an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (moduleName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, moduleName);
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The cursor is opened inside the transaction and closed before the transaction ends.
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
                final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
                final int _cursorIndexOfPluginId = CursorUtil.getColumnIndexOrThrow(_cursor, "pluginId");
                final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cachePath");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_module_name");
                final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
                final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
                final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "item_count");
                final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
                final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
                final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
                final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
                final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
                final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
                final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
                final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
                final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
                final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
                final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
                final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
                final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
                final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
                final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_id");
                final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
                final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
                final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
                final int _cursorIndexOfBackupRestoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "backupRestoreCode");
                final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
                final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
                final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
                final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
                final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
                final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
                final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
                final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
                final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
                final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
                final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
                final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
                final List<SystemAppBean> _result = new ArrayList<SystemAppBean>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final SystemAppBean _item;
                    _item = new SystemAppBean();
                    _item.setResult(_cursor.getInt(_cursorIndexOfResult));
                    _item.setSort(_cursor.getInt(_cursorIndexOfSort));
                    if (_cursor.isNull(_cursorIndexOfPluginId)) {
                        _item.setPluginId(null);
                    } else {
                        _item.setPluginId(_cursor.getString(_cursorIndexOfPluginId));
                    }
                    if (_cursor.isNull(_cursorIndexOfCachePath)) {
                        _item.setCachePath(null);
                    } else {
                        _item.setCachePath(_cursor.getString(_cursorIndexOfCachePath));
                    }
                    final long _tmp_id;
                    _tmp_id = _cursor.getLong(_cursorIndexOfId);
                    _item.set_id(_tmp_id);
                    if (_cursor.isNull(_cursorIndexOfModuleName)) {
                        _item.setModuleName(null);
                    } else {
                        _item.setModuleName(_cursor.getString(_cursorIndexOfModuleName));
                    }
                    if (_cursor.isNull(_cursorIndexOfSubModule)) {
                        _item.setSubModule(null);
                    } else {
                        _item.setSubModule(_cursor.getString(_cursorIndexOfSubModule));
                    }
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _item.setFilePath(null);
                    } else {
                        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
                    }
                    if (_cursor.isNull(_cursorIndexOfSourceFilePath)) {
                        _item.setSourceFilePath(null);
                    } else {
                        _item.setSourceFilePath(_cursor.getString(_cursorIndexOfSourceFilePath));
                    }
                    _item.setRecoveryState(_cursor.getInt(_cursorIndexOfRecoveryState));
                    _item.setItemCount(_cursor.getInt(_cursorIndexOfItemCount));
                    if (_cursor.isNull(_cursorIndexOfUri)) {
                        _item.setUri(null);
                    } else {
                        _item.setUri(_cursor.getString(_cursorIndexOfUri));
                    }
                    if (_cursor.isNull(_cursorIndexOfFileMD5)) {
                        _item.setFileMD5(null);
                    } else {
                        _item.setFileMD5(_cursor.getString(_cursorIndexOfFileMD5));
                    }
                    if (_cursor.isNull(_cursorIndexOfFileId)) {
                        _item.setFileId(null);
                    } else {
                        _item.setFileId(_cursor.getString(_cursorIndexOfFileId));
                    }
                    _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                    _item.setFileMediaType(_cursor.getInt(_cursorIndexOfFileMediaType));
                    final boolean _tmpIsThumb;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfThumb);
                    _tmpIsThumb = _tmp_1 != 0;
                    _item.setThumb(_tmpIsThumb);
                    if (_cursor.isNull(_cursorIndexOfGlobalId)) {
                        _item.setGlobalId(null);
                    } else {
                        _item.setGlobalId(_cursor.getString(_cursorIndexOfGlobalId));
                    }
                    if (_cursor.isNull(_cursorIndexOfItemId)) {
                        _item.setItemId(null);
                    } else {
                        _item.setItemId(_cursor.getString(_cursorIndexOfItemId));
                    }
                    _item.setLocalMediaId(_cursor.getLong(_cursorIndexOfLocalMediaId));
                    if (_cursor.isNull(_cursorIndexOfMetaData)) {
                        _item.setMetaData(null);
                    } else {
                        _item.setMetaData(_cursor.getString(_cursorIndexOfMetaData));
                    }
                    if (_cursor.isNull(_cursorIndexOfAttachments)) {
                        _item.setAttachments(null);
                    } else {
                        _item.setAttachments(_cursor.getString(_cursorIndexOfAttachments));
                    }
                    if (_cursor.isNull(_cursorIndexOfMediaType)) {
                        _item.setMediaType(null);
                    } else {
                        _item.setMediaType(_cursor.getString(_cursorIndexOfMediaType));
                    }
                    _item.setFileStatus(_cursor.getInt(_cursorIndexOfFileStatus));
                    // Every bean this query returns has syncStatus -1 or 1, because the WHERE
                    // clause admits no other value.
                    _item.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
                    if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
                        _item.setExtraInfo(null);
                    } else {
                        _item.setExtraInfo(_cursor.getString(_cursorIndexOfExtraInfo));
                    }
                    _item.setFailTime(_cursor.getLong(_cursorIndexOfFailTime));
                    _item.setFailCount(_cursor.getInt(_cursorIndexOfFailCount));
                    if (_cursor.isNull(_cursorIndexOfPackageId)) {
                        _item.setPackageId(null);
                    } else {
                        _item.setPackageId(_cursor.getString(_cursorIndexOfPackageId));
                    }
                    _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                        _item.setSpaceId(null);
                    } else {
                        _item.setSpaceId(_cursor.getString(_cursorIndexOfSpaceId));
                    }
                    // errorCode is a plain integer column, separate from backupRestoreCode. None
                    // of the statements in this class change it, so it keeps whatever the last
                    // insert or full-row update wrote.
                    _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
                    final String _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
                    }
                    // Converts the stored text back into a BackupRestoreCode. A row that entered
                    // this set through one of the reset methods carries the code passed to that
                    // reset call.
                    _item.setBackupRestoreCode(__backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_2));
                    if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                        _item.setCheckPayload(null);
                    } else {
                        _item.setCheckPayload(_cursor.getString(_cursorIndexOfCheckPayload));
                    }
                    if (_cursor.isNull(_cursorIndexOfUserId)) {
                        _item.setUserId(null);
                    } else {
                        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                    }
                    if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
                        _item.setUploadIOTransparent(null);
                    } else {
                        _item.setUploadIOTransparent(_cursor.getString(_cursorIndexOfUploadIOTransparent));
                    }
                    if (_cursor.isNull(_cursorIndexOfData1)) {
                        _item.setData1(null);
                    } else {
                        _item.setData1(_cursor.getString(_cursorIndexOfData1));
                    }
                    if (_cursor.isNull(_cursorIndexOfData2)) {
                        _item.setData2(null);
                    } else {
                        _item.setData2(_cursor.getString(_cursorIndexOfData2));
                    }
                    if (_cursor.isNull(_cursorIndexOfData3)) {
                        _item.setData3(null);
                    } else {
                        _item.setData3(_cursor.getString(_cursorIndexOfData3));
                    }
                    if (_cursor.isNull(_cursorIndexOfData4)) {
                        _item.setData4(null);
                    } else {
                        _item.setData4(_cursor.getString(_cursorIndexOfData4));
                    }
                    if (_cursor.isNull(_cursorIndexOfData5)) {
                        _item.setData5(null);
                    } else {
                        _item.setData5(_cursor.getString(_cursorIndexOfData5));
                    }
                    if (_cursor.isNull(_cursorIndexOfData6)) {
                        _item.setData6(null);
                    } else {
                        _item.setData6(_cursor.getString(_cursorIndexOfData6));
                    }
                    if (_cursor.isNull(_cursorIndexOfData7)) {
                        _item.setData7(null);
                    } else {
                        _item.setData7(_cursor.getString(_cursorIndexOfData7));
                    }
                    if (_cursor.isNull(_cursorIndexOfData8)) {
                        _item.setData8(null);
                    } else {
                        _item.setData8(_cursor.getString(_cursorIndexOfData8));
                    }
                    if (_cursor.isNull(_cursorIndexOfData9)) {
                        _item.setData9(null);
                    } else {
                        _item.setData9(_cursor.getString(_cursorIndexOfData9));
                    }
                    if (_cursor.isNull(_cursorIndexOfData10)) {
                        _item.setData10(null);
                    } else {
                        _item.setData10(_cursor.getString(_cursorIndexOfData10));
                    }
                    _result.add(_item);
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the rows of one module that have syncStatus 2 and a non-null file_id but no globalId
     * yet, in ascending id order. updateFileUploadSuccess can bring a row into this set by writing
     * a file_id with syncStatus 2, and updateMetaDataSuccess removes it by writing a globalId.
     */
    @Override
    public List<SystemAppBean> getNeedUploadMetaData(final String moduleName) {
        final String _sql = "SELECT * FROM system_app WHERE syncStatus = 2 AND file_id IS NOT NULL AND globalId IS NULL AND module_name = ? ORDER BY id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (moduleName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, moduleName);
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
                final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
                final int _cursorIndexOfPluginId = CursorUtil.getColumnIndexOrThrow(_cursor, "pluginId");
                final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cachePath");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_module_name");
                final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
                final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
                final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "item_count");
                final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
                final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
                final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
                final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
                final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
                final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
                final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
                final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
                final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
                final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
                final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
                final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
                final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
                final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
                final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_id");
                final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
                final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
                final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
                final int _cursorIndexOfBackupRestoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "backupRestoreCode");
                final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
                final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
                final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
                final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
                final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
                final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
                final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
                final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
                final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
                final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
                final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
                final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
                final List<SystemAppBean> _result = new ArrayList<SystemAppBean>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final SystemAppBean _item;
                    _item = new SystemAppBean();
                    _item.setResult(_cursor.getInt(_cursorIndexOfResult));
                    _item.setSort(_cursor.getInt(_cursorIndexOfSort));
                    if (_cursor.isNull(_cursorIndexOfPluginId)) {
                        _item.setPluginId(null);
                    } else {
                        _item.setPluginId(_cursor.getString(_cursorIndexOfPluginId));
                    }
                    if (_cursor.isNull(_cursorIndexOfCachePath)) {
                        _item.setCachePath(null);
                    } else {
                        _item.setCachePath(_cursor.getString(_cursorIndexOfCachePath));
                    }
                    final long _tmp_id;
                    _tmp_id = _cursor.getLong(_cursorIndexOfId);
                    _item.set_id(_tmp_id);
                    if (_cursor.isNull(_cursorIndexOfModuleName)) {
                        _item.setModuleName(null);
                    } else {
                        _item.setModuleName(_cursor.getString(_cursorIndexOfModuleName));
                    }
                    if (_cursor.isNull(_cursorIndexOfSubModule)) {
                        _item.setSubModule(null);
                    } else {
                        _item.setSubModule(_cursor.getString(_cursorIndexOfSubModule));
                    }
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _item.setFilePath(null);
                    } else {
                        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
                    }
                    if (_cursor.isNull(_cursorIndexOfSourceFilePath)) {
                        _item.setSourceFilePath(null);
                    } else {
                        _item.setSourceFilePath(_cursor.getString(_cursorIndexOfSourceFilePath));
                    }
                    _item.setRecoveryState(_cursor.getInt(_cursorIndexOfRecoveryState));
                    _item.setItemCount(_cursor.getInt(_cursorIndexOfItemCount));
                    if (_cursor.isNull(_cursorIndexOfUri)) {
                        _item.setUri(null);
                    } else {
                        _item.setUri(_cursor.getString(_cursorIndexOfUri));
                    }
                    if (_cursor.isNull(_cursorIndexOfFileMD5)) {
                        _item.setFileMD5(null);
                    } else {
                        _item.setFileMD5(_cursor.getString(_cursorIndexOfFileMD5));
                    }
                    // file_id is never NULL for rows of this query, so every returned bean has a
                    // fileId.
                    if (_cursor.isNull(_cursorIndexOfFileId)) {
                        _item.setFileId(null);
                    } else {
                        _item.setFileId(_cursor.getString(_cursorIndexOfFileId));
                    }
                    _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                    _item.setFileMediaType(_cursor.getInt(_cursorIndexOfFileMediaType));
                    final boolean _tmpIsThumb;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfThumb);
                    _tmpIsThumb = _tmp_1 != 0;
                    _item.setThumb(_tmpIsThumb);
                    // globalId is always NULL on returned rows, because the WHERE clause requires
                    // globalId IS NULL.
                    if (_cursor.isNull(_cursorIndexOfGlobalId)) {
                        _item.setGlobalId(null);
                    } else {
                        _item.setGlobalId(_cursor.getString(_cursorIndexOfGlobalId));
                    }
                    if (_cursor.isNull(_cursorIndexOfItemId)) {
                        _item.setItemId(null);
                    } else {
                        _item.setItemId(_cursor.getString(_cursorIndexOfItemId));
                    }
                    _item.setLocalMediaId(_cursor.getLong(_cursorIndexOfLocalMediaId));
                    if (_cursor.isNull(_cursorIndexOfMetaData)) {
                        _item.setMetaData(null);
                    } else {
                        _item.setMetaData(_cursor.getString(_cursorIndexOfMetaData));
                    }
                    if (_cursor.isNull(_cursorIndexOfAttachments)) {
                        _item.setAttachments(null);
                    } else {
                        _item.setAttachments(_cursor.getString(_cursorIndexOfAttachments));
                    }
                    if (_cursor.isNull(_cursorIndexOfMediaType)) {
                        _item.setMediaType(null);
                    } else {
                        _item.setMediaType(_cursor.getString(_cursorIndexOfMediaType));
                    }
                    _item.setFileStatus(_cursor.getInt(_cursorIndexOfFileStatus));
                    // Every bean this query returns has syncStatus 2.
                    _item.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
                    if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
                        _item.setExtraInfo(null);
                    } else {
                        _item.setExtraInfo(_cursor.getString(_cursorIndexOfExtraInfo));
                    }
                    _item.setFailTime(_cursor.getLong(_cursorIndexOfFailTime));
                    _item.setFailCount(_cursor.getInt(_cursorIndexOfFailCount));
                    if (_cursor.isNull(_cursorIndexOfPackageId)) {
                        _item.setPackageId(null);
                    } else {
                        _item.setPackageId(_cursor.getString(_cursorIndexOfPackageId));
                    }
                    _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                        _item.setSpaceId(null);
                    } else {
                        _item.setSpaceId(_cursor.getString(_cursorIndexOfSpaceId));
                    }
                    _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
                    final String _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
                    }
                    // For rows in this set, backupRestoreCode holds the last code written, such as
                    // the one passed to updateFileUploadSuccess when it set syncStatus 2.
                    _item.setBackupRestoreCode(__backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_2));
                    if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                        _item.setCheckPayload(null);
                    } else {
                        _item.setCheckPayload(_cursor.getString(_cursorIndexOfCheckPayload));
                    }
                    if (_cursor.isNull(_cursorIndexOfUserId)) {
                        _item.setUserId(null);
                    } else {
                        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                    }
                    if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
                        _item.setUploadIOTransparent(null);
                    } else {
                        _item.setUploadIOTransparent(_cursor.getString(_cursorIndexOfUploadIOTransparent));
                    }
                    if (_cursor.isNull(_cursorIndexOfData1)) {
                        _item.setData1(null);
                    } else {
                        _item.setData1(_cursor.getString(_cursorIndexOfData1));
                    }
                    if (_cursor.isNull(_cursorIndexOfData2)) {
                        _item.setData2(null);
                    } else {
                        _item.setData2(_cursor.getString(_cursorIndexOfData2));
                    }
                    if (_cursor.isNull(_cursorIndexOfData3)) {
                        _item.setData3(null);
                    } else {
                        _item.setData3(_cursor.getString(_cursorIndexOfData3));
                    }
                    if (_cursor.isNull(_cursorIndexOfData4)) {
                        _item.setData4(null);
                    } else {
                        _item.setData4(_cursor.getString(_cursorIndexOfData4));
                    }
                    if (_cursor.isNull(_cursorIndexOfData5)) {
                        _item.setData5(null);
                    } else {
                        _item.setData5(_cursor.getString(_cursorIndexOfData5));
                    }
                    if (_cursor.isNull(_cursorIndexOfData6)) {
                        _item.setData6(null);
                    } else {
                        _item.setData6(_cursor.getString(_cursorIndexOfData6));
                    }
                    if (_cursor.isNull(_cursorIndexOfData7)) {
                        _item.setData7(null);
                    } else {
                        _item.setData7(_cursor.getString(_cursorIndexOfData7));
                    }
                    if (_cursor.isNull(_cursorIndexOfData8)) {
                        _item.setData8(null);
                    } else {
                        _item.setData8(_cursor.getString(_cursorIndexOfData8));
                    }
                    if (_cursor.isNull(_cursorIndexOfData9)) {
                        _item.setData9(null);
                    } else {
                        _item.setData9(_cursor.getString(_cursorIndexOfData9));
                    }
                    if (_cursor.isNull(_cursorIndexOfData10)) {
                        _item.setData10(null);
                    } else {
                        _item.setData10(_cursor.getString(_cursorIndexOfData10));
                    }
                    _result.add(_item);
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the rows of one module that have been given a spaceId but still have fileStatus 0,
     * in ascending id order. updateFileApplySpace adds a row to this set. updateMetaDataSuccess
     * removes it by setting fileStatus to 1, and the three reset statements remove it by clearing
     * spaceId.
     */
    @Override
    public List<SystemAppBean> getShouldUploadBySpace(final String moduleName) {
        // spaceId not null is SQLite's postfix form of IS NOT NULL.
        final String _sql = "SELECT * FROM system_app WHERE fileStatus = 0 AND spaceId not null AND module_name = ? ORDER BY id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (moduleName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, moduleName);
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
                final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
                final int _cursorIndexOfPluginId = CursorUtil.getColumnIndexOrThrow(_cursor, "pluginId");
                final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cachePath");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_module_name");
                final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
                final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
                final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "item_count");
                final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
                final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
                final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
                final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
                final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
                final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
                final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
                final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
                final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
                final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
                final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
                final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
                final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
                final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
                final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_id");
                final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
                final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
                final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
                final int _cursorIndexOfBackupRestoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "backupRestoreCode");
                final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
                final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
                final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
                final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
                final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
                final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
                final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
                final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
                final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
                final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
                final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
                final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
                final List<SystemAppBean> _result = new ArrayList<SystemAppBean>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final SystemAppBean _item;
                    _item = new SystemAppBean();
                    _item.setResult(_cursor.getInt(_cursorIndexOfResult));
                    _item.setSort(_cursor.getInt(_cursorIndexOfSort));
                    if (_cursor.isNull(_cursorIndexOfPluginId)) {
                        _item.setPluginId(null);
                    } else {
                        _item.setPluginId(_cursor.getString(_cursorIndexOfPluginId));
                    }
                    if (_cursor.isNull(_cursorIndexOfCachePath)) {
                        _item.setCachePath(null);
                    } else {
                        _item.setCachePath(_cursor.getString(_cursorIndexOfCachePath));
                    }
                    final long _tmp_id;
                    _tmp_id = _cursor.getLong(_cursorIndexOfId);
                    _item.set_id(_tmp_id);
                    if (_cursor.isNull(_cursorIndexOfModuleName)) {
                        _item.setModuleName(null);
                    } else {
                        _item.setModuleName(_cursor.getString(_cursorIndexOfModuleName));
                    }
                    if (_cursor.isNull(_cursorIndexOfSubModule)) {
                        _item.setSubModule(null);
                    } else {
                        _item.setSubModule(_cursor.getString(_cursorIndexOfSubModule));
                    }
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _item.setFilePath(null);
                    } else {
                        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
                    }
                    if (_cursor.isNull(_cursorIndexOfSourceFilePath)) {
                        _item.setSourceFilePath(null);
                    } else {
                        _item.setSourceFilePath(_cursor.getString(_cursorIndexOfSourceFilePath));
                    }
                    _item.setRecoveryState(_cursor.getInt(_cursorIndexOfRecoveryState));
                    _item.setItemCount(_cursor.getInt(_cursorIndexOfItemCount));
                    if (_cursor.isNull(_cursorIndexOfUri)) {
                        _item.setUri(null);
                    } else {
                        _item.setUri(_cursor.getString(_cursorIndexOfUri));
                    }
                    if (_cursor.isNull(_cursorIndexOfFileMD5)) {
                        _item.setFileMD5(null);
                    } else {
                        _item.setFileMD5(_cursor.getString(_cursorIndexOfFileMD5));
                    }
                    if (_cursor.isNull(_cursorIndexOfFileId)) {
                        _item.setFileId(null);
                    } else {
                        _item.setFileId(_cursor.getString(_cursorIndexOfFileId));
                    }
                    _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                    _item.setFileMediaType(_cursor.getInt(_cursorIndexOfFileMediaType));
                    final boolean _tmpIsThumb;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfThumb);
                    _tmpIsThumb = _tmp_1 != 0;
                    _item.setThumb(_tmpIsThumb);
                    if (_cursor.isNull(_cursorIndexOfGlobalId)) {
                        _item.setGlobalId(null);
                    } else {
                        _item.setGlobalId(_cursor.getString(_cursorIndexOfGlobalId));
                    }
                    if (_cursor.isNull(_cursorIndexOfItemId)) {
                        _item.setItemId(null);
                    } else {
                        _item.setItemId(_cursor.getString(_cursorIndexOfItemId));
                    }
                    _item.setLocalMediaId(_cursor.getLong(_cursorIndexOfLocalMediaId));
                    if (_cursor.isNull(_cursorIndexOfMetaData)) {
                        _item.setMetaData(null);
                    } else {
                        _item.setMetaData(_cursor.getString(_cursorIndexOfMetaData));
                    }
                    if (_cursor.isNull(_cursorIndexOfAttachments)) {
                        _item.setAttachments(null);
                    } else {
                        _item.setAttachments(_cursor.getString(_cursorIndexOfAttachments));
                    }
                    if (_cursor.isNull(_cursorIndexOfMediaType)) {
                        _item.setMediaType(null);
                    } else {
                        _item.setMediaType(_cursor.getString(_cursorIndexOfMediaType));
                    }
                    // fileStatus is 0 on every bean this query returns.
                    _item.setFileStatus(_cursor.getInt(_cursorIndexOfFileStatus));
                    _item.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
                    if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
                        _item.setExtraInfo(null);
                    } else {
                        _item.setExtraInfo(_cursor.getString(_cursorIndexOfExtraInfo));
                    }
                    _item.setFailTime(_cursor.getLong(_cursorIndexOfFailTime));
                    _item.setFailCount(_cursor.getInt(_cursorIndexOfFailCount));
                    if (_cursor.isNull(_cursorIndexOfPackageId)) {
                        _item.setPackageId(null);
                    } else {
                        _item.setPackageId(_cursor.getString(_cursorIndexOfPackageId));
                    }
                    _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
                    // spaceId is non-null on every bean this query returns.
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                        _item.setSpaceId(null);
                    } else {
                        _item.setSpaceId(_cursor.getString(_cursorIndexOfSpaceId));
                    }
                    _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
                    final String _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
                    }
                    _item.setBackupRestoreCode(__backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_2));
                    if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                        _item.setCheckPayload(null);
                    } else {
                        _item.setCheckPayload(_cursor.getString(_cursorIndexOfCheckPayload));
                    }
                    if (_cursor.isNull(_cursorIndexOfUserId)) {
                        _item.setUserId(null);
                    } else {
                        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                    }
                    if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
                        _item.setUploadIOTransparent(null);
                    } else {
                        _item.setUploadIOTransparent(_cursor.getString(_cursorIndexOfUploadIOTransparent));
                    }
                    if (_cursor.isNull(_cursorIndexOfData1)) {
                        _item.setData1(null);
                    } else {
                        _item.setData1(_cursor.getString(_cursorIndexOfData1));
                    }
                    if (_cursor.isNull(_cursorIndexOfData2)) {
                        _item.setData2(null);
                    } else {
                        _item.setData2(_cursor.getString(_cursorIndexOfData2));
                    }
                    if (_cursor.isNull(_cursorIndexOfData3)) {
                        _item.setData3(null);
                    } else {
                        _item.setData3(_cursor.getString(_cursorIndexOfData3));
                    }
                    if (_cursor.isNull(_cursorIndexOfData4)) {
                        _item.setData4(null);
                    } else {
                        _item.setData4(_cursor.getString(_cursorIndexOfData4));
                    }
                    if (_cursor.isNull(_cursorIndexOfData5)) {
                        _item.setData5(null);
                    } else {
                        _item.setData5(_cursor.getString(_cursorIndexOfData5));
                    }
                    if (_cursor.isNull(_cursorIndexOfData6)) {
                        _item.setData6(null);
                    } else {
                        _item.setData6(_cursor.getString(_cursorIndexOfData6));
                    }
                    if (_cursor.isNull(_cursorIndexOfData7)) {
                        _item.setData7(null);
                    } else {
                        _item.setData7(_cursor.getString(_cursorIndexOfData7));
                    }
                    if (_cursor.isNull(_cursorIndexOfData8)) {
                        _item.setData8(null);
                    } else {
                        _item.setData8(_cursor.getString(_cursorIndexOfData8));
                    }
                    if (_cursor.isNull(_cursorIndexOfData9)) {
                        _item.setData9(null);
                    } else {
                        _item.setData9(_cursor.getString(_cursorIndexOfData9));
                    }
                    if (_cursor.isNull(_cursorIndexOfData10)) {
                        _item.setData10(null);
                    } else {
                        _item.setData10(_cursor.getString(_cursorIndexOfData10));
                    }
                    _result.add(_item);
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Counts the rows of one module that have both syncStatus 2 and fileStatus 1. Unlike
     * getTotalCount, it does not filter by packet_id, so the two counts can cover different sets
     * of rows.
     */
    @Override
    public int getSuccessCount(final String moduleName) {
        final String _sql = "SELECT count(*) FROM system_app WHERE module_name=? AND syncStatus=2 AND fileStatus=1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (moduleName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, moduleName);
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _result;
                // count(*) always yields exactly one row, so the zero fallback only covers a
                // cursor with no rows at all. getInt(0) reads the count, which is 0 when nothing
                // matches.
                if (_cursor.moveToFirst()) {
                    _result = _cursor.getInt(0);
                } else {
                    _result = 0;
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Counts every row for one module_name and packet_id pair, whatever its status. A null
     * argument gives 0, because = NULL matches nothing.
     */
    @Override
    public int getTotalCount(final String moduleName, final String pkgId) {
        final String _sql = "SELECT count(*) FROM system_app WHERE module_name=? AND packet_id = (?) ";
        // Two arguments, bound in the order of the SQL: module first, package second.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (moduleName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, moduleName);
        }
        _argIndex = 2;
        if (pkgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pkgId);
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _result;
                if (_cursor.moveToFirst()) {
                    _result = _cursor.getInt(0);
                } else {
                    _result = 0;
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Adds up file_size over the rows of one module and package. For example, rows of size 100,
     * 250 and 0 give 350. Rows reset by updateFileDefaultAndRestFileInfo add 0, because that
     * statement sets file_size to 0.
     */
    @Override
    public long getTotalSize(final String moduleName, final String pkgId) {
        final String _sql = "SELECT sum(file_size) FROM system_app WHERE module_name=? AND packet_id = (?) ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (moduleName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, moduleName);
        }
        _argIndex = 2;
        if (pkgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pkgId);
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final long _result;
                // When no rows match, sum still yields one row, holding NULL, so this branch runs
                // and the result is whatever getLong gives for that NULL.
                if (_cursor.moveToFirst()) {
                    _result = _cursor.getLong(0);
                } else {
                    _result = 0;
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts or replaces all beans in one transaction and returns their row ids in list order as
     * boxed Longs; an empty list gives an empty array. A bean stored with id 0 receives a new id
     * in the result, but this method does not write that id back into the bean.
     */
    @Override
    public Long[] insert(final List<SystemAppBean> systemAppList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If any insert throws, setTransactionSuccessful is skipped and the whole batch is
            // rolled back, so either every bean is written or none is.
            final Long[] _result = __insertionAdapterOfSystemAppBean.insertAndReturnIdsArrayBox(systemAppList);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns up to maxNum rows of one module and package whose syncStatus is above 2 or whose
     * recoveryState is 1, grouped by backupRestoreCode. With SELECT * and GROUP BY, SQLite takes
     * the other columns from one row of each group, so the query does not define which bean stands
     * for a code. For example, five matching rows with codes A, A, B, B, C and a maxNum of 2 give
     * two beans with different codes.
     */
    @Override
    public List<SystemAppBean> queryFailMetaList(final String moduleName, final String pkgId,
            final int maxNum) {
        final String _sql = "SELECT * FROM system_app WHERE module_name=? AND packet_id = (?) AND (syncStatus > 2 OR recoveryState = 1) GROUP BY backupRestoreCode limit ?";
        // Three placeholders: module, package, and the limit.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (moduleName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, moduleName);
        }
        _argIndex = 2;
        if (pkgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pkgId);
        }
        _argIndex = 3;
        // maxNum feeds LIMIT. SQLite treats a negative limit as no limit, and a limit of 0 returns
        // no rows.
        _statement.bindLong(_argIndex, maxNum);
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
                final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
                final int _cursorIndexOfPluginId = CursorUtil.getColumnIndexOrThrow(_cursor, "pluginId");
                final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cachePath");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_module_name");
                final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
                final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
                final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "item_count");
                final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
                final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
                final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
                final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
                final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
                final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
                final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
                final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
                final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
                final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
                final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
                final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
                final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
                final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
                final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_id");
                final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
                final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
                final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
                final int _cursorIndexOfBackupRestoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "backupRestoreCode");
                final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
                final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
                final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
                final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
                final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
                final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
                final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
                final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
                final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
                final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
                final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
                final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
                // The capacity equals the grouped row count, which is at most maxNum when maxNum
                // is not negative.
                final List<SystemAppBean> _result = new ArrayList<SystemAppBean>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final SystemAppBean _item;
                    _item = new SystemAppBean();
                    _item.setResult(_cursor.getInt(_cursorIndexOfResult));
                    _item.setSort(_cursor.getInt(_cursorIndexOfSort));
                    if (_cursor.isNull(_cursorIndexOfPluginId)) {
                        _item.setPluginId(null);
                    } else {
                        _item.setPluginId(_cursor.getString(_cursorIndexOfPluginId));
                    }
                    if (_cursor.isNull(_cursorIndexOfCachePath)) {
                        _item.setCachePath(null);
                    } else {
                        _item.setCachePath(_cursor.getString(_cursorIndexOfCachePath));
                    }
                    final long _tmp_id;
                    _tmp_id = _cursor.getLong(_cursorIndexOfId);
                    _item.set_id(_tmp_id);
                    if (_cursor.isNull(_cursorIndexOfModuleName)) {
                        _item.setModuleName(null);
                    } else {
                        _item.setModuleName(_cursor.getString(_cursorIndexOfModuleName));
                    }
                    if (_cursor.isNull(_cursorIndexOfSubModule)) {
                        _item.setSubModule(null);
                    } else {
                        _item.setSubModule(_cursor.getString(_cursorIndexOfSubModule));
                    }
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _item.setFilePath(null);
                    } else {
                        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
                    }
                    if (_cursor.isNull(_cursorIndexOfSourceFilePath)) {
                        _item.setSourceFilePath(null);
                    } else {
                        _item.setSourceFilePath(_cursor.getString(_cursorIndexOfSourceFilePath));
                    }
                    _item.setRecoveryState(_cursor.getInt(_cursorIndexOfRecoveryState));
                    _item.setItemCount(_cursor.getInt(_cursorIndexOfItemCount));
                    if (_cursor.isNull(_cursorIndexOfUri)) {
                        _item.setUri(null);
                    } else {
                        _item.setUri(_cursor.getString(_cursorIndexOfUri));
                    }
                    if (_cursor.isNull(_cursorIndexOfFileMD5)) {
                        _item.setFileMD5(null);
                    } else {
                        _item.setFileMD5(_cursor.getString(_cursorIndexOfFileMD5));
                    }
                    if (_cursor.isNull(_cursorIndexOfFileId)) {
                        _item.setFileId(null);
                    } else {
                        _item.setFileId(_cursor.getString(_cursorIndexOfFileId));
                    }
                    _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                    _item.setFileMediaType(_cursor.getInt(_cursorIndexOfFileMediaType));
                    final boolean _tmpIsThumb;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfThumb);
                    _tmpIsThumb = _tmp_1 != 0;
                    _item.setThumb(_tmpIsThumb);
                    if (_cursor.isNull(_cursorIndexOfGlobalId)) {
                        _item.setGlobalId(null);
                    } else {
                        _item.setGlobalId(_cursor.getString(_cursorIndexOfGlobalId));
                    }
                    if (_cursor.isNull(_cursorIndexOfItemId)) {
                        _item.setItemId(null);
                    } else {
                        _item.setItemId(_cursor.getString(_cursorIndexOfItemId));
                    }
                    _item.setLocalMediaId(_cursor.getLong(_cursorIndexOfLocalMediaId));
                    if (_cursor.isNull(_cursorIndexOfMetaData)) {
                        _item.setMetaData(null);
                    } else {
                        _item.setMetaData(_cursor.getString(_cursorIndexOfMetaData));
                    }
                    if (_cursor.isNull(_cursorIndexOfAttachments)) {
                        _item.setAttachments(null);
                    } else {
                        _item.setAttachments(_cursor.getString(_cursorIndexOfAttachments));
                    }
                    if (_cursor.isNull(_cursorIndexOfMediaType)) {
                        _item.setMediaType(null);
                    } else {
                        _item.setMediaType(_cursor.getString(_cursorIndexOfMediaType));
                    }
                    _item.setFileStatus(_cursor.getInt(_cursorIndexOfFileStatus));
                    // syncStatus is above 2 on returned beans, except for rows selected through
                    // recoveryState 1, which can carry any status.
                    _item.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
                    if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
                        _item.setExtraInfo(null);
                    } else {
                        _item.setExtraInfo(_cursor.getString(_cursorIndexOfExtraInfo));
                    }
                    _item.setFailTime(_cursor.getLong(_cursorIndexOfFailTime));
                    _item.setFailCount(_cursor.getInt(_cursorIndexOfFailCount));
                    if (_cursor.isNull(_cursorIndexOfPackageId)) {
                        _item.setPackageId(null);
                    } else {
                        _item.setPackageId(_cursor.getString(_cursorIndexOfPackageId));
                    }
                    _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                        _item.setSpaceId(null);
                    } else {
                        _item.setSpaceId(_cursor.getString(_cursorIndexOfSpaceId));
                    }
                    _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
                    final String _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
                    }
                    // Rows whose stored code is NULL form a single group, so at most one of them
                    // appears in the result.
                    _item.setBackupRestoreCode(__backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_2));
                    if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                        _item.setCheckPayload(null);
                    } else {
                        _item.setCheckPayload(_cursor.getString(_cursorIndexOfCheckPayload));
                    }
                    if (_cursor.isNull(_cursorIndexOfUserId)) {
                        _item.setUserId(null);
                    } else {
                        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                    }
                    if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
                        _item.setUploadIOTransparent(null);
                    } else {
                        _item.setUploadIOTransparent(_cursor.getString(_cursorIndexOfUploadIOTransparent));
                    }
                    if (_cursor.isNull(_cursorIndexOfData1)) {
                        _item.setData1(null);
                    } else {
                        _item.setData1(_cursor.getString(_cursorIndexOfData1));
                    }
                    if (_cursor.isNull(_cursorIndexOfData2)) {
                        _item.setData2(null);
                    } else {
                        _item.setData2(_cursor.getString(_cursorIndexOfData2));
                    }
                    if (_cursor.isNull(_cursorIndexOfData3)) {
                        _item.setData3(null);
                    } else {
                        _item.setData3(_cursor.getString(_cursorIndexOfData3));
                    }
                    if (_cursor.isNull(_cursorIndexOfData4)) {
                        _item.setData4(null);
                    } else {
                        _item.setData4(_cursor.getString(_cursorIndexOfData4));
                    }
                    if (_cursor.isNull(_cursorIndexOfData5)) {
                        _item.setData5(null);
                    } else {
                        _item.setData5(_cursor.getString(_cursorIndexOfData5));
                    }
                    if (_cursor.isNull(_cursorIndexOfData6)) {
                        _item.setData6(null);
                    } else {
                        _item.setData6(_cursor.getString(_cursorIndexOfData6));
                    }
                    if (_cursor.isNull(_cursorIndexOfData7)) {
                        _item.setData7(null);
                    } else {
                        _item.setData7(_cursor.getString(_cursorIndexOfData7));
                    }
                    if (_cursor.isNull(_cursorIndexOfData8)) {
                        _item.setData8(null);
                    } else {
                        _item.setData8(_cursor.getString(_cursorIndexOfData8));
                    }
                    if (_cursor.isNull(_cursorIndexOfData9)) {
                        _item.setData9(null);
                    } else {
                        _item.setData9(_cursor.getString(_cursorIndexOfData9));
                    }
                    if (_cursor.isNull(_cursorIndexOfData10)) {
                        _item.setData10(null);
                    } else {
                        _item.setData10(_cursor.getString(_cursorIndexOfData10));
                    }
                    _result.add(_item);
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Sets syncStatus to 1 and stores the given code on every row of the module whose syncStatus
     * is above 20, then returns how many rows changed. The code is bound first and the module
     * second, following the placeholder order in the SQL rather than the parameter order.
     */
    @Override
    public int resetAllSyncFailToDefault(final String moduleName, final BackupRestoreCode code) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfResetAllSyncFailToDefault.acquire();
        int _argIndex = 1;
        final String _tmp;
        // The code is converted to its stored text before binding, and a null result is bound as
        // SQL NULL, which clears the column on every matched row.
        _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(code);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        if (moduleName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, moduleName);
        }
        // Only the execution runs inside the transaction. The shared statement is released after
        // endTransaction, in the finally block.
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfResetAllSyncFailToDefault.release(_stmt);
        }
    }

    /**
     * Applies the full-row update to each bean in one transaction and returns the total number of
     * rows changed. Beans are matched by id, and one with no matching row adds 0. Called with no
     * arguments, it returns 0.
     */
    @Override
    public int update(final SystemAppBean... systemAppList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple binds and runs the same compiled statement once for each bean, adding
            // up the counts.
            final int _total = __updateAdapterOfSystemAppBean.handleMultiple(systemAppList) + 0;
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns how many of the module's rows were reset. It returns 0 when no row has a syncStatus
     * above 2 other than 20.
     */
    @Override
    public int updateAllFailedFileDefault(final String moduleName, final BackupRestoreCode code) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllFailedFileDefault.acquire();
        int _argIndex = 1;
        final String _tmp;
        // The code written here replaces the code each reset row held before, so the earlier
        // failure code is gone once the update commits.
        _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(code);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        if (moduleName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, moduleName);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAllFailedFileDefault.release(_stmt);
        }
    }

    /**
     * Returns the number of rows reset. Rows with fileStatus 1 are never touched here, whatever
     * their spaceId or checkPayload.
     */
    @Override
    public int updateAllUnMetadataDefault(final String moduleName, final BackupRestoreCode code) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllUnMetadataDefault.acquire();
        int _argIndex = 1;
        final String _tmp;
        // Every row this call resets receives this same code.
        _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(code);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        if (moduleName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, moduleName);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAllUnMetadataDefault.release(_stmt);
        }
    }

    /**
     * Stores spaceId on the row with the given id and returns the number of rows updated, which is
     * 0 when no row has that id; there is no module filter. Passing null clears spaceId, which
     * takes the row out of getShouldUploadBySpace.
     */
    @Override
    public int updateFileApplySpace(final long id, final String spaceId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileApplySpace.acquire();
        int _argIndex = 1;
        if (spaceId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, spaceId);
        }
        _argIndex = 2;
        // spaceId is bound first and id second, matching SET before WHERE in the SQL, the reverse
        // of the parameter order.
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateFileApplySpace.release(_stmt);
        }
    }

    /**
     * Resets one row identified by both id and module_name. If the id exists under a different
     * module, nothing changes and 0 is returned.
     */
    @Override
    public int updateFileDefaultAndRestFileInfo(final String moduleName, final long id,
            final BackupRestoreCode code) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileDefaultAndRestFileInfo.acquire();
        int _argIndex = 1;
        final String _tmp;
        _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(code);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        _argIndex = 3;
        if (moduleName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, moduleName);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateFileDefaultAndRestFileInfo.release(_stmt);
        }
    }

    /**
     * Binds six values in SQL order: fileId, syncStatus, checkPayload, fileSize, code, then id. So
     * id, the first parameter, is bound last, and only id selects the row.
     */
    @Override
    public int updateFileUploadSuccess(final long id, final String fileId, final int syncStatus,
            final String checkPayload, final long fileSize, final BackupRestoreCode code) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileUploadSuccess.acquire();
        int _argIndex = 1;
        if (fileId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileId);
        }
        _argIndex = 2;
        // syncStatus is bound exactly as passed. This statement puts no limit on it, so any status
        // the caller chooses is written.
        _stmt.bindLong(_argIndex, syncStatus);
        _argIndex = 3;
        if (checkPayload == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, checkPayload);
        }
        _argIndex = 4;
        // fileSize overwrites file_size, so getTotalSize afterwards uses the size passed here
        // instead of the size stored at insert.
        _stmt.bindLong(_argIndex, fileSize);
        _argIndex = 5;
        final String _tmp;
        _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(code);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 6;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateFileUploadSuccess.release(_stmt);
        }
    }

    /**
     * Writes syncState, the code and failTime to the row that matches both module and id, and
     * returns the count updated. Any syncState above 2 makes the row a candidate for
     * queryFailMetaList. Above 2 but not 20 also makes it a candidate for
     * updateAllFailedFileDefault, and above 20 for resetAllSyncFailToDefault.
     */
    @Override
    public int updateMetaDataFail(final String moduleName, final long id, final int syncState,
            final BackupRestoreCode code, final long failTime) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMetaDataFail.acquire();
        int _argIndex = 1;
        // syncState fills the first placeholder, ahead of the code and failTime.
        _stmt.bindLong(_argIndex, syncState);
        _argIndex = 2;
        final String _tmp;
        _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(code);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 3;
        // failTime is stored exactly as given; nothing in this method reads a clock.
        _stmt.bindLong(_argIndex, failTime);
        _argIndex = 4;
        if (moduleName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, moduleName);
        }
        _argIndex = 5;
        // id is bound last, for the AND id=? condition. Because module_name must also match, a
        // correct id under the wrong module updates nothing.
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateMetaDataFail.release(_stmt);
        }
    }

    /**
     * Returns the number of rows updated for the module and id pair. The caller's fileId replaces
     * file_id, and a null fileId writes NULL, which keeps the row out of getNeedUploadMetaData.
     */
    @Override
    public int updateMetaDataSuccess(final String moduleName, final long id, final String globalId,
            final String fileId, final BackupRestoreCode code) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMetaDataSuccess.acquire();
        int _argIndex = 1;
        if (globalId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, globalId);
        }
        _argIndex = 2;
        // fileId fills the second placeholder, so a null here clears file_id rather than keeping
        // its previous value.
        if (fileId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileId);
        }
        _argIndex = 3;
        final String _tmp;
        _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(code);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 4;
        if (moduleName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, moduleName);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateMetaDataSuccess.release(_stmt);
        }
    }

    /**
     * Has the same effect as updateMetaDataFail: it sets syncStatus, the code and failTime on the
     * row that matches module and id, and returns the count updated. The status passed decides
     * which failure and reset queries will pick the row up afterwards.
     */
    @Override
    public int updateUploadFail(final String moduleName, final long id, final int syncStatus,
            final BackupRestoreCode backupRestoreCode, final long failTime) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadFail.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, syncStatus);
        _argIndex = 2;
        final String _tmp;
        _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(backupRestoreCode);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 3;
        // failTime is bound third, after the code and before the two WHERE values.
        _stmt.bindLong(_argIndex, failTime);
        _argIndex = 4;
        if (moduleName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, moduleName);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateUploadFail.release(_stmt);
        }
    }

    /**
     * List form of the varargs update, using the same adapter and statement. An empty list returns
     * 0, and a failure rolls back every update in the list.
     */
    @Override
    public int update(final List<SystemAppBean> systemAppList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple takes the list directly and binds and runs the statement once per
            // element, in list order.
            final int _total = __updateAdapterOfSystemAppBean.handleMultiple(systemAppList) + 0;
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }
}
