/*
 * Implements TrackDao against a RoomDatabase: the constructor builds one insertion adapter and one
 * deletion adapter for CloudTrackEntity's three columns, and each public method runs inside its
 * own begin, mark-successful, end transaction. Queries acquire a pooled RoomSQLiteQuery, read
 * through a Cursor, and release both in finally blocks before the transaction ends. If a step
 * throws, setTransactionSuccessful is skipped, so endTransaction rolls the work back and the
 * exception reaches the caller.
 */
package trackdb;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class TrackDaoImpl implements TrackDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CloudTrackEntity> __insertionAdapterOfCloudTrackEntity;

  private final EntityDeletionOrUpdateAdapter<CloudTrackEntity> __deletionAdapterOfCloudTrackEntity;

  public TrackDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCloudTrackEntity = new EntityInsertionAdapter<CloudTrackEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a track id of 0 into NULL, so an entity with id 0 leaves the id to
        // the database, while a nonzero id is written as given and, under OR REPLACE, displaces
        // any row it conflicts with.
        return "INSERT OR REPLACE INTO `CloudTrackEntity` (`track_id`,`track_content`,`track_type`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudTrackEntity value) {
        // Bind positions 1 to 3 follow the column order of the INSERT above.
        stmt.bindLong(1, value.getTrackId());
        // Null content is bound as SQL NULL instead of being passed to bindString.
        if (value.getTrackContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTrackContent());
        }
        stmt.bindLong(3, value.getTrackType());
      }
    };
    this.__deletionAdapterOfCloudTrackEntity = new EntityDeletionOrUpdateAdapter<CloudTrackEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CloudTrackEntity` WHERE `track_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudTrackEntity value) {
        // Only the id is bound, so deletion matches rows by track_id alone and ignores the
        // entity's other fields.
        stmt.bindLong(1, value.getTrackId());
      }
    };
  }

    /**
     * No type converters are needed because every column maps to a long, String or int.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
  public long insertTrack(CloudTrackEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted row.
      long _result = __insertionAdapterOfCloudTrackEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CloudTrackEntity> queryTracks(int trackType, int limit) {
    final String _sql = "select * from CloudTrackEntity where track_type =? limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // trackType fills placeholder 1 and limit placeholder 2, the order they appear in the SQL; in
    // SQLite a negative LIMIT means no upper bound, so limit -1 returns every row of that type.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    // The read runs in a transaction because the DAO method carries @Transaction.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Columns are looked up by name, so the mapping does not depend on the table's column
        // order; a missing column throws.
        final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
        final int _cursorIndexOfTrackContent = CursorUtil.getColumnIndexOrThrow(_cursor, "track_content");
        final int _cursorIndexOfTrackType = CursorUtil.getColumnIndexOrThrow(_cursor, "track_type");
        // Sized from the cursor's row count, e.g. limit 50 with 3 matching rows gives a list of 3.
        final List<CloudTrackEntity> _result = new ArrayList<CloudTrackEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CloudTrackEntity _item;
          _item = new CloudTrackEntity();
          final long _tmpTrackId;
          _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
          _item.setTrackId(_tmpTrackId);
          final String _tmpTrackContent;
          // track_content may be NULL; the check keeps it null in the entity instead of reading it
          // as a string.
          if (_cursor.isNull(_cursorIndexOfTrackContent)) {
            _tmpTrackContent = null;
          } else {
            _tmpTrackContent = _cursor.getString(_cursorIndexOfTrackContent);
          }
          _item.setTrackContent(_tmpTrackContent);
          final int _tmpTrackType;
          _tmpTrackType = _cursor.getInt(_cursorIndexOfTrackType);
          _item.setTrackType(_tmpTrackType);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the pooled statement released before the outer finally ends the
        // transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countTracks() {
    final String _sql = "select count(track_id) from CloudTrackEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        // A count query yields one row, so the 0 fallback only covers a cursor that comes back
        // empty.
        if(_cursor.moveToFirst()) {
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

  @Override
  public int delete(List<CloudTrackEntity> objs) {
    int result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per entity and sums the rows removed; three entities
      // of which one id is absent give 2, and an empty list gives 0.
      result += __deletionAdapterOfCloudTrackEntity.handleMultiple(objs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    // Reached only after the transaction ended without an exception; a failure propagates instead
    // of returning a partial count.
    return result;
  }
}
