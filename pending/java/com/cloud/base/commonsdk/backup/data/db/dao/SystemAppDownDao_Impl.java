/*
 * Stores and reads SystemAppDownBean rows in the system_app_down table through Room. The
 * constructor builds one insert adapter, one update adapter and three reusable SQL statements, all
 * on the same RoomDatabase. Each public method first checks that it is not running inside a
 * suspending transaction, then opens a transaction and runs one of these objects or a one-off
 * SELECT. It marks the transaction successful and ends it in a finally block, so an exception
 * skips the success mark and the work is rolled back. Beans are written by binding 31 columns by
 * position and read back from a cursor by column name.
 */
package com.cloud.base.commonsdk.backup.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppDownBean;

import java.util.ArrayList;
import java.util.List;

public final class SystemAppDownDao_Impl implements SystemAppDownDao {
    /**
     * Shared by every adapter and statement built in the constructor; each transaction in this
     * class begins and ends on this object.
     */
    private final RoomDatabase __db;

    /**
     * Created once in the constructor and used only by insert(List); each bean it receives is
     * written as one INSERT OR REPLACE row.
     */
    private final EntityInsertionAdapter<SystemAppDownBean> __insertionAdapterOfSystemAppDownBean;

    /**
     * Writes every column of a bean onto the existing row with the same _id; both update overloads
     * pass their beans through it.
     */
    private final EntityDeletionOrUpdateAdapter<SystemAppDownBean> __updateAdapterOfSystemAppDownBean;

