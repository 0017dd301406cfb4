package com.cloud.base.commonsdk.backup.data.db.dao.thirddata;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.cloud.base.commonsdk.backup.data.db.bean.GroupInfoBean;
import java.lang.Class;
import java.lang.Integer;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupInfoDao_Impl implements GroupInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GroupInfoBean> __insertionAdapterOfGroupInfoBean;

  private final EntityDeletionOrUpdateAdapter<GroupInfoBean> __updateAdapterOfGroupInfoBean;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileIdByGroupId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusByGroupId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpiredRecord;

  public GroupInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupInfoBean = new EntityInsertionAdapter<GroupInfoBean>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `group_info` (`attachments`,`create_time`,`data_1`,`data_10`,`data_2`,`data_3`,`data_4`,`data_5`,`data_6`,`data_7`,`data_8`,`data_9`,`delete_time`,`file_id`,`file_list_total_size`,`file_md5`,`file_path`,`file_size`,`file_status`,`group_id`,`id`,`pack_type`,`raw_file_last_modify_time`,`raw_file_source_path`,`root_path`,`source_file_count`,`source_file_from`,`status`,`user_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final GroupInfoBean entity) {
        if (entity.getAttachments() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAttachments());
        }
        statement.bindLong(2, entity.getCreateTime());
        if (entity.getData1() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getData1());
        }
        if (entity.getData10() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getData10());
        }
        if (entity.getData2() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getData2());
        }
        if (entity.getData3() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getData3());
        }
        if (entity.getData4() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getData4());
        }
        if (entity.getData5() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getData5());
        }
        if (entity.getData6() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getData6());
        }
        if (entity.getData7() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getData7());
        }
        if (entity.getData8() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getData8());
        }
        if (entity.getData9() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getData9());
        }
        statement.bindLong(13, entity.getDeleteTime());
        if (entity.getFileId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getFileId());
        }
        statement.bindLong(15, entity.getFileListTotalSize());
        if (entity.getFileMd5() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getFileMd5());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getFilePath());
        }
        statement.bindLong(18, entity.getFileSize());
        statement.bindLong(19, entity.getFileStatus());
        if (entity.getGroupId() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getGroupId());
        }
        statement.bindLong(21, entity.getId());
        if (entity.getPackType() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getPackType());
        }
        statement.bindLong(23, entity.getRawFileLastModifyTime());
        if (entity.getRawFileSourcePath() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getRawFileSourcePath());
        }
        if (entity.getRootPath() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getRootPath());
        }
        statement.bindLong(26, entity.getSourceFileCount());
        statement.bindLong(27, entity.getSourceFileFrom());
        statement.bindLong(28, entity.getStatus());
        if (entity.getUserId() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getUserId());
        }
      }
    };
    this.__updateAdapterOfGroupInfoBean = new EntityDeletionOrUpdateAdapter<GroupInfoBean>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR REPLACE `group_info` SET `attachments` = ?,`create_time` = ?,`data_1` = ?,`data_10` = ?,`data_2` = ?,`data_3` = ?,`data_4` = ?,`data_5` = ?,`data_6` = ?,`data_7` = ?,`data_8` = ?,`data_9` = ?,`delete_time` = ?,`file_id` = ?,`file_list_total_size` = ?,`file_md5` = ?,`file_path` = ?,`file_size` = ?,`file_status` = ?,`group_id` = ?,`id` = ?,`pack_type` = ?,`raw_file_last_modify_time` = ?,`raw_file_source_path` = ?,`root_path` = ?,`source_file_count` = ?,`source_file_from` = ?,`status` = ?,`user_id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final GroupInfoBean entity) {
        if (entity.getAttachments() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAttachments());
        }
        statement.bindLong(2, entity.getCreateTime());
        if (entity.getData1() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getData1());
        }
        if (entity.getData10() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getData10());
        }
        if (entity.getData2() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getData2());
        }
        if (entity.getData3() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getData3());
        }
        if (entity.getData4() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getData4());
        }
        if (entity.getData5() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getData5());
        }
        if (entity.getData6() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getData6());
        }
        if (entity.getData7() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getData7());
        }
        if (entity.getData8() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getData8());
        }
        if (entity.getData9() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getData9());
        }
        statement.bindLong(13, entity.getDeleteTime());
        if (entity.getFileId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getFileId());
        }
        statement.bindLong(15, entity.getFileListTotalSize());
        if (entity.getFileMd5() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getFileMd5());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getFilePath());
        }
        statement.bindLong(18, entity.getFileSize());
        statement.bindLong(19, entity.getFileStatus());
        if (entity.getGroupId() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getGroupId());
        }
        statement.bindLong(21, entity.getId());
        if (entity.getPackType() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getPackType());
        }
        statement.bindLong(23, entity.getRawFileLastModifyTime());
        if (entity.getRawFileSourcePath() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getRawFileSourcePath());
        }
        if (entity.getRootPath() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getRootPath());
        }
        statement.bindLong(26, entity.getSourceFileCount());
        statement.bindLong(27, entity.getSourceFileFrom());
        statement.bindLong(28, entity.getStatus());
        if (entity.getUserId() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getUserId());
        }
        statement.bindLong(30, entity.getId());
      }
    };
    this.__preparedStmtOfUpdateFileIdByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE group_info SET file_id = (?) WHERE status = 0 AND group_id = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE group_info SET status = (?), delete_time = (?) WHERE group_id = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM group_info";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpiredRecord = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM group_info WHERE status = 1 AND delete_time <= (?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final GroupInfoBean beans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupInfoBean.insert(beans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final GroupInfoBean... infoBean) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfGroupInfoBean.handleMultiple(infoBean);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<GroupInfoBean> infoBean) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfGroupInfoBean.handleMultiple(infoBean);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateFileIdByGroupId(final String fileId, final String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileIdByGroupId.acquire();
    int _argIndex = 1;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    _argIndex = 2;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateFileIdByGroupId.release(_stmt);
    }
  }

  @Override
  public int updateStatusByGroupId(final int status, final String groupId, final long deleteTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusByGroupId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, deleteTime);
    _argIndex = 3;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateStatusByGroupId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteExpiredRecord(final long expiredTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpiredRecord.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, expiredTime);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteExpiredRecord.release(_stmt);
    }
  }

  @Override
  public int getDistinctGroupIdCount() {
    final String _sql = "SELECT COUNT(DISTINCT group_id) FROM group_info WHERE status = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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

  @Override
  public List<String> getDistinctGroupIds(final int status, final List<Integer> fileStatusList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT DISTINCT group_id FROM group_info WHERE status = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND file_status in (");
    final int _inputSize = fileStatusList == null ? 1 : fileStatusList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    _argIndex = 2;
    if (fileStatusList == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item : fileStatusList) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final List<String> _result = new ArrayList<String>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final String _item_1;
          if (_cursor.isNull(0)) {
            _item_1 = null;
          } else {
            _item_1 = _cursor.getString(0);
          }
          _result.add(_item_1);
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
  public long getTotalCountOfFile(final int status) {
    final String _sql = "SELECT SUM(source_file_count) FROM group_info WHERE status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final long _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getLong(0);
        } else {
          _result = 0L;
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
  public long getTotalCountOfFileByHasFileID(final int status) {
    final String _sql = "SELECT SUM(source_file_count) FROM group_info WHERE status = ? and file_id NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final long _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getLong(0);
        } else {
          _result = 0L;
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
  public long getTotalSizeOfGroup(final int status) {
    final String _sql = "SELECT SUM(file_size) FROM group_info WHERE status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final long _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getLong(0);
        } else {
          _result = 0L;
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
  public long getTotalSizeOfGroupByHasFileID(final int status) {
    final String _sql = "SELECT SUM(file_size) FROM group_info WHERE status = ? and file_id NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final long _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getLong(0);
        } else {
          _result = 0L;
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
  public long getTotalCountOfGroup(final int status) {
    final String _sql = "SELECT COUNT(group_id) FROM group_info WHERE status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final long _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getLong(0);
        } else {
          _result = 0L;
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
  public long getTotalCountOfGroupByHasFileID(final int status) {
    final String _sql = "SELECT COUNT(group_id) FROM group_info WHERE status = ? and file_id NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final long _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getLong(0);
        } else {
          _result = 0L;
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
  public long getTotalSizeOfFile(final int status) {
    final String _sql = "SELECT SUM(file_list_total_size) FROM group_info WHERE status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final long _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getLong(0);
        } else {
          _result = 0L;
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
  public long getTotalSizeOfFileByHasFileID(final int status) {
    final String _sql = "SELECT SUM(file_list_total_size) FROM group_info WHERE status = ? and file_id NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final long _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getLong(0);
        } else {
          _result = 0L;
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
  public List<GroupInfoBean> getGroupInfo(final String groupId) {
    final String _sql = "SELECT * FROM group_info WHERE group_id = (?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
        final int _cursorIndexOfFileListTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_list_total_size");
        final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "file_status");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfPackType = CursorUtil.getColumnIndexOrThrow(_cursor, "pack_type");
        final int _cursorIndexOfRawFileLastModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_file_last_modify_time");
        final int _cursorIndexOfRawFileSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_file_source_path");
        final int _cursorIndexOfRootPath = CursorUtil.getColumnIndexOrThrow(_cursor, "root_path");
        final int _cursorIndexOfSourceFileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "source_file_count");
        final int _cursorIndexOfSourceFileFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "source_file_from");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final List<GroupInfoBean> _result = new ArrayList<GroupInfoBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final GroupInfoBean _item;
          _item = new GroupInfoBean();
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _item.setAttachments(_tmpAttachments);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _item.setData1(_tmpData1);
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _item.setData10(_tmpData10);
          final String _tmpData2;
          if (_cursor.isNull(_cursorIndexOfData2)) {
            _tmpData2 = null;
          } else {
            _tmpData2 = _cursor.getString(_cursorIndexOfData2);
          }
          _item.setData2(_tmpData2);
          final String _tmpData3;
          if (_cursor.isNull(_cursorIndexOfData3)) {
            _tmpData3 = null;
          } else {
            _tmpData3 = _cursor.getString(_cursorIndexOfData3);
          }
          _item.setData3(_tmpData3);
          final String _tmpData4;
          if (_cursor.isNull(_cursorIndexOfData4)) {
            _tmpData4 = null;
          } else {
            _tmpData4 = _cursor.getString(_cursorIndexOfData4);
          }
          _item.setData4(_tmpData4);
          final String _tmpData5;
          if (_cursor.isNull(_cursorIndexOfData5)) {
            _tmpData5 = null;
          } else {
            _tmpData5 = _cursor.getString(_cursorIndexOfData5);
          }
          _item.setData5(_tmpData5);
          final String _tmpData6;
          if (_cursor.isNull(_cursorIndexOfData6)) {
            _tmpData6 = null;
          } else {
            _tmpData6 = _cursor.getString(_cursorIndexOfData6);
          }
          _item.setData6(_tmpData6);
          final String _tmpData7;
          if (_cursor.isNull(_cursorIndexOfData7)) {
            _tmpData7 = null;
          } else {
            _tmpData7 = _cursor.getString(_cursorIndexOfData7);
          }
          _item.setData7(_tmpData7);
          final String _tmpData8;
          if (_cursor.isNull(_cursorIndexOfData8)) {
            _tmpData8 = null;
          } else {
            _tmpData8 = _cursor.getString(_cursorIndexOfData8);
          }
          _item.setData8(_tmpData8);
          final String _tmpData9;
          if (_cursor.isNull(_cursorIndexOfData9)) {
            _tmpData9 = null;
          } else {
            _tmpData9 = _cursor.getString(_cursorIndexOfData9);
          }
          _item.setData9(_tmpData9);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item.setFileId(_tmpFileId);
          final long _tmpFileListTotalSize;
          _tmpFileListTotalSize = _cursor.getLong(_cursorIndexOfFileListTotalSize);
          _item.setFileListTotalSize(_tmpFileListTotalSize);
          final String _tmpFileMd5;
          if (_cursor.isNull(_cursorIndexOfFileMd5)) {
            _tmpFileMd5 = null;
          } else {
            _tmpFileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
          }
          _item.setFileMd5(_tmpFileMd5);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpFileStatus;
          _tmpFileStatus = _cursor.getInt(_cursorIndexOfFileStatus);
          _item.setFileStatus(_tmpFileStatus);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final String _tmpPackType;
          if (_cursor.isNull(_cursorIndexOfPackType)) {
            _tmpPackType = null;
          } else {
            _tmpPackType = _cursor.getString(_cursorIndexOfPackType);
          }
          _item.setPackType(_tmpPackType);
          final long _tmpRawFileLastModifyTime;
          _tmpRawFileLastModifyTime = _cursor.getLong(_cursorIndexOfRawFileLastModifyTime);
          _item.setRawFileLastModifyTime(_tmpRawFileLastModifyTime);
          final String _tmpRawFileSourcePath;
          if (_cursor.isNull(_cursorIndexOfRawFileSourcePath)) {
            _tmpRawFileSourcePath = null;
          } else {
            _tmpRawFileSourcePath = _cursor.getString(_cursorIndexOfRawFileSourcePath);
          }
          _item.setRawFileSourcePath(_tmpRawFileSourcePath);
          final String _tmpRootPath;
          if (_cursor.isNull(_cursorIndexOfRootPath)) {
            _tmpRootPath = null;
          } else {
            _tmpRootPath = _cursor.getString(_cursorIndexOfRootPath);
          }
          _item.setRootPath(_tmpRootPath);
          final int _tmpSourceFileCount;
          _tmpSourceFileCount = _cursor.getInt(_cursorIndexOfSourceFileCount);
          _item.setSourceFileCount(_tmpSourceFileCount);
          final int _tmpSourceFileFrom;
          _tmpSourceFileFrom = _cursor.getInt(_cursorIndexOfSourceFileFrom);
          _item.setSourceFileFrom(_tmpSourceFileFrom);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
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

  @Override
  public List<GroupInfoBean> getAllGroupInfoList() {
    final String _sql = "SELECT * FROM group_info WHERE status = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
        final int _cursorIndexOfFileListTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_list_total_size");
        final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "file_status");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfPackType = CursorUtil.getColumnIndexOrThrow(_cursor, "pack_type");
        final int _cursorIndexOfRawFileLastModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_file_last_modify_time");
        final int _cursorIndexOfRawFileSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_file_source_path");
        final int _cursorIndexOfRootPath = CursorUtil.getColumnIndexOrThrow(_cursor, "root_path");
        final int _cursorIndexOfSourceFileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "source_file_count");
        final int _cursorIndexOfSourceFileFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "source_file_from");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final List<GroupInfoBean> _result = new ArrayList<GroupInfoBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final GroupInfoBean _item;
          _item = new GroupInfoBean();
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _item.setAttachments(_tmpAttachments);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _item.setData1(_tmpData1);
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _item.setData10(_tmpData10);
          final String _tmpData2;
          if (_cursor.isNull(_cursorIndexOfData2)) {
            _tmpData2 = null;
          } else {
            _tmpData2 = _cursor.getString(_cursorIndexOfData2);
          }
          _item.setData2(_tmpData2);
          final String _tmpData3;
          if (_cursor.isNull(_cursorIndexOfData3)) {
            _tmpData3 = null;
          } else {
            _tmpData3 = _cursor.getString(_cursorIndexOfData3);
          }
          _item.setData3(_tmpData3);
          final String _tmpData4;
          if (_cursor.isNull(_cursorIndexOfData4)) {
            _tmpData4 = null;
          } else {
            _tmpData4 = _cursor.getString(_cursorIndexOfData4);
          }
          _item.setData4(_tmpData4);
          final String _tmpData5;
          if (_cursor.isNull(_cursorIndexOfData5)) {
            _tmpData5 = null;
          } else {
            _tmpData5 = _cursor.getString(_cursorIndexOfData5);
          }
          _item.setData5(_tmpData5);
          final String _tmpData6;
          if (_cursor.isNull(_cursorIndexOfData6)) {
            _tmpData6 = null;
          } else {
            _tmpData6 = _cursor.getString(_cursorIndexOfData6);
          }
          _item.setData6(_tmpData6);
          final String _tmpData7;
          if (_cursor.isNull(_cursorIndexOfData7)) {
            _tmpData7 = null;
          } else {
            _tmpData7 = _cursor.getString(_cursorIndexOfData7);
          }
          _item.setData7(_tmpData7);
          final String _tmpData8;
          if (_cursor.isNull(_cursorIndexOfData8)) {
            _tmpData8 = null;
          } else {
            _tmpData8 = _cursor.getString(_cursorIndexOfData8);
          }
          _item.setData8(_tmpData8);
          final String _tmpData9;
          if (_cursor.isNull(_cursorIndexOfData9)) {
            _tmpData9 = null;
          } else {
            _tmpData9 = _cursor.getString(_cursorIndexOfData9);
          }
          _item.setData9(_tmpData9);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item.setFileId(_tmpFileId);
          final long _tmpFileListTotalSize;
          _tmpFileListTotalSize = _cursor.getLong(_cursorIndexOfFileListTotalSize);
          _item.setFileListTotalSize(_tmpFileListTotalSize);
          final String _tmpFileMd5;
          if (_cursor.isNull(_cursorIndexOfFileMd5)) {
            _tmpFileMd5 = null;
          } else {
            _tmpFileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
          }
          _item.setFileMd5(_tmpFileMd5);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpFileStatus;
          _tmpFileStatus = _cursor.getInt(_cursorIndexOfFileStatus);
          _item.setFileStatus(_tmpFileStatus);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final String _tmpPackType;
          if (_cursor.isNull(_cursorIndexOfPackType)) {
            _tmpPackType = null;
          } else {
            _tmpPackType = _cursor.getString(_cursorIndexOfPackType);
          }
          _item.setPackType(_tmpPackType);
          final long _tmpRawFileLastModifyTime;
          _tmpRawFileLastModifyTime = _cursor.getLong(_cursorIndexOfRawFileLastModifyTime);
          _item.setRawFileLastModifyTime(_tmpRawFileLastModifyTime);
          final String _tmpRawFileSourcePath;
          if (_cursor.isNull(_cursorIndexOfRawFileSourcePath)) {
            _tmpRawFileSourcePath = null;
          } else {
            _tmpRawFileSourcePath = _cursor.getString(_cursorIndexOfRawFileSourcePath);
          }
          _item.setRawFileSourcePath(_tmpRawFileSourcePath);
          final String _tmpRootPath;
          if (_cursor.isNull(_cursorIndexOfRootPath)) {
            _tmpRootPath = null;
          } else {
            _tmpRootPath = _cursor.getString(_cursorIndexOfRootPath);
          }
          _item.setRootPath(_tmpRootPath);
          final int _tmpSourceFileCount;
          _tmpSourceFileCount = _cursor.getInt(_cursorIndexOfSourceFileCount);
          _item.setSourceFileCount(_tmpSourceFileCount);
          final int _tmpSourceFileFrom;
          _tmpSourceFileFrom = _cursor.getInt(_cursorIndexOfSourceFileFrom);
          _item.setSourceFileFrom(_tmpSourceFileFrom);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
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

  @Override
  public List<String> getUnPackGroupIdList(final List<Integer> fileStatus) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT group_id FROM group_info WHERE status = 0 AND file_id is NULL AND file_status IN (");
    final int _inputSize = fileStatus == null ? 1 : fileStatus.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (fileStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item : fileStatus) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final List<String> _result = new ArrayList<String>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final String _item_1;
          if (_cursor.isNull(0)) {
            _item_1 = null;
          } else {
            _item_1 = _cursor.getString(0);
          }
          _result.add(_item_1);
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
  public List<String> getUnPackGroupIdListByLimit(final int num, final List<Integer> fileStatus) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT group_id FROM group_info WHERE status = 0 AND file_id is NULL AND file_status IN (");
    final int _inputSize = fileStatus == null ? 1 : fileStatus.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") LIMIT (");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (fileStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item : fileStatus) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, num);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final List<String> _result = new ArrayList<String>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final String _item_1;
          if (_cursor.isNull(0)) {
            _item_1 = null;
          } else {
            _item_1 = _cursor.getString(0);
          }
          _result.add(_item_1);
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
  public long getAllUnPackGroupTotalSize(final List<Integer> fileStatus,
      final List<Integer> sourceFileFrom) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT sum(file_list_total_size) FROM group_info WHERE status = 0 AND file_id is NULL AND file_status IN (");
    final int _inputSize = fileStatus == null ? 1 : fileStatus.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND source_file_from IN (");
    final int _inputSize_1 = sourceFileFrom == null ? 1 : sourceFileFrom.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (fileStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item : fileStatus) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize;
    if (sourceFileFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item_1 : sourceFileFrom) {
        if (_item_1 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item_1);
        }
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final long _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getLong(0);
        } else {
          _result = 0L;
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
  public List<GroupInfoBean> getGroupListByRootPath(final String rootPath) {
    final String _sql = "SELECT * FROM group_info WHERE status = 0 AND root_path = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (rootPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rootPath);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
        final int _cursorIndexOfFileListTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_list_total_size");
        final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "file_status");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfPackType = CursorUtil.getColumnIndexOrThrow(_cursor, "pack_type");
        final int _cursorIndexOfRawFileLastModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_file_last_modify_time");
        final int _cursorIndexOfRawFileSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_file_source_path");
        final int _cursorIndexOfRootPath = CursorUtil.getColumnIndexOrThrow(_cursor, "root_path");
        final int _cursorIndexOfSourceFileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "source_file_count");
        final int _cursorIndexOfSourceFileFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "source_file_from");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final List<GroupInfoBean> _result = new ArrayList<GroupInfoBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final GroupInfoBean _item;
          _item = new GroupInfoBean();
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _item.setAttachments(_tmpAttachments);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _item.setData1(_tmpData1);
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _item.setData10(_tmpData10);
          final String _tmpData2;
          if (_cursor.isNull(_cursorIndexOfData2)) {
            _tmpData2 = null;
          } else {
            _tmpData2 = _cursor.getString(_cursorIndexOfData2);
          }
          _item.setData2(_tmpData2);
          final String _tmpData3;
          if (_cursor.isNull(_cursorIndexOfData3)) {
            _tmpData3 = null;
          } else {
            _tmpData3 = _cursor.getString(_cursorIndexOfData3);
          }
          _item.setData3(_tmpData3);
          final String _tmpData4;
          if (_cursor.isNull(_cursorIndexOfData4)) {
            _tmpData4 = null;
          } else {
            _tmpData4 = _cursor.getString(_cursorIndexOfData4);
          }
          _item.setData4(_tmpData4);
          final String _tmpData5;
          if (_cursor.isNull(_cursorIndexOfData5)) {
            _tmpData5 = null;
          } else {
            _tmpData5 = _cursor.getString(_cursorIndexOfData5);
          }
          _item.setData5(_tmpData5);
          final String _tmpData6;
          if (_cursor.isNull(_cursorIndexOfData6)) {
            _tmpData6 = null;
          } else {
            _tmpData6 = _cursor.getString(_cursorIndexOfData6);
          }
          _item.setData6(_tmpData6);
          final String _tmpData7;
          if (_cursor.isNull(_cursorIndexOfData7)) {
            _tmpData7 = null;
          } else {
            _tmpData7 = _cursor.getString(_cursorIndexOfData7);
          }
          _item.setData7(_tmpData7);
          final String _tmpData8;
          if (_cursor.isNull(_cursorIndexOfData8)) {
            _tmpData8 = null;
          } else {
            _tmpData8 = _cursor.getString(_cursorIndexOfData8);
          }
          _item.setData8(_tmpData8);
          final String _tmpData9;
          if (_cursor.isNull(_cursorIndexOfData9)) {
            _tmpData9 = null;
          } else {
            _tmpData9 = _cursor.getString(_cursorIndexOfData9);
          }
          _item.setData9(_tmpData9);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item.setFileId(_tmpFileId);
          final long _tmpFileListTotalSize;
          _tmpFileListTotalSize = _cursor.getLong(_cursorIndexOfFileListTotalSize);
          _item.setFileListTotalSize(_tmpFileListTotalSize);
          final String _tmpFileMd5;
          if (_cursor.isNull(_cursorIndexOfFileMd5)) {
            _tmpFileMd5 = null;
          } else {
            _tmpFileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
          }
          _item.setFileMd5(_tmpFileMd5);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpFileStatus;
          _tmpFileStatus = _cursor.getInt(_cursorIndexOfFileStatus);
          _item.setFileStatus(_tmpFileStatus);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final String _tmpPackType;
          if (_cursor.isNull(_cursorIndexOfPackType)) {
            _tmpPackType = null;
          } else {
            _tmpPackType = _cursor.getString(_cursorIndexOfPackType);
          }
          _item.setPackType(_tmpPackType);
          final long _tmpRawFileLastModifyTime;
          _tmpRawFileLastModifyTime = _cursor.getLong(_cursorIndexOfRawFileLastModifyTime);
          _item.setRawFileLastModifyTime(_tmpRawFileLastModifyTime);
          final String _tmpRawFileSourcePath;
          if (_cursor.isNull(_cursorIndexOfRawFileSourcePath)) {
            _tmpRawFileSourcePath = null;
          } else {
            _tmpRawFileSourcePath = _cursor.getString(_cursorIndexOfRawFileSourcePath);
          }
          _item.setRawFileSourcePath(_tmpRawFileSourcePath);
          final String _tmpRootPath;
          if (_cursor.isNull(_cursorIndexOfRootPath)) {
            _tmpRootPath = null;
          } else {
            _tmpRootPath = _cursor.getString(_cursorIndexOfRootPath);
          }
          _item.setRootPath(_tmpRootPath);
          final int _tmpSourceFileCount;
          _tmpSourceFileCount = _cursor.getInt(_cursorIndexOfSourceFileCount);
          _item.setSourceFileCount(_tmpSourceFileCount);
          final int _tmpSourceFileFrom;
          _tmpSourceFileFrom = _cursor.getInt(_cursorIndexOfSourceFileFrom);
          _item.setSourceFileFrom(_tmpSourceFileFrom);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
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

  @Override
  public List<GroupInfoBean> getGroupListByRootPathNonExistInThirdApp(final String rootPath) {
    final String _sql = "SELECT * FROM group_info WHERE status = 0 AND root_path = (?) AND NOT EXISTS (SELECT 1 FROM third_app WHERE third_app.group_id = group_info.group_id AND status = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (rootPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rootPath);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
        final int _cursorIndexOfFileListTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_list_total_size");
        final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "file_status");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfPackType = CursorUtil.getColumnIndexOrThrow(_cursor, "pack_type");
        final int _cursorIndexOfRawFileLastModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_file_last_modify_time");
        final int _cursorIndexOfRawFileSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_file_source_path");
        final int _cursorIndexOfRootPath = CursorUtil.getColumnIndexOrThrow(_cursor, "root_path");
        final int _cursorIndexOfSourceFileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "source_file_count");
        final int _cursorIndexOfSourceFileFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "source_file_from");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final List<GroupInfoBean> _result = new ArrayList<GroupInfoBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final GroupInfoBean _item;
          _item = new GroupInfoBean();
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _item.setAttachments(_tmpAttachments);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _item.setData1(_tmpData1);
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _item.setData10(_tmpData10);
          final String _tmpData2;
          if (_cursor.isNull(_cursorIndexOfData2)) {
            _tmpData2 = null;
          } else {
            _tmpData2 = _cursor.getString(_cursorIndexOfData2);
          }
          _item.setData2(_tmpData2);
          final String _tmpData3;
          if (_cursor.isNull(_cursorIndexOfData3)) {
            _tmpData3 = null;
          } else {
            _tmpData3 = _cursor.getString(_cursorIndexOfData3);
          }
          _item.setData3(_tmpData3);
          final String _tmpData4;
          if (_cursor.isNull(_cursorIndexOfData4)) {
            _tmpData4 = null;
          } else {
            _tmpData4 = _cursor.getString(_cursorIndexOfData4);
          }
          _item.setData4(_tmpData4);
          final String _tmpData5;
          if (_cursor.isNull(_cursorIndexOfData5)) {
            _tmpData5 = null;
          } else {
            _tmpData5 = _cursor.getString(_cursorIndexOfData5);
          }
          _item.setData5(_tmpData5);
          final String _tmpData6;
          if (_cursor.isNull(_cursorIndexOfData6)) {
            _tmpData6 = null;
          } else {
            _tmpData6 = _cursor.getString(_cursorIndexOfData6);
          }
          _item.setData6(_tmpData6);
          final String _tmpData7;
          if (_cursor.isNull(_cursorIndexOfData7)) {
            _tmpData7 = null;
          } else {
            _tmpData7 = _cursor.getString(_cursorIndexOfData7);
          }
          _item.setData7(_tmpData7);
          final String _tmpData8;
          if (_cursor.isNull(_cursorIndexOfData8)) {
            _tmpData8 = null;
          } else {
            _tmpData8 = _cursor.getString(_cursorIndexOfData8);
          }
          _item.setData8(_tmpData8);
          final String _tmpData9;
          if (_cursor.isNull(_cursorIndexOfData9)) {
            _tmpData9 = null;
          } else {
            _tmpData9 = _cursor.getString(_cursorIndexOfData9);
          }
          _item.setData9(_tmpData9);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item.setFileId(_tmpFileId);
          final long _tmpFileListTotalSize;
          _tmpFileListTotalSize = _cursor.getLong(_cursorIndexOfFileListTotalSize);
          _item.setFileListTotalSize(_tmpFileListTotalSize);
          final String _tmpFileMd5;
          if (_cursor.isNull(_cursorIndexOfFileMd5)) {
            _tmpFileMd5 = null;
          } else {
            _tmpFileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
          }
          _item.setFileMd5(_tmpFileMd5);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpFileStatus;
          _tmpFileStatus = _cursor.getInt(_cursorIndexOfFileStatus);
          _item.setFileStatus(_tmpFileStatus);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final String _tmpPackType;
          if (_cursor.isNull(_cursorIndexOfPackType)) {
            _tmpPackType = null;
          } else {
            _tmpPackType = _cursor.getString(_cursorIndexOfPackType);
          }
          _item.setPackType(_tmpPackType);
          final long _tmpRawFileLastModifyTime;
          _tmpRawFileLastModifyTime = _cursor.getLong(_cursorIndexOfRawFileLastModifyTime);
          _item.setRawFileLastModifyTime(_tmpRawFileLastModifyTime);
          final String _tmpRawFileSourcePath;
          if (_cursor.isNull(_cursorIndexOfRawFileSourcePath)) {
            _tmpRawFileSourcePath = null;
          } else {
            _tmpRawFileSourcePath = _cursor.getString(_cursorIndexOfRawFileSourcePath);
          }
          _item.setRawFileSourcePath(_tmpRawFileSourcePath);
          final String _tmpRootPath;
          if (_cursor.isNull(_cursorIndexOfRootPath)) {
            _tmpRootPath = null;
          } else {
            _tmpRootPath = _cursor.getString(_cursorIndexOfRootPath);
          }
          _item.setRootPath(_tmpRootPath);
          final int _tmpSourceFileCount;
          _tmpSourceFileCount = _cursor.getInt(_cursorIndexOfSourceFileCount);
          _item.setSourceFileCount(_tmpSourceFileCount);
          final int _tmpSourceFileFrom;
          _tmpSourceFileFrom = _cursor.getInt(_cursorIndexOfSourceFileFrom);
          _item.setSourceFileFrom(_tmpSourceFileFrom);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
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

  @Override
  public long getMaxUnPackGroupSizeByLimit(final int num, final List<Integer> fileStatus,
      final List<Integer> sourceFileFrom) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT sum(file_list_total_size) AS totalSize FROM (SELECT * FROM group_info WHERE status = 0 AND file_id is NULL AND file_status IN (");
    final int _inputSize = fileStatus == null ? 1 : fileStatus.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY file_list_total_size DESC LIMIT (");
    _stringBuilder.append("?");
    _stringBuilder.append(")) AS subQuery WHERE source_file_from IN (");
    final int _inputSize_1 = sourceFileFrom == null ? 1 : sourceFileFrom.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (fileStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item : fileStatus) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, num);
    _argIndex = 2 + _inputSize;
    if (sourceFileFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item_1 : sourceFileFrom) {
        if (_item_1 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item_1);
        }
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final long _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getLong(0);
        } else {
          _result = 0L;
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
  public void updateStatusByGroupIdList(final List<String> groupIds, final int status,
      final long deleteTime) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE group_info SET status = (");
    _stringBuilder.append("?");
    _stringBuilder.append("), delete_time = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") WHERE group_id IN (");
    final int _inputSize = groupIds == null ? 1 : groupIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, deleteTime);
    _argIndex = 3;
    if (groupIds == null) {
      _stmt.bindNull(_argIndex);
    } else {
      for (String _item : groupIds) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
