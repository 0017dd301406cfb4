package app.slice.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.heytap.cloud.storage.db.entity.DalneTiaCategoryListData;
import java.lang.Class;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class DalneTiaCategoryDao_Impl implements DalneTiaCategoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DalneTiaCategoryListData> __insertionAdapterOfDalneTiaCategoryListData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByCategoryId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByFolderId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByGlobalId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileNameAndTime;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFolderFileNameAndTime;

  public DalneTiaCategoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDalneTiaCategoryListData = new EntityInsertionAdapter<DalneTiaCategoryListData>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `cloud_belrafen_category_list_data` (`categoryId`,`globalId`,`folderId`,`fileName`,`size`,`mask`,`fileType`,`createTime`,`updateTime`,`deleteTime`,`md5`,`fileId`,`isDir`,`fileExtension`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final DalneTiaCategoryListData entity) {
        if (entity.getCategoryId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCategoryId());
        }
        if (entity.getGlobalId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getGlobalId());
        }
        if (entity.getFolderId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFolderId());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFileName());
        }
        statement.bindLong(5, entity.getSize());
        statement.bindLong(6, entity.getMask());
        statement.bindLong(7, entity.getFileType());
        statement.bindLong(8, entity.getCreateTime());
        statement.bindLong(9, entity.getUpdateTime());
        statement.bindLong(10, entity.getDeleteTime());
        if (entity.getMd5() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getMd5());
        }
        if (entity.getFileId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getFileId());
        }
        final int _tmp = entity.isDir() ? 1 : 0;
        statement.bindLong(13, _tmp);
        if (entity.getFileExtension() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getFileExtension());
        }
        if (entity.getRowId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getRowId());
        }
      }
    };
    this.__preparedStmtOfDeleteByCategoryId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM cloud_belrafen_category_list_data WHERE categoryId=? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByFolderId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM cloud_belrafen_category_list_data WHERE folderId=? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByGlobalId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM cloud_belrafen_category_list_data WHERE globalId=? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM cloud_belrafen_category_list_data";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileNameAndTime = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE cloud_belrafen_category_list_data SET fileName = ?, updateTime = ? WHERE globalId=? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFolderFileNameAndTime = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE cloud_belrafen_category_list_data SET folderId = ?, fileName = ?, updateTime = ? WHERE globalId=? ";
        return _query;
      }
    };
  }

  @Override
  public void insertCategoryList(final List<DalneTiaCategoryListData> dalneTiaListData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDalneTiaCategoryListData.insert(dalneTiaListData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByCategoryId(final String categoryId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCategoryId.acquire();
    int _argIndex = 1;
    if (categoryId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, categoryId);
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
      __preparedStmtOfDeleteByCategoryId.release(_stmt);
    }
  }

  @Override
  public int deleteByFolderId(final String folderId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFolderId.acquire();
    int _argIndex = 1;
    if (folderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderId);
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
      __preparedStmtOfDeleteByFolderId.release(_stmt);
    }
  }

  @Override
  public int deleteByGlobalId(final String fid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGlobalId.acquire();
    int _argIndex = 1;
    if (fid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fid);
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
      __preparedStmtOfDeleteByGlobalId.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int updateFileNameAndTime(final String fileName, final String fid, final long updateTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileNameAndTime.acquire();
    int _argIndex = 1;
    if (fileName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileName);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 3;
    if (fid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fid);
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
      __preparedStmtOfUpdateFileNameAndTime.release(_stmt);
    }
  }

  @Override
  public int updateFolderFileNameAndTime(final String newFolderId, final String newName,
      final String fid, final long updateTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFolderFileNameAndTime.acquire();
    int _argIndex = 1;
    if (newFolderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newFolderId);
    }
    _argIndex = 2;
    if (newName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newName);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 4;
    if (fid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fid);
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
      __preparedStmtOfUpdateFolderFileNameAndTime.release(_stmt);
    }
  }

  @Override
  public List<DalneTiaCategoryListData> getCategoryListByUpdateTimeDesc(final String categoryId) {
    final String _sql = "SELECT * FROM cloud_belrafen_category_list_data WHERE categoryId=? ORDER BY updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
        final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
        final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteTime");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
        final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
        final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
        final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final List<DalneTiaCategoryListData> _result = new ArrayList<DalneTiaCategoryListData>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final DalneTiaCategoryListData _item;
          _item = new DalneTiaCategoryListData();
          final String _tmpCategoryId;
          if (_cursor.isNull(_cursorIndexOfCategoryId)) {
            _tmpCategoryId = null;
          } else {
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
          }
          _item.setCategoryId(_tmpCategoryId);
          final String _tmpGlobalId;
          if (_cursor.isNull(_cursorIndexOfGlobalId)) {
            _tmpGlobalId = null;
          } else {
            _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
          }
          _item.setGlobalId(_tmpGlobalId);
          final String _tmpFolderId;
          if (_cursor.isNull(_cursorIndexOfFolderId)) {
            _tmpFolderId = null;
          } else {
            _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
          }
          _item.setFolderId(_tmpFolderId);
          final String _tmpFileName;
          if (_cursor.isNull(_cursorIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
          }
          _item.setFileName(_tmpFileName);
          final long _tmpSize;
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
          _item.setSize(_tmpSize);
          final long _tmpMask;
          _tmpMask = _cursor.getLong(_cursorIndexOfMask);
          _item.setMask(_tmpMask);
          final int _tmpFileType;
          _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
          _item.setFileType(_tmpFileType);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpMd5;
          if (_cursor.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item.setFileId(_tmpFileId);
          final boolean _tmpIsDir;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsDir);
          _tmpIsDir = _tmp != 0;
          _item.setDir(_tmpIsDir);
          final String _tmpFileExtension;
          if (_cursor.isNull(_cursorIndexOfFileExtension)) {
            _tmpFileExtension = null;
          } else {
            _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
          }
          _item.setFileExtension(_tmpFileExtension);
          final Long _tmpRowId;
          if (_cursor.isNull(_cursorIndexOfRowId)) {
            _tmpRowId = null;
          } else {
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
          }
          _item.setRowId(_tmpRowId);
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
  public List<DalneTiaCategoryListData> getCategoryListByUpdateTimeAsc(final String categoryId) {
    final String _sql = "SELECT * FROM cloud_belrafen_category_list_data WHERE categoryId=? ORDER BY updateTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
        final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
        final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteTime");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
        final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
        final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
        final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final List<DalneTiaCategoryListData> _result = new ArrayList<DalneTiaCategoryListData>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final DalneTiaCategoryListData _item;
          _item = new DalneTiaCategoryListData();
          final String _tmpCategoryId;
          if (_cursor.isNull(_cursorIndexOfCategoryId)) {
            _tmpCategoryId = null;
          } else {
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
          }
          _item.setCategoryId(_tmpCategoryId);
          final String _tmpGlobalId;
          if (_cursor.isNull(_cursorIndexOfGlobalId)) {
            _tmpGlobalId = null;
          } else {
            _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
          }
          _item.setGlobalId(_tmpGlobalId);
          final String _tmpFolderId;
          if (_cursor.isNull(_cursorIndexOfFolderId)) {
            _tmpFolderId = null;
          } else {
            _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
          }
          _item.setFolderId(_tmpFolderId);
          final String _tmpFileName;
          if (_cursor.isNull(_cursorIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
          }
          _item.setFileName(_tmpFileName);
          final long _tmpSize;
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
          _item.setSize(_tmpSize);
          final long _tmpMask;
          _tmpMask = _cursor.getLong(_cursorIndexOfMask);
          _item.setMask(_tmpMask);
          final int _tmpFileType;
          _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
          _item.setFileType(_tmpFileType);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpMd5;
          if (_cursor.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item.setFileId(_tmpFileId);
          final boolean _tmpIsDir;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsDir);
          _tmpIsDir = _tmp != 0;
          _item.setDir(_tmpIsDir);
          final String _tmpFileExtension;
          if (_cursor.isNull(_cursorIndexOfFileExtension)) {
            _tmpFileExtension = null;
          } else {
            _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
          }
          _item.setFileExtension(_tmpFileExtension);
          final Long _tmpRowId;
          if (_cursor.isNull(_cursorIndexOfRowId)) {
            _tmpRowId = null;
          } else {
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
          }
          _item.setRowId(_tmpRowId);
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
  public List<DalneTiaCategoryListData> getCategoryListByNameAsc(final String categoryId) {
    final String _sql = "SELECT * FROM cloud_belrafen_category_list_data WHERE categoryId=? ORDER BY lower(fileName) ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
        final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
        final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteTime");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
        final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
        final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
        final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final List<DalneTiaCategoryListData> _result = new ArrayList<DalneTiaCategoryListData>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final DalneTiaCategoryListData _item;
          _item = new DalneTiaCategoryListData();
          final String _tmpCategoryId;
          if (_cursor.isNull(_cursorIndexOfCategoryId)) {
            _tmpCategoryId = null;
          } else {
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
          }
          _item.setCategoryId(_tmpCategoryId);
          final String _tmpGlobalId;
          if (_cursor.isNull(_cursorIndexOfGlobalId)) {
            _tmpGlobalId = null;
          } else {
            _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
          }
          _item.setGlobalId(_tmpGlobalId);
          final String _tmpFolderId;
          if (_cursor.isNull(_cursorIndexOfFolderId)) {
            _tmpFolderId = null;
          } else {
            _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
          }
          _item.setFolderId(_tmpFolderId);
          final String _tmpFileName;
          if (_cursor.isNull(_cursorIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
          }
          _item.setFileName(_tmpFileName);
          final long _tmpSize;
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
          _item.setSize(_tmpSize);
          final long _tmpMask;
          _tmpMask = _cursor.getLong(_cursorIndexOfMask);
          _item.setMask(_tmpMask);
          final int _tmpFileType;
          _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
          _item.setFileType(_tmpFileType);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpMd5;
          if (_cursor.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item.setFileId(_tmpFileId);
          final boolean _tmpIsDir;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsDir);
          _tmpIsDir = _tmp != 0;
          _item.setDir(_tmpIsDir);
          final String _tmpFileExtension;
          if (_cursor.isNull(_cursorIndexOfFileExtension)) {
            _tmpFileExtension = null;
          } else {
            _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
          }
          _item.setFileExtension(_tmpFileExtension);
          final Long _tmpRowId;
          if (_cursor.isNull(_cursorIndexOfRowId)) {
            _tmpRowId = null;
          } else {
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
          }
          _item.setRowId(_tmpRowId);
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
  public List<DalneTiaCategoryListData> getCategoryListBySizeAsc(final String categoryId) {
    final String _sql = "SELECT * FROM cloud_belrafen_category_list_data WHERE categoryId=? ORDER BY size ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
        final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
        final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteTime");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
        final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
        final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
        final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final List<DalneTiaCategoryListData> _result = new ArrayList<DalneTiaCategoryListData>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final DalneTiaCategoryListData _item;
          _item = new DalneTiaCategoryListData();
          final String _tmpCategoryId;
          if (_cursor.isNull(_cursorIndexOfCategoryId)) {
            _tmpCategoryId = null;
          } else {
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
          }
          _item.setCategoryId(_tmpCategoryId);
          final String _tmpGlobalId;
          if (_cursor.isNull(_cursorIndexOfGlobalId)) {
            _tmpGlobalId = null;
          } else {
            _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
          }
          _item.setGlobalId(_tmpGlobalId);
          final String _tmpFolderId;
          if (_cursor.isNull(_cursorIndexOfFolderId)) {
            _tmpFolderId = null;
          } else {
            _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
          }
          _item.setFolderId(_tmpFolderId);
          final String _tmpFileName;
          if (_cursor.isNull(_cursorIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
          }
          _item.setFileName(_tmpFileName);
          final long _tmpSize;
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
          _item.setSize(_tmpSize);
          final long _tmpMask;
          _tmpMask = _cursor.getLong(_cursorIndexOfMask);
          _item.setMask(_tmpMask);
          final int _tmpFileType;
          _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
          _item.setFileType(_tmpFileType);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpMd5;
          if (_cursor.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item.setFileId(_tmpFileId);
          final boolean _tmpIsDir;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsDir);
          _tmpIsDir = _tmp != 0;
          _item.setDir(_tmpIsDir);
          final String _tmpFileExtension;
          if (_cursor.isNull(_cursorIndexOfFileExtension)) {
            _tmpFileExtension = null;
          } else {
            _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
          }
          _item.setFileExtension(_tmpFileExtension);
          final Long _tmpRowId;
          if (_cursor.isNull(_cursorIndexOfRowId)) {
            _tmpRowId = null;
          } else {
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
          }
          _item.setRowId(_tmpRowId);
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
  public List<DalneTiaCategoryListData> getCategoryListByNameDesc(final String categoryId) {
    final String _sql = "SELECT * FROM cloud_belrafen_category_list_data WHERE categoryId=? ORDER BY lower(fileName) DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
        final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
        final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteTime");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
        final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
        final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
        final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final List<DalneTiaCategoryListData> _result = new ArrayList<DalneTiaCategoryListData>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final DalneTiaCategoryListData _item;
          _item = new DalneTiaCategoryListData();
          final String _tmpCategoryId;
          if (_cursor.isNull(_cursorIndexOfCategoryId)) {
            _tmpCategoryId = null;
          } else {
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
          }
          _item.setCategoryId(_tmpCategoryId);
          final String _tmpGlobalId;
          if (_cursor.isNull(_cursorIndexOfGlobalId)) {
            _tmpGlobalId = null;
          } else {
            _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
          }
          _item.setGlobalId(_tmpGlobalId);
          final String _tmpFolderId;
          if (_cursor.isNull(_cursorIndexOfFolderId)) {
            _tmpFolderId = null;
          } else {
            _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
          }
          _item.setFolderId(_tmpFolderId);
          final String _tmpFileName;
          if (_cursor.isNull(_cursorIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
          }
          _item.setFileName(_tmpFileName);
          final long _tmpSize;
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
          _item.setSize(_tmpSize);
          final long _tmpMask;
          _tmpMask = _cursor.getLong(_cursorIndexOfMask);
          _item.setMask(_tmpMask);
          final int _tmpFileType;
          _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
          _item.setFileType(_tmpFileType);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpMd5;
          if (_cursor.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item.setFileId(_tmpFileId);
          final boolean _tmpIsDir;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsDir);
          _tmpIsDir = _tmp != 0;
          _item.setDir(_tmpIsDir);
          final String _tmpFileExtension;
          if (_cursor.isNull(_cursorIndexOfFileExtension)) {
            _tmpFileExtension = null;
          } else {
            _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
          }
          _item.setFileExtension(_tmpFileExtension);
          final Long _tmpRowId;
          if (_cursor.isNull(_cursorIndexOfRowId)) {
            _tmpRowId = null;
          } else {
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
          }
          _item.setRowId(_tmpRowId);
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
  public List<DalneTiaCategoryListData> getCategoryListBySizeDesc(final String categoryId) {
    final String _sql = "SELECT * FROM cloud_belrafen_category_list_data WHERE categoryId=? ORDER BY size DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
        final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
        final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteTime");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
        final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
        final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
        final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final List<DalneTiaCategoryListData> _result = new ArrayList<DalneTiaCategoryListData>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final DalneTiaCategoryListData _item;
          _item = new DalneTiaCategoryListData();
          final String _tmpCategoryId;
          if (_cursor.isNull(_cursorIndexOfCategoryId)) {
            _tmpCategoryId = null;
          } else {
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
          }
          _item.setCategoryId(_tmpCategoryId);
          final String _tmpGlobalId;
          if (_cursor.isNull(_cursorIndexOfGlobalId)) {
            _tmpGlobalId = null;
          } else {
            _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
          }
          _item.setGlobalId(_tmpGlobalId);
          final String _tmpFolderId;
          if (_cursor.isNull(_cursorIndexOfFolderId)) {
            _tmpFolderId = null;
          } else {
            _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
          }
          _item.setFolderId(_tmpFolderId);
          final String _tmpFileName;
          if (_cursor.isNull(_cursorIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
          }
          _item.setFileName(_tmpFileName);
          final long _tmpSize;
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
          _item.setSize(_tmpSize);
          final long _tmpMask;
          _tmpMask = _cursor.getLong(_cursorIndexOfMask);
          _item.setMask(_tmpMask);
          final int _tmpFileType;
          _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
          _item.setFileType(_tmpFileType);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpMd5;
          if (_cursor.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item.setFileId(_tmpFileId);
          final boolean _tmpIsDir;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsDir);
          _tmpIsDir = _tmp != 0;
          _item.setDir(_tmpIsDir);
          final String _tmpFileExtension;
          if (_cursor.isNull(_cursorIndexOfFileExtension)) {
            _tmpFileExtension = null;
          } else {
            _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
          }
          _item.setFileExtension(_tmpFileExtension);
          final Long _tmpRowId;
          if (_cursor.isNull(_cursorIndexOfRowId)) {
            _tmpRowId = null;
          } else {
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
          }
          _item.setRowId(_tmpRowId);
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

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
