// Written by Room's processor (room-compiler 2.6.1) for the Kotlin ConfirmDataBase / SyncConfirmDao, which no processor in the build reads.
package app.slice.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.heytap.cloud.storage.db.entity.SyncConfirmEntity;
import java.lang.Class;
import java.lang.Integer;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncConfirmDao_Impl implements SyncConfirmDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SyncConfirmEntity> __insertionAdapterOfSyncConfirmEntity;

  private final EntityDeletionOrUpdateAdapter<SyncConfirmEntity> __deletionAdapterOfSyncConfirmEntity;

  public SyncConfirmDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncConfirmEntity = new EntityInsertionAdapter<SyncConfirmEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `sync_confirm` (`localId`,`module`,`operation`,`item_Id`,`global_Id`,`account_id`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final SyncConfirmEntity entity) {
        if (entity.getLocalId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getLocalId());
        }
        if (entity.getModule() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getModule());
        }
        if (entity.getOperation() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getOperation());
        }
        if (entity.getItemId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getItemId());
        }
        if (entity.getGlobalId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getGlobalId());
        }
        if (entity.getAccountId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAccountId());
        }
      }
    };
    this.__deletionAdapterOfSyncConfirmEntity = new EntityDeletionOrUpdateAdapter<SyncConfirmEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `sync_confirm` WHERE `localId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final SyncConfirmEntity entity) {
        if (entity.getLocalId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getLocalId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<SyncConfirmEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSyncConfirmEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteConfirms(final List<SyncConfirmEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSyncConfirmEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SyncConfirmEntity> selectByModuleAndAccount(final String module,
      final String accountId) {
    final String _sql = "SELECT * FROM sync_confirm WHERE module=? AND account_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_Id");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "global_Id");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final List<SyncConfirmEntity> _result = new ArrayList<SyncConfirmEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncConfirmEntity _item;
        final Integer _tmpLocalId;
        if (_cursor.isNull(_cursorIndexOfLocalId)) {
          _tmpLocalId = null;
        } else {
          _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        }
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final String _tmpOperation;
        if (_cursor.isNull(_cursorIndexOfOperation)) {
          _tmpOperation = null;
        } else {
          _tmpOperation = _cursor.getString(_cursorIndexOfOperation);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpGlobalId;
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _tmpGlobalId = null;
        } else {
          _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
        }
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        _item = new SyncConfirmEntity(_tmpLocalId,_tmpModule,_tmpOperation,_tmpItemId,_tmpGlobalId,_tmpAccountId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