    /**
     * A SharedSQLiteStatement hands out a reusable compiled statement through acquire(). Each
     * caller here gives it back with release() in a finally block, so the next call can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfResetAllSyncFailToDefault;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final SharedSQLiteStatement __preparedStmtOfDeleteItem;

    public SystemAppDownDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSystemAppDownBean = new EntityInsertionAdapter<SystemAppDownBean>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a new bean that still holds 0 does
                // not store 0 as its key. OR REPLACE deletes any row that conflicts on a unique
                // constraint, such as an equal _id, and writes this bean in its place. For
                // example, inserting beans with ids 0 and 7 adds a row with a database-chosen key
                // and replaces row 7 if it exists.
                return "INSERT OR REPLACE INTO `system_app_down` (`_id`,`uploadTable`,`moduleName`,`subModule`,`filePath`,`sourceFilePath`,`recoveryState`,`itemCount`,`uri`,`fileMD5`,`fileId`,`fileSize`,`fileMediaType`,`isThumb`,`globalId`,`itemId`,`localMediaId`,`metaData`,`mediaType`,`fileStatus`,`syncStatus`,`extraInfo`,`failTime`,`failCount`,`packageId`,`modifyTime`,`spaceId`,`errorCode`,`checkPayload`,`result`,`cachePath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SystemAppDownBean value) {
                // Bind indexes 1 to 31 follow the column order in createQuery exactly. Adding,
                // removing or reordering a column means changing both the query and every index
                // below, or values land in the wrong columns.
                stmt.bindLong(1, value.get_id());
                stmt.bindLong(2, value.getUploadTable());
                // A null string field is bound as SQL NULL instead of being passed to bindString.
                // The same pattern repeats for every String column.
                if (value.getModuleName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getModuleName());
                }
                if (value.getSubModule() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSubModule());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFilePath());
                }
                if (value.getSourceFilePath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSourceFilePath());
                }
                stmt.bindLong(7, value.getRecoveryState());
                stmt.bindLong(8, value.getItemCount());
                if (value.getUri() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getUri());
                }
                if (value.getFileMD5() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getFileMD5());
                }
                if (value.getFileId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFileId());
                }
                stmt.bindLong(12, value.getFileSize());
                stmt.bindLong(13, value.getFileMediaType());
                final int _tmp;
                // SQLite has no boolean type, so isThumb is stored as 1 for true and 0 for false;
                // the read path in getListBySubModule turns it back by testing for nonzero.
                _tmp = value.isThumb() ? 1 : 0;
                stmt.bindLong(14, _tmp);
                if (value.getGlobalId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getGlobalId());
                }
                if (value.getItemId() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getItemId());
                }
                stmt.bindLong(17, value.getLocalMediaId());
                if (value.getMetaData() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getMetaData());
                }
                if (value.getMediaType() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getMediaType());
                }
                stmt.bindLong(20, value.getFileStatus());
                stmt.bindLong(21, value.getSyncStatus());
                if (value.getExtraInfo() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getExtraInfo());
                }
                stmt.bindLong(23, value.getFailTime());
                stmt.bindLong(24, value.getFailCount());
                if (value.getPackageId() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getPackageId());
                }
                stmt.bindLong(26, value.getModifyTime());
                if (value.getSpaceId() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getSpaceId());
                }
                stmt.bindLong(28, value.getErrorCode());
                if (value.getCheckPayload() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getCheckPayload());
                }
                stmt.bindLong(30, value.getResult());
                if (value.getCachePath() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getCachePath());
                }
            }
        };
        this.__updateAdapterOfSystemAppDownBean = new EntityDeletionOrUpdateAdapter<SystemAppDownBean>(__db) {
            @Override
            public String createQuery() {
                // The WHERE clause matches on _id, so each bean updates at most one row. OR
                // REPLACE means that if the new values break a unique constraint, the conflicting
                // row is removed rather than the update failing.
                return "UPDATE OR REPLACE `system_app_down` SET `_id` = ?,`uploadTable` = ?,`moduleName` = ?,`subModule` = ?,`filePath` = ?,`sourceFilePath` = ?,`recoveryState` = ?,`itemCount` = ?,`uri` = ?,`fileMD5` = ?,`fileId` = ?,`fileSize` = ?,`fileMediaType` = ?,`isThumb` = ?,`globalId` = ?,`itemId` = ?,`localMediaId` = ?,`metaData` = ?,`mediaType` = ?,`fileStatus` = ?,`syncStatus` = ?,`extraInfo` = ?,`failTime` = ?,`failCount` = ?,`packageId` = ?,`modifyTime` = ?,`spaceId` = ?,`errorCode` = ?,`checkPayload` = ?,`result` = ?,`cachePath` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SystemAppDownBean value) {
                // Parameter 1 sets _id to the bean's own id, so the key is rewritten with the same
                // value it is matched on. Parameters 1 to 31 use the same order and null handling
                // as the insert adapter.
                stmt.bindLong(1, value.get_id());
                stmt.bindLong(2, value.getUploadTable());
                if (value.getModuleName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getModuleName());
                }
                if (value.getSubModule() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSubModule());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFilePath());
                }
                if (value.getSourceFilePath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSourceFilePath());
                }
                stmt.bindLong(7, value.getRecoveryState());
                stmt.bindLong(8, value.getItemCount());
                if (value.getUri() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getUri());
                }
                if (value.getFileMD5() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getFileMD5());
                }
                if (value.getFileId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFileId());
                }
                stmt.bindLong(12, value.getFileSize());
                stmt.bindLong(13, value.getFileMediaType());
                final int _tmp;
                _tmp = value.isThumb() ? 1 : 0;
                stmt.bindLong(14, _tmp);
                if (value.getGlobalId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getGlobalId());
                }
                if (value.getItemId() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getItemId());
                }
                stmt.bindLong(17, value.getLocalMediaId());
                if (value.getMetaData() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getMetaData());
                }
                if (value.getMediaType() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getMediaType());
                }
                stmt.bindLong(20, value.getFileStatus());
                stmt.bindLong(21, value.getSyncStatus());
                if (value.getExtraInfo() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getExtraInfo());
                }
                stmt.bindLong(23, value.getFailTime());
                stmt.bindLong(24, value.getFailCount());
                if (value.getPackageId() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getPackageId());
                }
                stmt.bindLong(26, value.getModifyTime());
                if (value.getSpaceId() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getSpaceId());
                }
                stmt.bindLong(28, value.getErrorCode());
                if (value.getCheckPayload() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getCheckPayload());
                }
                stmt.bindLong(30, value.getResult());
                if (value.getCachePath() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getCachePath());
                }
                // Parameter 32 fills the WHERE `_id` = ? placeholder. With it, a bean whose id is
                // not in the table changes nothing and adds 0 to the update count.
                stmt.bindLong(32, value.get_id());
            }
        };
        this.__preparedStmtOfResetAllSyncFailToDefault = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only rows of the given subModule with syncStatus strictly above 20 are reset to
                // syncStatus 1 and errorCode 0. For example, a row with syncStatus 25 becomes 1
                // with errorCode 0, while a row at exactly 20 is left as it is.
                final String _query = "UPDATE system_app_down SET syncStatus = 1, errorCode = 0 WHERE subModule = ? AND syncStatus > 20";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Empties the whole table with no filter; used by deleteAll().
                final String _query = "DELETE FROM system_app_down";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteItem = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row whose subModule equals the bound argument; used by
                // deleteItem(String).
                final String _query = "DELETE FROM system_app_down WHERE subModule = ?";
                return _query;
            }
        };
    }

    @Override
    public Long[] insert(List<SystemAppDownBean> item) {
        // A Room check that throws if this blocking call is made from inside a suspending
        // (coroutine) transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Writes the beans in list order and returns one boxed row id per bean in that same
            // order. An empty list gives an empty array, and no row is written.
            Long[] _result = __insertionAdapterOfSystemAppDownBean.insertAndReturnIdsArrayBox(item);
            // Marks the transaction successful only after every bean is written, so a failure on
            // any one bean rolls back the whole batch.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs whether or not the insert threw; without the earlier success mark, ending the
            // transaction rolls it back.
            __db.endTransaction();
        }
    }

    @Override
    public int resetAllSyncFailToDefault(String subModule) {
        __db.assertNotSuspendingTransaction();
        // Borrows the shared compiled UPDATE statement, which must be released in the finally
        // block below.
        final SupportSQLiteStatement _stmt = __preparedStmtOfResetAllSyncFailToDefault.acquire();
        int _argIndex = 1;
        // A null subModule is bound as NULL. In SQL, subModule = NULL is never true, so no rows
        // match and the method returns 0.
        if (subModule == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, subModule);
        }
        __db.beginTransaction();
        try {
            // Returns how many rows the UPDATE changed, which is the number of failed rows that
            // were reset.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Releases the statement only after the transaction has ended, so it is handed back
            // even when the update throws.
            __preparedStmtOfResetAllSyncFailToDefault.release(_stmt);
        }
    }

    @Override
    public int update(SystemAppDownBean... item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the UPDATE once per bean and adds up the changed-row counts. An
            // empty array returns 0.
            int _total = __updateAdapterOfSystemAppDownBean.handleMultiple(item);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The number of deleted rows is not used, because this method returns nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public int deleteItem(String subModule) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItem.acquire();
        int _argIndex = 1;
        // A null subModule binds NULL, which matches no row, so nothing is deleted and 0 is
        // returned.
        if (subModule == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, subModule);
        }
        __db.beginTransaction();
        try {
            // Returns the number of rows deleted for this subModule.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteItem.release(_stmt);
        }
    }

    @Override
    public int update(List<SystemAppDownBean> item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Same as the varargs overload, but takes a List. All beans are updated in one
            // transaction, so one failure undoes them all.
            int _total = __updateAdapterOfSystemAppDownBean.handleMultiple(item);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<SystemAppDownBean> getListBySubModule(String subModule) {
        final String _sql = "SELECT * FROM system_app_down WHERE subModule = ?";
        // Takes a pooled query object sized for one argument. It is returned to the pool by
        // release() in the inner finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null subModule binds NULL, and subModule = NULL never matches, so the method returns
        // an empty list.
        if (subModule == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, subModule);
        }
        __db.assertNotSuspendingTransaction();
        // The read runs inside a transaction, which is marked successful only after every row has
        // been copied into beans.
        __db.beginTransaction();
        try {
            // Passing false uses the cursor as returned rather than copying it, and null means no
            // cancellation signal.
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                // Column positions are looked up by name once, before the loop.
                // getColumnIndexOrThrow throws if a column is missing from the result, so the
                // table must still have every column read here.
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                final int _cursorIndexOfUploadTable = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTable");
                final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleName");
                final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "subModule");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
                final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
                final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCount");
                final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
                final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMD5");
                final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMediaType");
                final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
                final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
                final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
                final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
                final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "metaData");
                final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
                final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
                final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
                final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
                final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
                final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
                final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
                final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
                final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
                final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
                final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
                final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cachePath");
                // The list starts with room for the cursor's row count; with no matching rows the
                // loop never runs and an empty list is returned.
                final List<SystemAppDownBean> _result = new ArrayList<SystemAppDownBean>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final SystemAppDownBean _item;
                    _item = new SystemAppDownBean();
                    final int _tmp_id;
                    // _id is read as an int, so the bean's id holds 32-bit values only, even
                    // though the insert binds it with bindLong.
                    _tmp_id = _cursor.getInt(_cursorIndexOfId);
                    _item.set_id(_tmp_id);
                    final int _tmpUploadTable;
                    _tmpUploadTable = _cursor.getInt(_cursorIndexOfUploadTable);
                    _item.setUploadTable(_tmpUploadTable);
                    final String _tmpModuleName;
                    // getString gives back whatever text the column holds. The insert stored null
                    // fields as SQL NULL, and these are read back through the same call.
                    _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
                    _item.setModuleName(_tmpModuleName);
                    final String _tmpSubModule;
                    _tmpSubModule = _cursor.getString(_cursorIndexOfSubModule);
                    _item.setSubModule(_tmpSubModule);
                    final String _tmpFilePath;
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    _item.setFilePath(_tmpFilePath);
                    final String _tmpSourceFilePath;
                    _tmpSourceFilePath = _cursor.getString(_cursorIndexOfSourceFilePath);
                    _item.setSourceFilePath(_tmpSourceFilePath);
                    final int _tmpRecoveryState;
                    _tmpRecoveryState = _cursor.getInt(_cursorIndexOfRecoveryState);
                    _item.setRecoveryState(_tmpRecoveryState);
                    final int _tmpItemCount;
                    _tmpItemCount = _cursor.getInt(_cursorIndexOfItemCount);
                    _item.setItemCount(_tmpItemCount);
                    final String _tmpUri;
                    _tmpUri = _cursor.getString(_cursorIndexOfUri);
                    _item.setUri(_tmpUri);
                    final String _tmpFileMD5;
                    _tmpFileMD5 = _cursor.getString(_cursorIndexOfFileMD5);
                    _item.setFileMD5(_tmpFileMD5);
                    final String _tmpFileId;
                    _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
                    _item.setFileId(_tmpFileId);
                    final long _tmpFileSize;
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    _item.setFileSize(_tmpFileSize);
                    final int _tmpFileMediaType;
                    _tmpFileMediaType = _cursor.getInt(_cursorIndexOfFileMediaType);
                    _item.setFileMediaType(_tmpFileMediaType);
                    final boolean _tmpIsThumb;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
                    // Any nonzero value counts as true, which matches the 1 and 0 written by both
                    // adapters.
                    _tmpIsThumb = _tmp != 0;
                    _item.setThumb(_tmpIsThumb);
                    final String _tmpGlobalId;
                    _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
                    _item.setGlobalId(_tmpGlobalId);
                    final String _tmpItemId;
                    _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
                    _item.setItemId(_tmpItemId);
                    final long _tmpLocalMediaId;
                    _tmpLocalMediaId = _cursor.getLong(_cursorIndexOfLocalMediaId);
                    _item.setLocalMediaId(_tmpLocalMediaId);
                    final String _tmpMetaData;
                    _tmpMetaData = _cursor.getString(_cursorIndexOfMetaData);
                    _item.setMetaData(_tmpMetaData);
                    final String _tmpMediaType;
                    _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
                    _item.setMediaType(_tmpMediaType);
                    final int _tmpFileStatus;
                    _tmpFileStatus = _cursor.getInt(_cursorIndexOfFileStatus);
                    _item.setFileStatus(_tmpFileStatus);
                    final int _tmpSyncStatus;
                    _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                    _item.setSyncStatus(_tmpSyncStatus);
                    final String _tmpExtraInfo;
                    _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
                    _item.setExtraInfo(_tmpExtraInfo);
                    final long _tmpFailTime;
                    _tmpFailTime = _cursor.getLong(_cursorIndexOfFailTime);
                    _item.setFailTime(_tmpFailTime);
                    final int _tmpFailCount;
                    _tmpFailCount = _cursor.getInt(_cursorIndexOfFailCount);
                    _item.setFailCount(_tmpFailCount);
                    final String _tmpPackageId;
                    _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
                    _item.setPackageId(_tmpPackageId);
                    final long _tmpModifyTime;
                    _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                    _item.setModifyTime(_tmpModifyTime);
                    final String _tmpSpaceId;
                    _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                    _item.setSpaceId(_tmpSpaceId);
                    final int _tmpErrorCode;
                    _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                    _item.setErrorCode(_tmpErrorCode);
                    final String _tmpCheckPayload;
                    _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                    _item.setCheckPayload(_tmpCheckPayload);
                    final int _tmpResult;
                    _tmpResult = _cursor.getInt(_cursorIndexOfResult);
                    _item.setResult(_tmpResult);
                    final String _tmpCachePath;
                    _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
                    _item.setCachePath(_tmpCachePath);
                    _result.add(_item);
                }
                // Marked successful only after all rows are copied, so an exception during copying
                // leaves the transaction unmarked and the list is never returned.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed and the pooled query released on both normal return and
                // exception; this happens before the outer finally ends the transaction.
                _cursor.close();
                _statement.release();
            }
        } finally {
            // Ends the transaction after the inner cleanup. If the success mark was never reached,
            // the transaction is rolled back.
            __db.endTransaction();
        }
    }
}
