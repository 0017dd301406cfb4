// Written by Room's processor (androidx.room:room-compiler 2.6.1) from DalneTiaTransferDao, under the name that DalneTiaDataBase_Impl uses.
package app.slice.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer;
import java.lang.Class;
import java.lang.Double;
import java.lang.Integer;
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
public final class TransferDaoImpl implements DalneTiaTransferDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DalneTiaTransfer> __insertionAdapterOfDalneTiaTransfer;

  private final EntityDeletionOrUpdateAdapter<DalneTiaTransfer> __deletionAdapterOfDalneTiaTransfer;

  private final EntityDeletionOrUpdateAdapter<DalneTiaTransfer> __updateAdapterOfDalneTiaTransfer;

  private final SharedSQLiteStatement __preparedStmtOfUpdateProgressInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByTransferType;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusAndReason;

  private final SharedSQLiteStatement __preparedStmtOfUpdateProgressIfGreater;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusByType;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusFromTwo;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusAndFailReason;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusDetails;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTitleAndPath;

  private final SharedSQLiteStatement __preparedStmtOfResetUploadInfo;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUniqueIdAndMd5;

  public TransferDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDalneTiaTransfer = new EntityInsertionAdapter<DalneTiaTransfer>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `cloud_belrafen_transfer` (`id`,`globalId`,`pageId`,`title`,`size`,`fileType`,`createTime`,`updateTime`,`md5`,`fileId`,`transferType`,`transferStatus`,`failReason`,`transferProgress`,`uniqueId`,`localPath`,`failReasonStr`,`uri`,`speedStr`,`source`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final DalneTiaTransfer entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getFid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFid());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPageId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTitle());
        }
        if (entity.getSize() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getSize());
        }
        if (entity.getFileType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getFileType());
        }
        if (entity.getCreateTime() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getCreateTime());
        }
        if (entity.getUpdateTime() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getUpdateTime());
        }
        if (entity.getMd5() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getMd5());
        }
        if (entity.getFileId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getFileId());
        }
        if (entity.getTransferType() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getTransferType());
        }
        if (entity.getTransferStatus() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getTransferStatus());
        }
        if (entity.getFailReason() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getFailReason());
        }
        if (entity.getTransferProgress() == null) {
          statement.bindNull(14);
        } else {
          statement.bindDouble(14, entity.getTransferProgress());
        }
        if (entity.getUniqueId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getUniqueId());
        }
        if (entity.getLocalPath() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getLocalPath());
        }
        if (entity.getFailReasonStr() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getFailReasonStr());
        }
        if (entity.getUri() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getUri());
        }
        if (entity.getSpeedStr() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getSpeedStr());
        }
        statement.bindLong(20, entity.getSource());
      }
    };
    this.__deletionAdapterOfDalneTiaTransfer = new EntityDeletionOrUpdateAdapter<DalneTiaTransfer>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `cloud_belrafen_transfer` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final DalneTiaTransfer entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfDalneTiaTransfer = new EntityDeletionOrUpdateAdapter<DalneTiaTransfer>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `cloud_belrafen_transfer` SET `id` = ?,`globalId` = ?,`pageId` = ?,`title` = ?,`size` = ?,`fileType` = ?,`createTime` = ?,`updateTime` = ?,`md5` = ?,`fileId` = ?,`transferType` = ?,`transferStatus` = ?,`failReason` = ?,`transferProgress` = ?,`uniqueId` = ?,`localPath` = ?,`failReasonStr` = ?,`uri` = ?,`speedStr` = ?,`source` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final DalneTiaTransfer entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getFid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFid());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPageId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTitle());
        }
        if (entity.getSize() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getSize());
        }
        if (entity.getFileType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getFileType());
        }
        if (entity.getCreateTime() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getCreateTime());
        }
        if (entity.getUpdateTime() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getUpdateTime());
        }
        if (entity.getMd5() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getMd5());
        }
        if (entity.getFileId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getFileId());
        }
        if (entity.getTransferType() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getTransferType());
        }
        if (entity.getTransferStatus() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getTransferStatus());
        }
        if (entity.getFailReason() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getFailReason());
        }
        if (entity.getTransferProgress() == null) {
          statement.bindNull(14);
        } else {
          statement.bindDouble(14, entity.getTransferProgress());
        }
        if (entity.getUniqueId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getUniqueId());
        }
        if (entity.getLocalPath() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getLocalPath());
        }
        if (entity.getFailReasonStr() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getFailReasonStr());
        }
        if (entity.getUri() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getUri());
        }
        if (entity.getSpeedStr() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getSpeedStr());
        }
        statement.bindLong(20, entity.getSource());
        if (entity.getId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getId());
        }
      }
    };
    this.__preparedStmtOfUpdateProgressInfo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE cloud_belrafen_transfer SET globalId = ?, updateTime = ?, title = ?, transferStatus = ?, speedStr = ?, size = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTransferType = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM cloud_belrafen_transfer WHERE transferType = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusAndReason = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE cloud_belrafen_transfer SET transferStatus = ?, failReason = ? WHERE transferType = ? AND transferStatus < (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProgressIfGreater = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE cloud_belrafen_transfer SET transferProgress = ?, updateTime = ?, speedStr = ? WHERE id = ? AND ? > transferProgress";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusByType = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE cloud_belrafen_transfer SET transferStatus = ? WHERE transferType = ? AND transferStatus < (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusFromTwo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE cloud_belrafen_transfer SET transferStatus = ? WHERE transferType = ? AND (transferStatus = ? OR transferStatus = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusAndFailReason = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE cloud_belrafen_transfer SET transferStatus = ?, failReason = ? WHERE transferType = ? AND transferStatus = ? AND failReason = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE cloud_belrafen_transfer SET transferStatus = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusDetails = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE cloud_belrafen_transfer SET transferStatus = ?, failReason = ?, failReasonStr = ?, updateTime = ?, speedStr = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM cloud_belrafen_transfer";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTitleAndPath = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE cloud_belrafen_transfer SET title = ?, localPath = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetUploadInfo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE cloud_belrafen_transfer SET uniqueId = null, md5 = null WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUniqueIdAndMd5 = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE cloud_belrafen_transfer SET uniqueId = ?, md5 = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DalneTiaTransfer... task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDalneTiaTransfer.insert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final DalneTiaTransfer... task) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfDalneTiaTransfer.handleMultiple(task);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DalneTiaTransfer... tasks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDalneTiaTransfer.handleMultiple(tasks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateProgressInfo(final Long size, final String speedStr, final String globalId,
      final long updateTime, final String title, final int transferStatus, final String taskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProgressInfo.acquire();
    int _argIndex = 1;
    if (globalId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, globalId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 3;
    if (title == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, title);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, transferStatus);
    _argIndex = 5;
    if (speedStr == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, speedStr);
    }
    _argIndex = 6;
    if (size == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, size);
    }
    _argIndex = 7;
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskId);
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
      __preparedStmtOfUpdateProgressInfo.release(_stmt);
    }
  }

  @Override
  public int deleteByTransferType(final int transferType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTransferType.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, transferType);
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
      __preparedStmtOfDeleteByTransferType.release(_stmt);
    }
  }

  @Override
  public int updateStatusAndReason(final int newTransferStatus, final int transferType,
      final int failReason, final int oldTransferStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusAndReason.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newTransferStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, failReason);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, oldTransferStatus);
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
      __preparedStmtOfUpdateStatusAndReason.release(_stmt);
    }
  }

  @Override
  public int updateProgressIfGreater(final String taskId, final double transferProgress,
      final long updateTime, final String speedStr) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProgressIfGreater.acquire();
    int _argIndex = 1;
    _stmt.bindDouble(_argIndex, transferProgress);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 3;
    if (speedStr == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, speedStr);
    }
    _argIndex = 4;
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskId);
    }
    _argIndex = 5;
    _stmt.bindDouble(_argIndex, transferProgress);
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
      __preparedStmtOfUpdateProgressIfGreater.release(_stmt);
    }
  }

  @Override
  public int updateStatusByType(final int newTransferStatus, final int transferType,
      final int oldTransferStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusByType.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newTransferStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, oldTransferStatus);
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
      __preparedStmtOfUpdateStatusByType.release(_stmt);
    }
  }

  @Override
  public int updateStatusFromTwo(final int newTransferStatus, final int transferType,
      final int oldTransferStatus, final int anotherOldTransferStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusFromTwo.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newTransferStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, oldTransferStatus);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, anotherOldTransferStatus);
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
      __preparedStmtOfUpdateStatusFromTwo.release(_stmt);
    }
  }

  @Override
  public int updateStatusAndFailReason(final int transferType, final int newTransferStatus,
      final int oldTransferStatus, final int newFailReason, final int oldFailReason) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusAndFailReason.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newTransferStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, newFailReason);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, oldTransferStatus);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, oldFailReason);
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
      __preparedStmtOfUpdateStatusAndFailReason.release(_stmt);
    }
  }

  @Override
  public int updateStatusById(final int transferStatus, final String taskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, transferStatus);
    _argIndex = 2;
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskId);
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
      __preparedStmtOfUpdateStatusById.release(_stmt);
    }
  }

  @Override
  public int updateStatusDetails(final String taskId, final int transferStatus,
      final int failReason, final String failReasonStr, final long updateTime,
      final String speedStr) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusDetails.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, transferStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, failReason);
    _argIndex = 3;
    if (failReasonStr == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, failReasonStr);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 5;
    if (speedStr == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, speedStr);
    }
    _argIndex = 6;
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskId);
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
      __preparedStmtOfUpdateStatusDetails.release(_stmt);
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
  public int updateTitleAndPath(final String title, final String localPath, final String taskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTitleAndPath.acquire();
    int _argIndex = 1;
    if (title == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, title);
    }
    _argIndex = 2;
    if (localPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, localPath);
    }
    _argIndex = 3;
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskId);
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
      __preparedStmtOfUpdateTitleAndPath.release(_stmt);
    }
  }

  @Override
  public int resetUploadInfo(final String taskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetUploadInfo.acquire();
    int _argIndex = 1;
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskId);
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
      __preparedStmtOfResetUploadInfo.release(_stmt);
    }
  }

  @Override
  public int updateUniqueIdAndMd5(final String uniqueId, final String md5, final String taskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUniqueIdAndMd5.acquire();
    int _argIndex = 1;
    if (uniqueId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uniqueId);
    }
    _argIndex = 2;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 3;
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskId);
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
      __preparedStmtOfUpdateUniqueIdAndMd5.release(_stmt);
    }
  }

  @Override
  public List<DalneTiaTransfer> getByTransferType(final int transferType) {
    final String _sql = "SELECT * FROM cloud_belrafen_transfer WHERE transferType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, transferType);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
        final int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transferType");
        final int _cursorIndexOfTransferStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transferStatus");
        final int _cursorIndexOfFailReason = CursorUtil.getColumnIndexOrThrow(_cursor, "failReason");
        final int _cursorIndexOfTransferProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "transferProgress");
        final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
        final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
        final int _cursorIndexOfFailReasonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "failReasonStr");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfSpeedStr = CursorUtil.getColumnIndexOrThrow(_cursor, "speedStr");
        final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
        final List<DalneTiaTransfer> _result = new ArrayList<DalneTiaTransfer>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final DalneTiaTransfer _item;
          _item = new DalneTiaTransfer();
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          _item.setId(_tmpId);
          final String _tmpFid;
          if (_cursor.isNull(_cursorIndexOfFid)) {
            _tmpFid = null;
          } else {
            _tmpFid = _cursor.getString(_cursorIndexOfFid);
          }
          _item.setFid(_tmpFid);
          final String _tmpPageId;
          if (_cursor.isNull(_cursorIndexOfPageId)) {
            _tmpPageId = null;
          } else {
            _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
          }
          _item.setPageId(_tmpPageId);
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
          final Long _tmpSize;
          if (_cursor.isNull(_cursorIndexOfSize)) {
            _tmpSize = null;
          } else {
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
          }
          _item.setSize(_tmpSize);
          final Integer _tmpFileType;
          if (_cursor.isNull(_cursorIndexOfFileType)) {
            _tmpFileType = null;
          } else {
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
          }
          _item.setFileType(_tmpFileType);
          final Long _tmpCreateTime;
          if (_cursor.isNull(_cursorIndexOfCreateTime)) {
            _tmpCreateTime = null;
          } else {
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          }
          _item.setCreateTime(_tmpCreateTime);
          final Long _tmpUpdateTime;
          if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
            _tmpUpdateTime = null;
          } else {
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          }
          _item.setUpdateTime(_tmpUpdateTime);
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
          final Integer _tmpTransferType;
          if (_cursor.isNull(_cursorIndexOfTransferType)) {
            _tmpTransferType = null;
          } else {
            _tmpTransferType = _cursor.getInt(_cursorIndexOfTransferType);
          }
          _item.setTransferType(_tmpTransferType);
          final Integer _tmpTransferStatus;
          if (_cursor.isNull(_cursorIndexOfTransferStatus)) {
            _tmpTransferStatus = null;
          } else {
            _tmpTransferStatus = _cursor.getInt(_cursorIndexOfTransferStatus);
          }
          _item.setTransferStatus(_tmpTransferStatus);
          final Integer _tmpFailReason;
          if (_cursor.isNull(_cursorIndexOfFailReason)) {
            _tmpFailReason = null;
          } else {
            _tmpFailReason = _cursor.getInt(_cursorIndexOfFailReason);
          }
          _item.setFailReason(_tmpFailReason);
          final Double _tmpTransferProgress;
          if (_cursor.isNull(_cursorIndexOfTransferProgress)) {
            _tmpTransferProgress = null;
          } else {
            _tmpTransferProgress = _cursor.getDouble(_cursorIndexOfTransferProgress);
          }
          _item.setTransferProgress(_tmpTransferProgress);
          final String _tmpUniqueId;
          if (_cursor.isNull(_cursorIndexOfUniqueId)) {
            _tmpUniqueId = null;
          } else {
            _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
          }
          _item.setUniqueId(_tmpUniqueId);
          final String _tmpLocalPath;
          if (_cursor.isNull(_cursorIndexOfLocalPath)) {
            _tmpLocalPath = null;
          } else {
            _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
          }
          _item.setLocalPath(_tmpLocalPath);
          final String _tmpFailReasonStr;
          if (_cursor.isNull(_cursorIndexOfFailReasonStr)) {
            _tmpFailReasonStr = null;
          } else {
            _tmpFailReasonStr = _cursor.getString(_cursorIndexOfFailReasonStr);
          }
          _item.setFailReasonStr(_tmpFailReasonStr);
          final String _tmpUri;
          if (_cursor.isNull(_cursorIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
          }
          _item.setUri(_tmpUri);
          final String _tmpSpeedStr;
          if (_cursor.isNull(_cursorIndexOfSpeedStr)) {
            _tmpSpeedStr = null;
          } else {
            _tmpSpeedStr = _cursor.getString(_cursorIndexOfSpeedStr);
          }
          _item.setSpeedStr(_tmpSpeedStr);
          final int _tmpSource;
          _tmpSource = _cursor.getInt(_cursorIndexOfSource);
          _item.setSource(_tmpSource);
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
  public DalneTiaTransfer getById(final String taskId) {
    final String _sql = "SELECT * FROM cloud_belrafen_transfer WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
        final int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transferType");
        final int _cursorIndexOfTransferStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transferStatus");
        final int _cursorIndexOfFailReason = CursorUtil.getColumnIndexOrThrow(_cursor, "failReason");
        final int _cursorIndexOfTransferProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "transferProgress");
        final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
        final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
        final int _cursorIndexOfFailReasonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "failReasonStr");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfSpeedStr = CursorUtil.getColumnIndexOrThrow(_cursor, "speedStr");
        final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
        final DalneTiaTransfer _result;
        if (_cursor.moveToFirst()) {
          _result = new DalneTiaTransfer();
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          _result.setId(_tmpId);
          final String _tmpFid;
          if (_cursor.isNull(_cursorIndexOfFid)) {
            _tmpFid = null;
          } else {
            _tmpFid = _cursor.getString(_cursorIndexOfFid);
          }
          _result.setFid(_tmpFid);
          final String _tmpPageId;
          if (_cursor.isNull(_cursorIndexOfPageId)) {
            _tmpPageId = null;
          } else {
            _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
          }
          _result.setPageId(_tmpPageId);
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          _result.setTitle(_tmpTitle);
          final Long _tmpSize;
          if (_cursor.isNull(_cursorIndexOfSize)) {
            _tmpSize = null;
          } else {
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
          }
          _result.setSize(_tmpSize);
          final Integer _tmpFileType;
          if (_cursor.isNull(_cursorIndexOfFileType)) {
            _tmpFileType = null;
          } else {
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
          }
          _result.setFileType(_tmpFileType);
          final Long _tmpCreateTime;
          if (_cursor.isNull(_cursorIndexOfCreateTime)) {
            _tmpCreateTime = null;
          } else {
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          }
          _result.setCreateTime(_tmpCreateTime);
          final Long _tmpUpdateTime;
          if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
            _tmpUpdateTime = null;
          } else {
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          }
          _result.setUpdateTime(_tmpUpdateTime);
          final String _tmpMd5;
          if (_cursor.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
          }
          _result.setMd5(_tmpMd5);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _result.setFileId(_tmpFileId);
          final Integer _tmpTransferType;
          if (_cursor.isNull(_cursorIndexOfTransferType)) {
            _tmpTransferType = null;
          } else {
            _tmpTransferType = _cursor.getInt(_cursorIndexOfTransferType);
          }
          _result.setTransferType(_tmpTransferType);
          final Integer _tmpTransferStatus;
          if (_cursor.isNull(_cursorIndexOfTransferStatus)) {
            _tmpTransferStatus = null;
          } else {
            _tmpTransferStatus = _cursor.getInt(_cursorIndexOfTransferStatus);
          }
          _result.setTransferStatus(_tmpTransferStatus);
          final Integer _tmpFailReason;
          if (_cursor.isNull(_cursorIndexOfFailReason)) {
            _tmpFailReason = null;
          } else {
            _tmpFailReason = _cursor.getInt(_cursorIndexOfFailReason);
          }
          _result.setFailReason(_tmpFailReason);
          final Double _tmpTransferProgress;
          if (_cursor.isNull(_cursorIndexOfTransferProgress)) {
            _tmpTransferProgress = null;
          } else {
            _tmpTransferProgress = _cursor.getDouble(_cursorIndexOfTransferProgress);
          }
          _result.setTransferProgress(_tmpTransferProgress);
          final String _tmpUniqueId;
          if (_cursor.isNull(_cursorIndexOfUniqueId)) {
            _tmpUniqueId = null;
          } else {
            _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
          }
          _result.setUniqueId(_tmpUniqueId);
          final String _tmpLocalPath;
          if (_cursor.isNull(_cursorIndexOfLocalPath)) {
            _tmpLocalPath = null;
          } else {
            _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
          }
          _result.setLocalPath(_tmpLocalPath);
          final String _tmpFailReasonStr;
          if (_cursor.isNull(_cursorIndexOfFailReasonStr)) {
            _tmpFailReasonStr = null;
          } else {
            _tmpFailReasonStr = _cursor.getString(_cursorIndexOfFailReasonStr);
          }
          _result.setFailReasonStr(_tmpFailReasonStr);
          final String _tmpUri;
          if (_cursor.isNull(_cursorIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
          }
          _result.setUri(_tmpUri);
          final String _tmpSpeedStr;
          if (_cursor.isNull(_cursorIndexOfSpeedStr)) {
            _tmpSpeedStr = null;
          } else {
            _tmpSpeedStr = _cursor.getString(_cursorIndexOfSpeedStr);
          }
          _result.setSpeedStr(_tmpSpeedStr);
          final int _tmpSource;
          _tmpSource = _cursor.getInt(_cursorIndexOfSource);
          _result.setSource(_tmpSource);
        } else {
          _result = null;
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
  public List<DalneTiaTransfer> getByTypeAndStatus(final int transferType,
      final int transferStatus) {
    final String _sql = "SELECT * FROM cloud_belrafen_transfer WHERE transferType = ? AND transferStatus = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, transferType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, transferStatus);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
        final int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transferType");
        final int _cursorIndexOfTransferStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transferStatus");
        final int _cursorIndexOfFailReason = CursorUtil.getColumnIndexOrThrow(_cursor, "failReason");
        final int _cursorIndexOfTransferProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "transferProgress");
        final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
        final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
        final int _cursorIndexOfFailReasonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "failReasonStr");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfSpeedStr = CursorUtil.getColumnIndexOrThrow(_cursor, "speedStr");
        final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
        final List<DalneTiaTransfer> _result = new ArrayList<DalneTiaTransfer>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final DalneTiaTransfer _item;
          _item = new DalneTiaTransfer();
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          _item.setId(_tmpId);
          final String _tmpFid;
          if (_cursor.isNull(_cursorIndexOfFid)) {
            _tmpFid = null;
          } else {
            _tmpFid = _cursor.getString(_cursorIndexOfFid);
          }
          _item.setFid(_tmpFid);
          final String _tmpPageId;
          if (_cursor.isNull(_cursorIndexOfPageId)) {
            _tmpPageId = null;
          } else {
            _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
          }
          _item.setPageId(_tmpPageId);
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
          final Long _tmpSize;
          if (_cursor.isNull(_cursorIndexOfSize)) {
            _tmpSize = null;
          } else {
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
          }
          _item.setSize(_tmpSize);
          final Integer _tmpFileType;
          if (_cursor.isNull(_cursorIndexOfFileType)) {
            _tmpFileType = null;
          } else {
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
          }
          _item.setFileType(_tmpFileType);
          final Long _tmpCreateTime;
          if (_cursor.isNull(_cursorIndexOfCreateTime)) {
            _tmpCreateTime = null;
          } else {
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          }
          _item.setCreateTime(_tmpCreateTime);
          final Long _tmpUpdateTime;
          if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
            _tmpUpdateTime = null;
          } else {
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          }
          _item.setUpdateTime(_tmpUpdateTime);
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
          final Integer _tmpTransferType;
          if (_cursor.isNull(_cursorIndexOfTransferType)) {
            _tmpTransferType = null;
          } else {
            _tmpTransferType = _cursor.getInt(_cursorIndexOfTransferType);
          }
          _item.setTransferType(_tmpTransferType);
          final Integer _tmpTransferStatus;
          if (_cursor.isNull(_cursorIndexOfTransferStatus)) {
            _tmpTransferStatus = null;
          } else {
            _tmpTransferStatus = _cursor.getInt(_cursorIndexOfTransferStatus);
          }
          _item.setTransferStatus(_tmpTransferStatus);
          final Integer _tmpFailReason;
          if (_cursor.isNull(_cursorIndexOfFailReason)) {
            _tmpFailReason = null;
          } else {
            _tmpFailReason = _cursor.getInt(_cursorIndexOfFailReason);
          }
          _item.setFailReason(_tmpFailReason);
          final Double _tmpTransferProgress;
          if (_cursor.isNull(_cursorIndexOfTransferProgress)) {
            _tmpTransferProgress = null;
          } else {
            _tmpTransferProgress = _cursor.getDouble(_cursorIndexOfTransferProgress);
          }
          _item.setTransferProgress(_tmpTransferProgress);
          final String _tmpUniqueId;
          if (_cursor.isNull(_cursorIndexOfUniqueId)) {
            _tmpUniqueId = null;
          } else {
            _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
          }
          _item.setUniqueId(_tmpUniqueId);
          final String _tmpLocalPath;
          if (_cursor.isNull(_cursorIndexOfLocalPath)) {
            _tmpLocalPath = null;
          } else {
            _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
          }
          _item.setLocalPath(_tmpLocalPath);
          final String _tmpFailReasonStr;
          if (_cursor.isNull(_cursorIndexOfFailReasonStr)) {
            _tmpFailReasonStr = null;
          } else {
            _tmpFailReasonStr = _cursor.getString(_cursorIndexOfFailReasonStr);
          }
          _item.setFailReasonStr(_tmpFailReasonStr);
          final String _tmpUri;
          if (_cursor.isNull(_cursorIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
          }
          _item.setUri(_tmpUri);
          final String _tmpSpeedStr;
          if (_cursor.isNull(_cursorIndexOfSpeedStr)) {
            _tmpSpeedStr = null;
          } else {
            _tmpSpeedStr = _cursor.getString(_cursorIndexOfSpeedStr);
          }
          _item.setSpeedStr(_tmpSpeedStr);
          final int _tmpSource;
          _tmpSource = _cursor.getInt(_cursorIndexOfSource);
          _item.setSource(_tmpSource);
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
  public List<DalneTiaTransfer> getByTypeStatusReason(final int transferType,
      final int transferStatus, final int failReason) {
    final String _sql = "SELECT * FROM cloud_belrafen_transfer WHERE transferType = ? AND transferStatus = ? AND failReason = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, transferType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, transferStatus);
    _argIndex = 3;
    _statement.bindLong(_argIndex, failReason);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
        final int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transferType");
        final int _cursorIndexOfTransferStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transferStatus");
        final int _cursorIndexOfFailReason = CursorUtil.getColumnIndexOrThrow(_cursor, "failReason");
        final int _cursorIndexOfTransferProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "transferProgress");
        final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
        final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
        final int _cursorIndexOfFailReasonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "failReasonStr");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfSpeedStr = CursorUtil.getColumnIndexOrThrow(_cursor, "speedStr");
        final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
        final List<DalneTiaTransfer> _result = new ArrayList<DalneTiaTransfer>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final DalneTiaTransfer _item;
          _item = new DalneTiaTransfer();
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          _item.setId(_tmpId);
          final String _tmpFid;
          if (_cursor.isNull(_cursorIndexOfFid)) {
            _tmpFid = null;
          } else {
            _tmpFid = _cursor.getString(_cursorIndexOfFid);
          }
          _item.setFid(_tmpFid);
          final String _tmpPageId;
          if (_cursor.isNull(_cursorIndexOfPageId)) {
            _tmpPageId = null;
          } else {
            _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
          }
          _item.setPageId(_tmpPageId);
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
          final Long _tmpSize;
          if (_cursor.isNull(_cursorIndexOfSize)) {
            _tmpSize = null;
          } else {
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
          }
          _item.setSize(_tmpSize);
          final Integer _tmpFileType;
          if (_cursor.isNull(_cursorIndexOfFileType)) {
            _tmpFileType = null;
          } else {
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
          }
          _item.setFileType(_tmpFileType);
          final Long _tmpCreateTime;
          if (_cursor.isNull(_cursorIndexOfCreateTime)) {
            _tmpCreateTime = null;
          } else {
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          }
          _item.setCreateTime(_tmpCreateTime);
          final Long _tmpUpdateTime;
          if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
            _tmpUpdateTime = null;
          } else {
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          }
          _item.setUpdateTime(_tmpUpdateTime);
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
          final Integer _tmpTransferType;
          if (_cursor.isNull(_cursorIndexOfTransferType)) {
            _tmpTransferType = null;
          } else {
            _tmpTransferType = _cursor.getInt(_cursorIndexOfTransferType);
          }
          _item.setTransferType(_tmpTransferType);
          final Integer _tmpTransferStatus;
          if (_cursor.isNull(_cursorIndexOfTransferStatus)) {
            _tmpTransferStatus = null;
          } else {
            _tmpTransferStatus = _cursor.getInt(_cursorIndexOfTransferStatus);
          }
          _item.setTransferStatus(_tmpTransferStatus);
          final Integer _tmpFailReason;
          if (_cursor.isNull(_cursorIndexOfFailReason)) {
            _tmpFailReason = null;
          } else {
            _tmpFailReason = _cursor.getInt(_cursorIndexOfFailReason);
          }
          _item.setFailReason(_tmpFailReason);
          final Double _tmpTransferProgress;
          if (_cursor.isNull(_cursorIndexOfTransferProgress)) {
            _tmpTransferProgress = null;
          } else {
            _tmpTransferProgress = _cursor.getDouble(_cursorIndexOfTransferProgress);
          }
          _item.setTransferProgress(_tmpTransferProgress);
          final String _tmpUniqueId;
          if (_cursor.isNull(_cursorIndexOfUniqueId)) {
            _tmpUniqueId = null;
          } else {
            _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
          }
          _item.setUniqueId(_tmpUniqueId);
          final String _tmpLocalPath;
          if (_cursor.isNull(_cursorIndexOfLocalPath)) {
            _tmpLocalPath = null;
          } else {
            _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
          }
          _item.setLocalPath(_tmpLocalPath);
          final String _tmpFailReasonStr;
          if (_cursor.isNull(_cursorIndexOfFailReasonStr)) {
            _tmpFailReasonStr = null;
          } else {
            _tmpFailReasonStr = _cursor.getString(_cursorIndexOfFailReasonStr);
          }
          _item.setFailReasonStr(_tmpFailReasonStr);
          final String _tmpUri;
          if (_cursor.isNull(_cursorIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
          }
          _item.setUri(_tmpUri);
          final String _tmpSpeedStr;
          if (_cursor.isNull(_cursorIndexOfSpeedStr)) {
            _tmpSpeedStr = null;
          } else {
            _tmpSpeedStr = _cursor.getString(_cursorIndexOfSpeedStr);
          }
          _item.setSpeedStr(_tmpSpeedStr);
          final int _tmpSource;
          _tmpSource = _cursor.getInt(_cursorIndexOfSource);
          _item.setSource(_tmpSource);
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
  public int countBelowStatus(final int transferStatus) {
    final String _sql = "SELECT COUNT(transferStatus) FROM cloud_belrafen_transfer WHERE transferStatus < (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, transferStatus);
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

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
