/*
 * Reads and writes the cloud_belrafen_sdk_notify_data table, whose rows carry a package name,
 * batch description, upload status, uri and file path under an integer _id. The constructor
 * prepares three entity adapters for insert, delete and full update, plus three shared statements
 * for fixed SQL. The shared-statement methods acquire a statement, bind it, run it inside a
 * transaction and release it in finally. deleteByUris instead builds new SQL on each call because
 * its placeholder count follows the array length. queryAll hands its open cursor to the caller,
 * while getCount reads one value and closes its own cursor.
 */
package app.slice.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloud.storage.db.entity.DalneTiaSdkNotifyData;

import java.util.Collections;
import java.util.List;

/**
 * DAO for cloud_belrafen_sdk_notify_data. Every write runs in its own transaction, so a statement that
 * throws leaves the table unchanged.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotifyDataDaoImpl implements NotifyDataDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<DalneTiaSdkNotifyData> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<DalneTiaSdkNotifyData> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<DalneTiaSdkNotifyData> updateAdapter;

    // Shared statements are compiled once and reused; each acquire must be paired with a release
    // so the cached statement can be handed out again.
    private final SharedSQLiteStatement deleteAllStatement;

    private final SharedSQLiteStatement deleteNotStatusStatement;

    private final SharedSQLiteStatement updateUriStatusStatement;

    public NotifyDataDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<DalneTiaSdkNotifyData>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `cloud_belrafen_sdk_notify_data` (`_id`,`pkgName`,`batchDes`,`uploadStatus`,`uri`,`filePath`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DalneTiaSdkNotifyData value) {
                // Binds in getter order, not column order, but each index still matches the INSERT
                // column list (_id 1, pkgName 2, batchDes 3, uploadStatus 4, uri 5, filePath 6).
                // Reordering these blocks is harmless, but changing an index would put a value in
                // the wrong column.
                if (value.getBatchDes() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBatchDes());
                }
                if (value.getUploadStatus() == null) {
                    stmt.bindNull(4);
                } else {
                    // uploadStatus is boxed, so it is checked for null first; unboxing null into
                    // bindLong would throw.
                    stmt.bindLong(4, value.getUploadStatus());
                }
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getUri() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUri());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFilePath());
                }
                if (value.getPkgName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPkgName());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DalneTiaSdkNotifyData>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `cloud_belrafen_sdk_notify_data` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DalneTiaSdkNotifyData value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DalneTiaSdkNotifyData>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT fails the statement on a constraint clash instead of replacing rows.
                return "UPDATE OR ABORT `cloud_belrafen_sdk_notify_data` SET `_id` = ?,`pkgName` = ?,`batchDes` = ?,`uploadStatus` = ?,`uri` = ?,`filePath` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DalneTiaSdkNotifyData value) {
                if (value.getBatchDes() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBatchDes());
                }
                if (value.getUploadStatus() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getUploadStatus());
                }
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getUri() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUri());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFilePath());
                }
                if (value.getPkgName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPkgName());
                }
                // The same id fills both the SET value at 1 and the WHERE key at 7, so this update
                // never moves a row to a different _id.
                if (value.getId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getId());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM cloud_belrafen_sdk_notify_data";
                return _query;
            }
        };
        this.deleteNotStatusStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches rows whose uploadStatus is not equal to the bound value; rows with a
                // NULL uploadStatus also fail `!=` and are kept.
                final String _query = "DELETE FROM cloud_belrafen_sdk_notify_data WHERE uploadStatus != ?";
                return _query;
            }
        };
        this.updateUriStatusStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Updates every row that shares the uri, not just one; a null uri binds NULL and
                // matches no row.
                final String _query = "UPDATE cloud_belrafen_sdk_notify_data SET uploadStatus = ? WHERE uri = ?";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(List<DalneTiaSdkNotifyData> dalneTiaSdkNotifyData) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If any element fails, setTransactionSuccessful is skipped, so endTransaction undoes
            // the inserts already made in this call.
            insertAdapter.insert(dalneTiaSdkNotifyData);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteByUris(String[] uris) {
        database.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM cloud_belrafen_sdk_notify_data WHERE uri IN (");
        // A null array throws NullPointerException here, before any SQL is compiled.
        final int _inputSize = uris.length;
        // Appends one ? per uri, separated by commas, so three uris give IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each call because the SQL text changes with the array length, so it is
        // not kept as a shared statement.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : uris) {
            // A null entry binds NULL, which IN never matches, so it deletes nothing but still
            // uses a placeholder.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        database.beginTransaction();
        try {
            // Returns the number of rows removed; a uri listed twice still removes its rows only
            // once.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteByUploadStatus(int status) {
        database.assertNotSuspendingTransaction();
        // Takes the shared compiled statement; the finally block returns it even if execution
        // throws.
        final SupportSQLiteStatement _stmt = deleteNotStatusStatement.acquire();
        int _argIndex = 1;
        // For example, status 2 deletes rows at 0, 1, 3 and any other value, keeping only rows at
        // status 2.
        _stmt.bindLong(_argIndex, status);
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteNotStatusStatement.release(_stmt);
        }
    }

    @Override
    public int updateUploadStatus(int uploadStatus, String uri) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateUriStatusStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, uploadStatus);
        _argIndex = 2;
        if (uri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uri);
        }
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            updateUriStatusStatement.release(_stmt);
        }
    }

    @Override
    public Cursor queryAll() {
        final String _sql = "SELECT * FROM cloud_belrafen_sdk_notify_data";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The query runs inside a transaction that commits before the method returns; the cursor
        // is returned open, and the caller owns it and must close it.
        database.beginTransaction();
        try {
            final Cursor _result = database.query(_statement);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int getCount() {
        final String _sql = "SELECT COUNT(*) FROM cloud_belrafen_sdk_notify_data";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                final int _result;
                // COUNT(*) returns one row even for an empty table, so 0 normally comes from that
                // row; the else branch handles a cursor with no rows.
                if (_cursor.moveToFirst()) {
                    _result = _cursor.getInt(0);
                } else {
                    _result = 0;
                }
                // Marked successful only after the value is read, inside the inner try, so the
                // cursor is closed and the query released before endTransaction runs.
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    // Reports that this DAO needs no type converters, as an empty immutable list.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
