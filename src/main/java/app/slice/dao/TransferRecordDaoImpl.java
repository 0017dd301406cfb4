/*
 * Implements TransferRecordDao on Room with explicit SQL against the TransferRecordEntity table.
 * The constructor prepares one insertion adapter and three reusable statements tied to the
 * database. Each write method acquires its statement, binds arguments by position, runs it inside
 * a transaction and then releases it. The two read methods build a pooled RoomSQLiteQuery with
 * five bound filters, walk the cursor and map every row to a TransferRecordEntity. Reads and
 * writes share only the database handle, so the class keeps no row state of its own.
 */
package app.slice.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloud.storage.db.entity.TransferRecordEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TransferRecordDaoImpl implements TransferRecordDao {
    /**
     * Database that every statement and query runs against, and the owner of the transactions
     * opened below.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<TransferRecordEntity> __insertionAdapterOfTransferRecordEntity;
    /**
     * Shared UPDATE that picks a row by five identifying columns rather than by _id; it binds
     * data, success_count and fail_count first, then module, scene_type, file_path, file_id and
     * transfer_type.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateByFields;
    /**
     * Updates the three counters of one row chosen by _id; updateRecordCounts uses it.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateById;
    /**
     * Deletes each row whose data column is below a bound; deleteExpiredRecords uses it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOlder;

    /**
     * Reports no extra entity classes; Collections.emptyList returns an immutable empty list.
     */
    public static List<Class<?>> getEntityClasses() {
        return Collections.emptyList();
    }

    public TransferRecordDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Bind positions follow the column list in the INSERT text: position n takes the nth named
        // column, with _id last at position 11.
        this.__insertionAdapterOfTransferRecordEntity = new EntityInsertionAdapter<TransferRecordEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that conflicts on a unique or primary key replaces the
                // old row instead of making the insert fail.
                return "INSERT OR REPLACE INTO `TransferRecordEntity` (`module`,`scene_type`,`file_path`,`md5`,`file_id`,`transfer_type`,`file_size`,`data`,`success_count`,`fail_count`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, TransferRecordEntity transferRecordEntity) {
                // Each nullable text field binds SQL NULL explicitly, because bindString does not
                // accept a null value.
                if (transferRecordEntity.getModule() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, transferRecordEntity.getModule());
                }
                if (transferRecordEntity.getSceneType() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, transferRecordEntity.getSceneType());
                }
                if (transferRecordEntity.getFilePath() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, transferRecordEntity.getFilePath());
                }
                if (transferRecordEntity.getMd5() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, transferRecordEntity.getMd5());
                }
                if (transferRecordEntity.getFileId() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, transferRecordEntity.getFileId());
                }
                // Primitive fields bind directly, and the value from getTransferData goes into the
                // column named data.
                supportSQLiteStatement.bindLong(6, transferRecordEntity.getTransferType());
                supportSQLiteStatement.bindLong(7, transferRecordEntity.getFileSize());
                supportSQLiteStatement.bindLong(8, transferRecordEntity.getTransferData());
                supportSQLiteStatement.bindLong(9, transferRecordEntity.getSuccessCount());
                supportSQLiteStatement.bindLong(10, transferRecordEntity.getFailCount());
                // A null row id binds NULL for _id instead of calling longValue on null.
                if (transferRecordEntity.getRowId() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindLong(11, transferRecordEntity.getRowId().longValue());
                }
            }
        };
        this.__preparedStmtOfUpdateByFields = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Matching uses plain equality, so a row whose filter column is NULL is never
                // updated by this statement.
                return "UPDATE TransferRecordEntity SET data=?, success_count=?, fail_count=?  WHERE module=? AND scene_type=? AND file_path=?  AND file_id=? AND transfer_type=?";
            }
        };
        this.__preparedStmtOfUpdateById = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE TransferRecordEntity SET data=?, success_count=?, fail_count=? WHERE _id=? ";
            }
        };
        this.__preparedStmtOfDeleteOlder = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM TransferRecordEntity WHERE data < ? ";
            }
        };
    }

    @Override
    public void insertRecord(TransferRecordEntity transferRecordEntity) {
        // Room throws here if the thread is inside a suspending transaction, before any work
        // starts.
        this.__db.assertNotSuspendingTransaction();
        // The insert commits only if setTransactionSuccessful runs; if the adapter throws, that
        // call is skipped and endTransaction rolls the insert back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfTransferRecordEntity.insert(transferRecordEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int updateRecordCounts(long j, int i, int i2, long j2) {
        this.__db.assertNotSuspendingTransaction();
        // The statement is bound before the transaction begins and released in finally after
        // endTransaction, so it goes back to the shared slot even if the update throws.
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdateById.acquire();
        acquire.bindLong(1, j);
        acquire.bindLong(2, i);
        acquire.bindLong(3, i2);
        acquire.bindLong(4, j2);
        this.__db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateById.release(acquire);
        }
    }

    @Override
    public int deleteExpiredRecords(long j) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteOlder.acquire();
        acquire.bindLong(1, j);
        this.__db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteOlder.release(acquire);
        }
    }

    @Override
    public List<TransferRecordEntity> getRecordsByFileId(String str, String str2, String str3, String str4, int i) {
        String string;
        String string2;
        String string3;
        String string4;
        String string5;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM TransferRecordEntity WHERE module=? AND scene_type=? AND file_path=?  AND file_id=? AND transfer_type=?", 5);
        // A null argument binds NULL, and NULL = NULL is not true in SQL, so the query then
        // matches no rows.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        if (str3 == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, str3);
        }
        if (str4 == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, str4);
        }
        acquire.bindLong(5, i);
        this.__db.assertNotSuspendingTransaction();
        // Passing false leaves the cursor uncopied, and null means no cancellation signal.
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Column positions are looked up by name once, before the loop, and
            // getColumnIndexOrThrow throws if the result lacks any of them.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "module");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "scene_type");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "md5");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_id");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "transfer_type");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "data");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "success_count");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "fail_count");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "_id");
            // The list is sized to the row count so it need not grow while it is filled.
            ArrayList<TransferRecordEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // Each text column is checked for NULL so that a SQL NULL stays a Java null.
                if (query.isNull(columnIndexOrThrow)) {
                    string = null;
                } else {
                    string = query.getString(columnIndexOrThrow);
                }
                if (query.isNull(columnIndexOrThrow2)) {
                    string2 = null;
                } else {
                    string2 = query.getString(columnIndexOrThrow2);
                }
                if (query.isNull(columnIndexOrThrow3)) {
                    string3 = null;
                } else {
                    string3 = query.getString(columnIndexOrThrow3);
                }
                if (query.isNull(columnIndexOrThrow4)) {
                    string4 = null;
                } else {
                    string4 = query.getString(columnIndexOrThrow4);
                }
                if (query.isNull(columnIndexOrThrow5)) {
                    string5 = null;
                } else {
                    string5 = query.getString(columnIndexOrThrow5);
                }
                // Constructor arguments follow the insert's column order without _id: data is read
                // with getLong, and the counts and transfer type with getInt.
                TransferRecordEntity transferRecordEntity = new TransferRecordEntity(string, string2, string3, string4, string5, query.getInt(columnIndexOrThrow6), query.getLong(columnIndexOrThrow7), query.getLong(columnIndexOrThrow8), query.getInt(columnIndexOrThrow9), query.getInt(columnIndexOrThrow10));
                // The row id is set afterwards because the constructor does not take it; a NULL
                // _id stays null.
                transferRecordEntity.setRowId(query.isNull(columnIndexOrThrow11) ? null : Long.valueOf(query.getLong(columnIndexOrThrow11)));
                arrayList.add(transferRecordEntity);
            }
            return arrayList;
        } finally {
            // The cursor is closed and the query returned to Room's pool on every path, including
            // when a column lookup throws.
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<TransferRecordEntity> getRecordsByMd5(String str, String str2, String str3, String str4, int i) {
        String string;
        String string2;
        String string3;
        String string4;
        String string5;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM TransferRecordEntity WHERE module=? AND scene_type=? AND file_path=?  AND md5=? AND transfer_type=?", 5);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        if (str3 == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, str3);
        }
        if (str4 == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, str4);
        }
        acquire.bindLong(5, i);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "module");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "scene_type");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "md5");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_id");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "transfer_type");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "data");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "success_count");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "fail_count");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "_id");
            ArrayList<TransferRecordEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                if (query.isNull(columnIndexOrThrow)) {
                    string = null;
                } else {
                    string = query.getString(columnIndexOrThrow);
                }
                if (query.isNull(columnIndexOrThrow2)) {
                    string2 = null;
                } else {
                    string2 = query.getString(columnIndexOrThrow2);
                }
                if (query.isNull(columnIndexOrThrow3)) {
                    string3 = null;
                } else {
                    string3 = query.getString(columnIndexOrThrow3);
                }
                if (query.isNull(columnIndexOrThrow4)) {
                    string4 = null;
                } else {
                    string4 = query.getString(columnIndexOrThrow4);
                }
                if (query.isNull(columnIndexOrThrow5)) {
                    string5 = null;
                } else {
                    string5 = query.getString(columnIndexOrThrow5);
                }
                // Rows map exactly as in getRecordsByFileId, so both methods return entities of
                // the same shape.
                TransferRecordEntity transferRecordEntity = new TransferRecordEntity(string, string2, string3, string4, string5, query.getInt(columnIndexOrThrow6), query.getLong(columnIndexOrThrow7), query.getLong(columnIndexOrThrow8), query.getInt(columnIndexOrThrow9), query.getInt(columnIndexOrThrow10));
                transferRecordEntity.setRowId(query.isNull(columnIndexOrThrow11) ? null : Long.valueOf(query.getLong(columnIndexOrThrow11)));
                arrayList.add(transferRecordEntity);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
