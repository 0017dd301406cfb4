/*
 * Stores and reads sync confirmation rows in the sync_confirm table through a Room database passed
 * in by the caller. The constructor builds two statement adapters that the write methods reuse:
 * one binds all six columns for INSERT OR REPLACE, and the other binds only id for DELETE. Each
 * write wraps its adapter call in a transaction, so a whole list is applied or none of it is. The
 * read borrows a pooled query, maps each cursor row into a new entity and returns them as a list.
 */
package app.slice.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloud.storage.db.entity.SyncConfirmEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncConfirmDaoImpl implements SyncConfirmDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<SyncConfirmEntity> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<SyncConfirmEntity> deleteAdapter;

    public SyncConfirmDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Binds columns 1 to 6 in the same order as the INSERT column list, and a null getter
        // value is written as SQL NULL rather than skipped.
        this.insertAdapter = new EntityInsertionAdapter<SyncConfirmEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that breaks a key or unique constraint overwrites the
                // stored row instead of aborting the batch.
                return "INSERT OR REPLACE INTO `sync_confirm` (`id`,`module`,`operation`,`item_Id`,`global_Id`,`account_id`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SyncConfirmEntity value) {
                // Each getter is checked for null first because unboxing a null id into bindLong
                // would throw; the index is the position in the column list, so id is 1 and
                // account_id is 6.
                if (value.getLocalId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getLocalId());
                }
                if (value.getModuleName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getModuleName());
                }
                if (value.getOperation() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getOperation());
                }
                if (value.getItemId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getItemId());
                }
                if (value.getGlobalId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getGlobalId());
                }
                if (value.getAccountId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAccountId());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<SyncConfirmEntity>(__db) {
            @Override
            public String createQuery() {
                // Deletion matches on id alone, so an entity whose other fields differ from the
                // stored row is still removed; a null id binds NULL, and `id = NULL` matches no
                // row.
                return "DELETE FROM `sync_confirm` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SyncConfirmEntity value) {
                if (value.getLocalId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getLocalId());
                }
            }
        };
    }

    @Override
    public void insertAll(List<SyncConfirmEntity> confirmEntity) {
        // Room check that refuses this blocking call from inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(confirmEntity);
            // Reached only if every insert succeeded; if any insert throws, endTransaction rolls
            // back the whole list.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteConfirms(List<SyncConfirmEntity> confirmEntities) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handleMultiple runs the delete once per entity and sums the affected rows, but that
            // total is not passed on to the caller.
            deleteAdapter.handleMultiple(confirmEntities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<SyncConfirmEntity> selectByModuleAndAccount(String module, String account) {
        // SQL equality never matches NULL, so a null module or account binds NULL and yields an
        // empty list rather than rows with null columns.
        final String _sql = "SELECT * FROM sync_confirm WHERE module=? AND account_id=?";
        // Borrows a pooled query with two argument slots, which is returned to the pool in the
        // finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (module == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, module);
        }
        _argIndex = 2;
        if (account == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, account);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are looked up once before the loop, and a missing column throws
            // here rather than while rows are being mapped.
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_Id");
            final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "global_Id");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            // Presized to the row count; with no matching rows the loop never runs and an empty
            // list is returned, never null.
            final List<SyncConfirmEntity> _result = new ArrayList<SyncConfirmEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SyncConfirmEntity _item;
                final Integer _tmpLocalId;
                if (_cursor.isNull(_cursorIndexOfLocalId)) {
                    _tmpLocalId = null;
                } else {
                    _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
                }
                final String _tmpModuleName;
                _tmpModuleName = _cursor.isNull(_cursorIndexOfModuleName) ? null : _cursor.getString(_cursorIndexOfModuleName);
                final String _tmpOperation;
                _tmpOperation = _cursor.isNull(_cursorIndexOfOperation) ? null : _cursor.getString(_cursorIndexOfOperation);
                final String _tmpItemId;
                _tmpItemId = _cursor.isNull(_cursorIndexOfItemId) ? null : _cursor.getString(_cursorIndexOfItemId);
                final String _tmpGlobalId;
                _tmpGlobalId = _cursor.isNull(_cursorIndexOfGlobalId) ? null : _cursor.getString(_cursorIndexOfGlobalId);
                final String _tmpAccountId;
                _tmpAccountId = _cursor.isNull(_cursorIndexOfAccountId) ? null : _cursor.getString(_cursorIndexOfAccountId);
                // Constructor argument order follows the table columns: id, module, operation,
                // item_Id, global_Id, account_id.
                _item = new SyncConfirmEntity(_tmpLocalId,_tmpModuleName,_tmpOperation,_tmpItemId,_tmpGlobalId,_tmpAccountId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on the normal return and also when mapping throws, so the cursor is closed and
            // the query goes back to the pool either way.
            _cursor.close();
            _statement.release();
        }
    }

    // Reports that this DAO needs no type converters, as an empty immutable list.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
