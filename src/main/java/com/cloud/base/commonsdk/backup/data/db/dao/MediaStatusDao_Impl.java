/*
 * Implements MediaStatusDao on a RoomDatabase by binding MediaStatusBean fields to SQL parameters
 * and rebuilding a bean from the first matching row. The boolean backup flag is stored as the
 * integer 1 or 0 on every write and query, and any non-zero value reads back as true. The insert
 * adapter and the update statement are built once in the constructor and reused. Each method runs
 * in its own transaction, which is ended in finally so that a failure rolls back.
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

import com.cloud.base.commonsdk.backup.data.db.bean.MediaStatusBean;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaStatusDao_Impl implements MediaStatusDao {
    private final RoomDatabase __db;

    // Binds a bean into the four-column INSERT OR REPLACE used by insert.
    private final EntityInsertionAdapter<MediaStatusBean> __insertionAdapterOfMediaStatusBean;

    // Reusable compiled UPDATE shared by calls to updateStatus.
    private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

    public MediaStatusDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMediaStatusBean = new EntityInsertionAdapter<MediaStatusBean>(__db) {
            @Override
            public String createQuery() {
                // Column order matches bind indexes 1 to 4 below, and on a conflict with a unique
                // key the existing row is replaced.
                return "INSERT OR REPLACE INTO `media_status` (`pkgId`,`backup`,`time`,`extra`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaStatusBean value) {
                if (value.getPkgId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPkgId());
                }
                final int _tmp;
                // backup is written as 1 for true and 0 for false, matching how the queries bind
                // it.
                _tmp = (value.isBackup() ? 1 : 0);
                stmt.bindLong(2, _tmp);
                stmt.bindLong(3, value.getTime());
                if (value.getExtra() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getExtra());
                }
            }
        };
        this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE media_status SET time = ? WHERE pkgId = (?) AND backup = (?)";
                return _query;
            }
        };
    }

    // No converters are needed because the boolean is turned into 0 or 1 inline.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(final MediaStatusBean mediaStatusBean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Writes a single bean. If it throws, setTransactionSuccessful is skipped, so
            // endTransaction rolls back.
            __insertionAdapterOfMediaStatusBean.insert(mediaStatusBean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateStatus(final String pkgId, final boolean backup, final int time) {
        __db.assertNotSuspendingTransaction();
        // Shared statement, released in finally after the transaction ends so that later calls
        // reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        int _argIndex = 1;
        // Index 1 is time because time = ? is the first placeholder in the SQL, before pkgId and
        // backup. For example, updateStatus("p", true, 30) binds 30, then "p", then 1.
        _stmt.bindLong(_argIndex, time);
        _argIndex = 2;
        // A null pkgId binds SQL NULL, which equals nothing in the WHERE clause, so no row is
        // updated.
        if (pkgId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, pkgId);
        }
        _argIndex = 3;
        final int _tmp;
        _tmp = backup ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        __db.beginTransaction();
        try {
            // The count of updated rows is discarded, so the caller cannot tell whether any row
            // matched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateStatus.release(_stmt);
        }
    }

    @Override
    public MediaStatusBean getStatus(final String pkgId, final boolean backup) {
        final String _sql = "SELECT * FROM media_status WHERE pkgId = (?) AND backup = (?)";
        // Pooled query with two argument slots, released after the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (pkgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pkgId);
        }
        _argIndex = 2;
        final int _tmp;
        _tmp = backup ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // false means the cursor is not copied into memory, and null means no cancellation
            // signal.
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                // Indexes are resolved by name before reading, and a missing column throws.
                final int _cursorIndexOfPkgId = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgId");
                final int _cursorIndexOfBackup = CursorUtil.getColumnIndexOrThrow(_cursor, "backup");
                final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
                final MediaStatusBean _result;
                // Only the first row is read. When nothing matches, the result stays null, so an
                // unknown pkgId returns null rather than an empty bean.
                if(_cursor.moveToFirst()) {
                    _result = new MediaStatusBean();
                    final String _tmpPkgId;
                    if (_cursor.isNull(_cursorIndexOfPkgId)) {
                        _tmpPkgId = null;
                    } else {
                        _tmpPkgId = _cursor.getString(_cursorIndexOfPkgId);
                    }
                    _result.setPkgId(_tmpPkgId);
                    final boolean _tmpBackup;
                    final int _tmp_1;
                    // Any non-zero stored value reads as true, so 1 gives true and 0 gives false.
                    _tmp_1 = _cursor.getInt(_cursorIndexOfBackup);
                    _tmpBackup = _tmp_1 != 0;
                    _result.setBackup(_tmpBackup);
                    final int _tmpTime;
                    // time is read as an int, and a NULL in this column reads as 0.
                    _tmpTime = _cursor.getInt(_cursorIndexOfTime);
                    _result.setTime(_tmpTime);
                    final String _tmpExtra;
                    if (_cursor.isNull(_cursorIndexOfExtra)) {
                        _tmpExtra = null;
                    } else {
                        _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                    }
                    _result.setExtra(_tmpExtra);
                } else {
                    _result = null;
                }
                // Reached in both the found and not-found cases, so the read transaction ends
                // normally either way.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // Closes the cursor and returns the query to its pool on every exit path.
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }
}
