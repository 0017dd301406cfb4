/*
 * Stores report records in report_records and fetches one record by its event type and event id. A
 * single insertion adapter, built in the constructor, binds the five columns for INSERT OR
 * REPLACE, and insert wraps that call in a transaction. selectByEventKey borrows a pooled query,
 * maps only the first matching row into a new entity and returns null when nothing matches.
 */
package app.slice.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloud.storage.db.entity.ReportRecordsEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReportRecordDaoImpl implements ReportRecordDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<ReportRecordsEntity> insertAdapter;

    public ReportRecordDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<ReportRecordsEntity>(__db) {
            @Override
            public String createQuery() {
                // REPLACE lets a record that clashes with a stored key overwrite it rather than
                // fail.
                return "INSERT OR REPLACE INTO `report_records` (`event_type`,`event_id`,`params`,`paramsType`,`day_time`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReportRecordsEntity value) {
                if (value.getEventType() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEventType());
                }
                if (value.getEventId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEventId());
                }
                if (value.getParams() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getParams());
                }
                // paramsType is a primitive int, so it is bound directly with no null branch,
                // unlike the four string columns.
                stmt.bindLong(4, value.getParamsType());
                if (value.getDayTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDayTime());
                }
            }
        };
    }

    @Override
    public ReportRecordsEntity selectByEventKey(String eventType, String eventId) {
        // SQLite table names are case-insensitive, so REPORT_RECORDS names the same table the
        // insert writes to.
        final String _sql = "SELECT * FROM REPORT_RECORDS WHERE event_type=? AND event_id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null event type or id binds NULL, and `=` never matches NULL, so such a lookup returns
        // null.
        if (eventType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, eventType);
        }
        _argIndex = 2;
        if (eventId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, eventId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
            final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
            final int _cursorIndexOfParamsType = CursorUtil.getColumnIndexOrThrow(_cursor, "paramsType");
            final int _cursorIndexOfDayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_time");
            final ReportRecordsEntity _result;
            // Only the first row is read; if several rows share the key, the query has no ORDER
            // BY, so it does not fix which row comes first.
            if (_cursor.moveToFirst()) {
                final String _tmpEventType;
                _tmpEventType = _cursor.isNull(_cursorIndexOfEventType) ? null : _cursor.getString(_cursorIndexOfEventType);
                final String _tmpEventId;
                _tmpEventId = _cursor.isNull(_cursorIndexOfEventId) ? null : _cursor.getString(_cursorIndexOfEventId);
                final String _tmpParams;
                _tmpParams = _cursor.isNull(_cursorIndexOfParams) ? null : _cursor.getString(_cursorIndexOfParams);
                final int _tmpParamsType;
                // There is no isNull check here because the entity constructor takes a primitive
                // int for this column.
                _tmpParamsType = _cursor.getInt(_cursorIndexOfParamsType);
                final String _tmpDayTime;
                _tmpDayTime = _cursor.isNull(_cursorIndexOfDayTime) ? null : _cursor.getString(_cursorIndexOfDayTime);
                _result = new ReportRecordsEntity(_tmpEventType,_tmpEventId,_tmpParams,_tmpParamsType,_tmpDayTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs on both return paths and when a column lookup throws, so the cursor is closed
            // and the query released in every case.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(ReportRecordsEntity records) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the insert back.
            insertAdapter.insert(records);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // Reports that this DAO needs no type converters, as an empty immutable list.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
