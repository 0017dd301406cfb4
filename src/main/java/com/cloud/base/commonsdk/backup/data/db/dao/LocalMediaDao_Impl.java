/*
 * Implements LocalMediaDao on a RoomDatabase by binding LocalMediaBean fields to SQL parameters
 * and mapping cursor rows back into beans. The insert adapter and the delete statement are built
 * once in the constructor and reused by every call, so each instance is tied to the database
 * passed in. Each of the three methods runs inside its own transaction. The transaction is marked
 * successful only after the work finishes and is ended in finally, so a thrown exception rolls it
 * back.
 */
package com.cloud.base.commonsdk.backup.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cloud.base.commonsdk.backup.data.db.bean.LocalMediaBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalMediaDao_Impl implements LocalMediaDao {
    // Database that owns the transactions and compiled statements used by every method.
    private final RoomDatabase __db;

    // Binds a bean into the six-column INSERT OR REPLACE, and is used only by insert.
    private final EntityInsertionAdapter<LocalMediaBean> __insertionAdapterOfLocalMediaBean;

    // A single reusable compiled DELETE, handed out by acquire and returned by release in
    // deleteAllByModule.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllByModule;

    public LocalMediaDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocalMediaBean = new EntityInsertionAdapter<LocalMediaBean>(__db) {
            @Override
            public String createQuery() {
                // Column order must match bind indexes 1 to 6 below. On a conflict with a unique
                // key, SQLite removes the old row before inserting, so a saved-again entry
                // replaces the old row instead of duplicating it.
                return "INSERT OR REPLACE INTO `local_media` (`mediaId`,`filePath`,`modifyTime`,`fileMD5`,`fileSize`,`subModule`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalMediaBean value) {
                // Long fields are bound directly. The three string fields are checked first so
                // that a null is stored as SQL NULL, because bindString does not accept null.
                stmt.bindLong(1, value.getMediaId());
                if (value.getFilePath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFilePath());
                }
                stmt.bindLong(3, value.getModifyTime());
                if (value.getFileMD5() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFileMD5());
                }
                stmt.bindLong(5, value.getFileSize());
                if (value.getSubModule() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSubModule());
                }
            }
        };
        this.__preparedStmtOfDeleteAllByModule = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM local_media WHERE subModule = (?)";
                return _query;
            }
        };
    }

    // No type converters are needed because every column maps to a long or a String.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Long[] insert(final List<LocalMediaBean> pendingDeleteTaskInfo) {
        // Throws if a suspending coroutine transaction is active, because this blocking path must
        // not run inside one.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Inserts every bean under one transaction and returns their row ids in list order.
            // For example, two beans give a two-element array, and an empty list gives an empty
            // array with nothing written.
            final Long[] _result = __insertionAdapterOfLocalMediaBean.insertAndReturnIdsArrayBox(pendingDeleteTaskInfo);
            // Reached only when all inserts succeed. If one insert throws, endTransaction runs
            // without this flag and the whole batch is rolled back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteAllByModule(final String subModule) {
        __db.assertNotSuspendingTransaction();
        // Takes the shared compiled statement, which must be released in finally below so that
        // later calls can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByModule.acquire();
        int _argIndex = 1;
        // A null subModule binds SQL NULL. Because NULL = NULL is not true in SQL, the DELETE then
        // matches nothing and returns 0.
        if (subModule == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, subModule);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after the transaction ends, even when the delete throws, so the statement
            // goes back to the shared slot.
            __preparedStmtOfDeleteAllByModule.release(_stmt);
        }
    }

    @Override
    public List<LocalMediaBean> getList(final String subModule) {
        final String _sql = "SELECT * FROM local_media WHERE subModule = (?)";
        // Pooled query with one argument slot, released in the inner finally after the cursor
        // closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (subModule == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, subModule);
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // false means the cursor is not first copied into memory, and null means no
            // cancellation signal.
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                // Column positions are looked up once, before the loop, and a missing column
                // throws instead of reading the wrong field.
                final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
                final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMD5");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "subModule");
                // Sized to the row count. With no matching rows, the method returns this empty
                // list rather than null.
                final List<LocalMediaBean> _result = new ArrayList<LocalMediaBean>(_cursor.getCount());
                // Each row becomes a new bean. The long columns are read without a null check, so
                // a NULL there reads as 0, while the string columns keep null.
                while(_cursor.moveToNext()) {
                    final LocalMediaBean _item;
                    _item = new LocalMediaBean();
                    final long _tmpMediaId;
                    _tmpMediaId = _cursor.getLong(_cursorIndexOfMediaId);
                    _item.setMediaId(_tmpMediaId);
                    final String _tmpFilePath;
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _tmpFilePath = null;
                    } else {
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    }
                    _item.setFilePath(_tmpFilePath);
                    final long _tmpModifyTime;
                    _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                    _item.setModifyTime(_tmpModifyTime);
                    final String _tmpFileMD5;
                    if (_cursor.isNull(_cursorIndexOfFileMD5)) {
                        _tmpFileMD5 = null;
                    } else {
                        _tmpFileMD5 = _cursor.getString(_cursorIndexOfFileMD5);
                    }
                    _item.setFileMD5(_tmpFileMD5);
                    final long _tmpFileSize;
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    _item.setFileSize(_tmpFileSize);
                    final String _tmpSubModule;
                    if (_cursor.isNull(_cursorIndexOfSubModule)) {
                        _tmpSubModule = null;
                    } else {
                        _tmpSubModule = _cursor.getString(_cursorIndexOfSubModule);
                    }
                    _item.setSubModule(_tmpSubModule);
                    _result.add(_item);
                }
                // Set only after every row is mapped. The read writes nothing, so this just lets
                // the transaction end normally.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed before the query goes back to its pool, both on a normal
                // return and on an exception.
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }
}
