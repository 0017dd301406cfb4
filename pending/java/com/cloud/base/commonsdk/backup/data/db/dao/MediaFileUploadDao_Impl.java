/*
 * Keeps one upload record per file in the media_upload table through Room and moves each record
 * through its upload states. Inserts, deletes and full-row rewrites go through entity adapters
 * that map all 29 bean fields to columns. Targeted status changes reuse shared prepared UPDATE or
 * DELETE statements, and reads build pooled RoomSQLiteQuery objects whose cursor rows are mapped
 * into MediaFileUploadBean, LocalMediaBean or ModuleStatistics. The fileStatus and syncStatus
 * columns tie the methods together: updateFileUploadSuccess sets fileId, updateGlobalId then sets
 * fileStatus 1, and the reset statements put rows back at fileStatus 0 and syncStatus -1 so the
 * should-upload queries select them again. Every method blocks, opens its own transaction and
 * marks it successful only after its work completes without an exception.
 */
package com.cloud.base.commonsdk.backup.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cloud.base.commonsdk.backup.data.bean.LocalMediaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileUploadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * All fields are final and set in the constructor, so the instance itself holds no changing data.
 * Consistency between calls comes only from the transaction each method opens on the shared
 * database.
 */
public final class MediaFileUploadDao_Impl implements MediaFileUploadDao {
  /**
   * Each public method begins and ends a transaction on this database. When a caller already has
   * one open, the Android transaction rules nest it inside the caller's, and ending it unmarked
   * would roll back the outer one too.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the INSERT OR IGNORE statement on first use; only insert calls it.
   */
  private final EntityInsertionAdapter<MediaFileUploadBean> __insertionAdapterOfMediaFileUploadBean;

  /**
   * Binds only _id, so every other field of a bean passed to delete is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<MediaFileUploadBean> __deletionAdapterOfMediaFileUploadBean;

  /**
   * Rewrites all 29 columns of the row whose _id matches the bean; only update calls it.
   */
  private final EntityDeletionOrUpdateAdapter<MediaFileUploadBean> __updateAdapterOfMediaFileUploadBean;

  /**
   * Each SharedSQLiteStatement field hands out one compiled statement through acquire while it is
   * free. If it is still held, acquire compiles a fresh one, so every method releases it in its
   * finally block to keep reuse working.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileApplySpace;

  /**
   * Backs updateFileUploadSuccess, which matches rows by MD5 and path.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileUploadSuccess;

  /**
   * Backs updateFileFail, which matches rows by path only.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileFail;

  /**
   * Backs updateGlobalId, which needs both _id and fileId to match.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateGlobalId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMetaDataFail;

  /**
   * This field and the next two share the same base reset. They differ only in which rows they
   * match and, for the third, in how many columns are cleared.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllFailedFileDefault;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileDefault;

  private final SharedSQLiteStatement __preparedStmtOfResetFileInfoAndStatusDefault;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAllUnMetadataDefault;

  /**
   * Backs setPackageIdAndResetFileIdAndGlobalId, which is scoped to one subModule; the next field
   * backs resetAllStatus, which covers the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetPackageIdAndResetFileIdAndGlobalId;

  private final SharedSQLiteStatement __preparedStmtOfResetAllStatus;

  private final SharedSQLiteStatement __preparedStmtOfDelSubmodule;

  /**
   * Only builds helper objects. No SQL is compiled or run here, because each helper calls
   * createQuery the first time it is acquired.
   */
  public MediaFileUploadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMediaFileUploadBean = new EntityInsertionAdapter<MediaFileUploadBean>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 29 placeholders must keep the same order as the bind indexes
        // below. nullif(?, 0) turns an _id of 0 into NULL, so a new bean is stored without a fixed
        // key, and SQLite assigns one when _id is an integer primary key. OR IGNORE makes a row
        // that hits a constraint conflict be skipped instead of throwing.
        return "INSERT OR IGNORE INTO `media_upload` (`_id`,`uploadTable`,`moduleName`,`subModule`,`filePath`,`sourceFilePath`,`recoveryState`,`itemCount`,`uri`,`fileMD5`,`fileId`,`fileSize`,`fileMediaType`,`isThumb`,`globalId`,`itemId`,`localMediaId`,`metaData`,`mediaType`,`fileStatus`,`syncStatus`,`extraInfo`,`failTime`,`failCount`,`packageId`,`modifyTime`,`spaceId`,`errorCode`,`checkPayload`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds by position. bindString throws on null, so each nullable String getter goes to
      // bindNull when it returns null, and numeric getters go straight to bindLong, with int
      // values widened. Example: a bean with moduleName null and fileSize 2048 binds NULL at index
      // 3 and 2048 at index 12.
      @Override
      public void bind(SupportSQLiteStatement stmt, MediaFileUploadBean value) {
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getUploadTable());
        if (value.getModuleName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getModuleName());
        }
        if (value.getSubModule() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubModule());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        if (value.getSourceFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSourceFilePath());
        }
        stmt.bindLong(7, value.getRecoveryState());
        stmt.bindLong(8, value.getItemCount());
        if (value.getUri() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUri());
        }
        if (value.getFileMD5() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFileMD5());
        }
        if (value.getFileId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFileId());
        }
        stmt.bindLong(12, value.getFileSize());
        stmt.bindLong(13, value.getFileMediaType());
        // SQLite has no boolean storage, so true is stored as 1 and false as 0. The readers map it
        // back with != 0, so any nonzero stored value reads as true.
        final int _tmp = value.isThumb() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        if (value.getGlobalId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getGlobalId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getItemId());
        }
        stmt.bindLong(17, value.getLocalMediaId());
        if (value.getMetaData() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMetaData());
        }
        if (value.getMediaType() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMediaType());
        }
        stmt.bindLong(20, value.getFileStatus());
        stmt.bindLong(21, value.getSyncStatus());
        if (value.getExtraInfo() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getExtraInfo());
        }
        stmt.bindLong(23, value.getFailTime());
        stmt.bindLong(24, value.getFailCount());
        if (value.getPackageId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPackageId());
        }
        stmt.bindLong(26, value.getModifyTime());
        if (value.getSpaceId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getSpaceId());
        }
        stmt.bindLong(28, value.getErrorCode());
        if (value.getCheckPayload() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getCheckPayload());
        }
      }
    };
    this.__deletionAdapterOfMediaFileUploadBean = new EntityDeletionOrUpdateAdapter<MediaFileUploadBean>(__db) {
      @Override
      public String createQuery() {
        // Matches on _id alone. A bean that was never inserted, or was already deleted, removes
        // nothing and adds 0 to the count that delete returns.
        return "DELETE FROM `media_upload` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaFileUploadBean value) {
        stmt.bindLong(1, value.get_id());
      }
    };
    this.__updateAdapterOfMediaFileUploadBean = new EntityDeletionOrUpdateAdapter<MediaFileUploadBean>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict throws. update then skips setTransactionSuccessful,
        // so the whole batch rolls back. The SET list writes _id back to itself, so the key never
        // changes through this path.
        return "UPDATE OR ABORT `media_upload` SET `_id` = ?,`uploadTable` = ?,`moduleName` = ?,`subModule` = ?,`filePath` = ?,`sourceFilePath` = ?,`recoveryState` = ?,`itemCount` = ?,`uri` = ?,`fileMD5` = ?,`fileId` = ?,`fileSize` = ?,`fileMediaType` = ?,`isThumb` = ?,`globalId` = ?,`itemId` = ?,`localMediaId` = ?,`metaData` = ?,`mediaType` = ?,`fileStatus` = ?,`syncStatus` = ?,`extraInfo` = ?,`failTime` = ?,`failCount` = ?,`packageId` = ?,`modifyTime` = ?,`spaceId` = ?,`errorCode` = ?,`checkPayload` = ? WHERE `_id` = ?";
      }

      // Binds the same 29 values in the same order as the insert binding, then one more for the
      // WHERE clause. Any column added to the table must be added to both bind methods and to
      // every row mapper below.
      @Override
      public void bind(SupportSQLiteStatement stmt, MediaFileUploadBean value) {
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getUploadTable());
        if (value.getModuleName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getModuleName());
        }
        if (value.getSubModule() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubModule());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        if (value.getSourceFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSourceFilePath());
        }
        stmt.bindLong(7, value.getRecoveryState());
        stmt.bindLong(8, value.getItemCount());
        if (value.getUri() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUri());
        }
        if (value.getFileMD5() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFileMD5());
        }
        if (value.getFileId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFileId());
        }
        stmt.bindLong(12, value.getFileSize());
        stmt.bindLong(13, value.getFileMediaType());
        final int _tmp = value.isThumb() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        if (value.getGlobalId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getGlobalId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getItemId());
        }
        stmt.bindLong(17, value.getLocalMediaId());
        if (value.getMetaData() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMetaData());
        }
        if (value.getMediaType() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMediaType());
        }
        stmt.bindLong(20, value.getFileStatus());
        stmt.bindLong(21, value.getSyncStatus());
        if (value.getExtraInfo() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getExtraInfo());
        }
        stmt.bindLong(23, value.getFailTime());
        stmt.bindLong(24, value.getFailCount());
        if (value.getPackageId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPackageId());
        }
        stmt.bindLong(26, value.getModifyTime());
        if (value.getSpaceId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getSpaceId());
        }
        stmt.bindLong(28, value.getErrorCode());
        if (value.getCheckPayload() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getCheckPayload());
        }
        // Index 30 fills the WHERE _id placeholder with the bean's own _id. A bean whose _id has
        // no row therefore changes nothing and contributes 0.
        stmt.bindLong(30, value.get_id());
      }
    };
    this.__preparedStmtOfUpdateFileApplySpace = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Stores the space assigned to a file and clears errorCode on every row with that MD5 and
        // path. subModule is not in the WHERE clause, so matching rows in every subModule change.
        // Rows in this state, still at fileStatus 0, are what the two space queries below return.
        final String _query = "UPDATE media_upload SET spaceId = ? , errorCode=0 WHERE fileMD5 = ? AND filePath = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileUploadSuccess = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes the server fileId and checkPayload after a content upload, along with the
        // caller's syncStatus and fileSize, and clears errorCode. The row then has a fileId but
        // fileStatus is still 0, which is the state queryMetaShouldUpload selects.
        final String _query = "UPDATE media_upload SET fileId = ?, checkPayload = ?, syncStatus = ?, fileSize = ?, errorCode=0 WHERE fileMD5 = ? AND filePath = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileFail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on filePath only, so rows with that path in any subModule get the failure.
        // failCount is left unchanged. A syncStatus above 2 makes the row count in getFailCount
        // and drop out of queryShouldUpload.
        final String _query = "UPDATE media_upload SET failTime = ?, syncStatus = ?, errorCode = ? WHERE filePath = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGlobalId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Final step for a row: stores globalId and sets fileStatus 1. That removes the row from
        // queryShouldUpload, queryMetaShouldUpload and the space queries, and together with
        // syncStatus 2 makes it count in getSuccessCount and getHasUploadSize. Because fileId must
        // also match, a row whose fileId was reset to NULL or replaced since is left untouched.
        final String _query = "UPDATE media_upload SET globalId = ?, fileStatus = 1 WHERE _id = ? AND fileId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMetaDataFail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Targets one row by _id and leaves failTime as it is, unlike updateFileFail, which
        // matches by path and stamps a time.
        final String _query = "UPDATE media_upload SET syncStatus=?, errorCode=? WHERE _id = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllFailedFileDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Resets every row of one subModule whose syncStatus is above 2, the same rows
        // getFailCount counts. They lose fileId, spaceId and checkPayload and return to fileStatus
        // 0 and syncStatus -1. Example: rows at syncStatus 1, 3 and 5 mean only the last two
        // change. -1 passes the <= 2 test in queryShouldUpload, so those rows are picked up again.
        final String _query = "UPDATE media_upload SET fileId = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL WHERE subModule = ? AND syncStatus > 2";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same reset as the failed-file statement above, applied to one row. Both subModule and
        // _id must match, so a wrong subModule updates nothing.
        final String _query = "UPDATE media_upload SET fileId = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL WHERE subModule = ? AND _id =?";
        return _query;
      }
    };
    this.__preparedStmtOfResetFileInfoAndStatusDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Goes further than the single-row reset by also zeroing fileSize and modifyTime and
        // clearing the MD5. SQLite column names ignore case, so fileMd5 refers to the fileMD5
        // column. With the MD5 cleared, the row leaves queryExistIdsByModule and no longer matches
        // the MD5-based updates.
        final String _query = "UPDATE media_upload SET fileId = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL, fileSize = 0, modifyTime = 0, fileMd5 = NULL WHERE subModule = ? AND _id =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllUnMetadataDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only touches rows still at fileStatus 0 that already hold a checkPayload or a spaceId.
        // It clears fileId, spaceId and checkPayload and sets syncStatus to -1, leaving fileStatus
        // as it is. NOT NULL written after a column is SQLite's form of IS NOT NULL. A row with
        // both columns already NULL is skipped, so the returned count covers only rows that
        // carried such values.
        final String _query = "UPDATE media_upload SET fileId = NULL, syncStatus = -1, spaceId = NULL, checkPayload = NULL WHERE subModule =? AND fileStatus = 0 AND (checkPayload NOT NULL or spaceId NOT NULL)";
        return _query;
      }
    };
    this.__preparedStmtOfSetPackageIdAndResetFileIdAndGlobalId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets a new packageId on every row of a subModule and clears fileId, globalId and all
        // failure data. Every row of that subModule returns to fileStatus 0 and syncStatus -1,
        // even rows that had succeeded. spaceId and checkPayload are not cleared here.
        // MEDIA_UPLOAD and media_upload name the same table, because SQLite table names ignore
        // case.
        final String _query = "UPDATE MEDIA_UPLOAD SET packageId = ?, fileId = NULL, globalId = NULL, fileStatus = 0, syncStatus = -1, failTime = 0, failCount= 0, errorCode = 0 WHERE subModule = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetAllStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it rewrites every row of every subModule. Unlike the
        // per-subModule resets, it keeps spaceId, fileSize, modifyTime and fileMD5.
        final String _query = "UPDATE MEDIA_UPLOAD SET packageId = NULL, fileId = NULL, globalId = NULL, fileStatus = 0, syncStatus = -1, failTime = 0, failCount= 0, errorCode = 0, checkPayload = NULL";
        return _query;
      }
    };
    this.__preparedStmtOfDelSubmodule = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of one subModule. A NULL argument matches nothing, because = NULL is
        // never true in SQL.
        final String _query = "DELETE FROM MEDIA_UPLOAD WHERE subModule =?";
        return _query;
      }
    };
  }

  /**
   * Inserts all beans in one transaction and returns one row id per bean, in argument order. Under
   * INSERT OR IGNORE a skipped bean gets -1 instead of an id. If any bind or insert throws, the
   * transaction ends unmarked and none of the beans are kept. An empty call returns an empty
   * array.
   */
  @Override
  public Long[] insert(final MediaFileUploadBean... meta) {
    // Room throws IllegalStateException here instead of running this blocking call from within a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      Long[] _result = __insertionAdapterOfMediaFileUploadBean.insertAndReturnIdsArrayBox(meta);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows actually removed, summed over all beans. Beans whose _id matches no
   * row add 0, and an empty call returns 0.
   */
  @Override
  public int delete(final MediaFileUploadBean... meta) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __deletionAdapterOfMediaFileUploadBean.handleMultiple(meta);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites each bean's full row and returns how many rows changed; an empty list returns 0. All
   * 29 columns are written, so any field the caller left at its default on the bean overwrites the
   * stored value.
   */
  @Override
  public int update(final List<MediaFileUploadBean> meta) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfMediaFileUploadBean.handleMultiple(meta);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Parameter order differs from placeholder order: spaceId goes to index 1, fileMD5 to 2 and
   * filePath to 3, matching the SQL. Returns the number of rows changed. That is 0 when no row has
   * this MD5 and path, or when either of them is null.
   */
  @Override
  public int updateFileApplySpace(final String filePath, final String fileMD5, final String spaceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileApplySpace.acquire();
    int _argIndex = 1;
    if (spaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, spaceId);
    }
    _argIndex = 2;
    if (fileMD5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileMD5);
    }
    _argIndex = 3;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    // Binding happens before the transaction opens. The finally block both ends the transaction
    // and releases the shared statement, so an exception from executeUpdateDelete still frees the
    // statement for the next call. Every other write method follows the same order.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileApplySpace.release(_stmt);
    }
  }

  /**
   * fileId, checkPayload, syncStatus and fileSize fill the SET part, and fileMD5 and filePath fill
   * the WHERE part. A null fileId or checkPayload is stored as NULL, while a null fileMD5 or
   * filePath makes the update match nothing and return 0.
   */
  @Override
  public int updateFileUploadSuccess(final String filePath, final String fileMD5,
      final String fileId, final String checkPayload, final int syncStatus, final long fileSize) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileUploadSuccess.acquire();
    int _argIndex = 1;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    _argIndex = 2;
    if (checkPayload == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, checkPayload);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, syncStatus);
    _argIndex = 4;
    // fileSize is bound as a long, so sizes beyond the int range are stored intact.
    _stmt.bindLong(_argIndex, fileSize);
    _argIndex = 5;
    if (fileMD5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileMD5);
    }
    _argIndex = 6;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileUploadSuccess.release(_stmt);
    }
  }

  /**
   * Binds the three numbers first and the path last, the order the placeholders appear in the SQL.
   * A null filePath matches no row, so the call returns 0.
   */
  @Override
  public int updateFileFail(final String filePath, final long failTime, final int syncStatus,
      final int errorCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileFail.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, failTime);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, syncStatus);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 4;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileFail.release(_stmt);
    }
  }

  /**
   * Returns the count of rows matching both _id and fileId. A 0 tells the caller the row's fileId
   * changed or was cleared since the upload that produced this globalId. A null fileId also gives
   * 0, because = NULL never matches.
   */
  @Override
  public int updateGlobalId(final int id, final String fileId, final String globalId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGlobalId.acquire();
    int _argIndex = 1;
    if (globalId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, globalId);
    }
    _argIndex = 2;
    // id is an int here but the column is compared as a number, so it matches the long bound by
    // the insert for the same key.
    _stmt.bindLong(_argIndex, id);
    _argIndex = 3;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGlobalId.release(_stmt);
    }
  }

  /**
   * All three arguments are plain numbers, so nothing is bound as NULL. The update affects at most
   * the rows whose _id equals id.
   */
  @Override
  public int updateMetaDataFail(final int id, final int syncStatus, final int errorCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMetaDataFail.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMetaDataFail.release(_stmt);
    }
  }

  /**
   * Returns how many failed rows of the subModule were reset. Calling it twice in a row returns 0
   * the second time, because reset rows have syncStatus -1.
   */
  @Override
  public int updateAllFailedFileDefault(final String subModule) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllFailedFileDefault.acquire();
    int _argIndex = 1;
    if (subModule == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModule);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllFailedFileDefault.release(_stmt);
    }
  }

  /**
   * Returns 1 if the row exists in that subModule, otherwise 0.
   */
  @Override
  public int updateFileDefault(final String subModule, final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileDefault.acquire();
    int _argIndex = 1;
    if (subModule == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModule);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileDefault.release(_stmt);
    }
  }

  /**
   * Use this instead of updateFileDefault when the local file's size, time and MD5 must be
   * computed again, since those columns are cleared too.
   */
  @Override
  public int resetFileInfoAndStatusDefault(final String subModule, final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetFileInfoAndStatusDefault.acquire();
    int _argIndex = 1;
    if (subModule == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModule);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetFileInfoAndStatusDefault.release(_stmt);
    }
  }

  /**
   * A null subModule resets nothing. Repeating the call returns 0, because the cleared columns no
   * longer satisfy the NOT NULL test.
   */
  @Override
  public int updateAllUnMetadataDefault(final String subModule) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllUnMetadataDefault.acquire();
    int _argIndex = 1;
    if (subModule == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModule);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllUnMetadataDefault.release(_stmt);
    }
  }

  /**
   * packageId fills index 1 and module fills the subModule placeholder at index 2. A null
   * packageId is stored as NULL, while a null module matches no row and returns 0.
   */
  @Override
  public int setPackageIdAndResetFileIdAndGlobalId(final String packageId, final String module) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetPackageIdAndResetFileIdAndGlobalId.acquire();
    int _argIndex = 1;
    if (packageId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, packageId);
    }
    _argIndex = 2;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetPackageIdAndResetFileIdAndGlobalId.release(_stmt);
    }
  }

  /**
   * Returns nothing; the row count from executeUpdateDelete is dropped. Every row in the table is
   * rewritten inside one transaction, so the cost grows with the table size.
   */
  @Override
  public void resetAllStatus() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetAllStatus.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetAllStatus.release(_stmt);
    }
  }

  /**
   * Returns nothing. The number of deleted rows is not reported, so a caller cannot tell an
   * unknown subModule from a successful delete.
   */
  @Override
  public void delSubmodule(final String subModule) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelSubmodule.acquire();
    int _argIndex = 1;
    if (subModule == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModule);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelSubmodule.release(_stmt);
    }
  }

  /**
   * Pages through one subModule's rows that still wait for content upload: fileStatus 0 and
   * syncStatus at most 2, which includes the -1 set by every reset. size binds to LIMIT and id
   * binds to OFFSET, so id counts rows to skip. Example: size 50 and id 100 return the 101st to
   * 150th matching rows in _id order. A negative size means no limit in SQLite.
   */
  @Override
  public List<MediaFileUploadBean> queryShouldUpload(final int size, final long id,
      final String module) {
    final String _sql = "SELECT * FROM media_upload WHERE subModule = (?) AND fileStatus = 0 AND syncStatus <= 2 ORDER BY _id ASC, fileSize ASC  LIMIT (?) OFFSET (?) ";
    // The 3 is the number of placeholders. acquire takes a pooled query object that holds at least
    // that many arguments, and release in the inner finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, size);
    _argIndex = 3;
    _statement.bindLong(_argIndex, id);
    // The read also runs in a transaction, so the row count used to size the list and the rows
    // themselves come from the same state of the table. It is still marked successful afterwards,
    // so a caller's enclosing transaction is not rolled back by this nested read.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Asks for no cursor copy and passes no cancellation signal, so the query cannot be
      // cancelled through this call.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
        // throws IllegalArgumentException when a column is missing, so a schema change shows up
        // here instead of as silent default values.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfUploadTable = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTable");
        final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleName");
        final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "subModule");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
        final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
        final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
        final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCount");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMD5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
        final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMediaType");
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "metaData");
        final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
        final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
        final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
        final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
        final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
        final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        // getCount sizes the list up front. An empty result gives an empty list, never null.
        final List<MediaFileUploadBean> _result = new ArrayList<MediaFileUploadBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final MediaFileUploadBean _item;
          final int _tmp;
          _item = new MediaFileUploadBean();
          // _id is read with getInt but written with bindLong, so keys are handled as int values
          // when read back.
          _item.set_id(_cursor.getInt(_cursorIndexOfId));
          _item.setUploadTable(_cursor.getInt(_cursorIndexOfUploadTable));
          _item.setModuleName(_cursor.getString(_cursorIndexOfModuleName));
          _item.setSubModule(_cursor.getString(_cursorIndexOfSubModule));
          _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
          _item.setSourceFilePath(_cursor.getString(_cursorIndexOfSourceFilePath));
          _item.setRecoveryState(_cursor.getInt(_cursorIndexOfRecoveryState));
          _item.setItemCount(_cursor.getInt(_cursorIndexOfItemCount));
          _item.setUri(_cursor.getString(_cursorIndexOfUri));
          _item.setFileMD5(_cursor.getString(_cursorIndexOfFileMD5));
          _item.setFileId(_cursor.getString(_cursorIndexOfFileId));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setFileMediaType(_cursor.getInt(_cursorIndexOfFileMediaType));
          // Reverses the 1/0 storage used when writing isThumb; any nonzero value becomes true.
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _item.setThumb(_tmp != 0);
          _item.setGlobalId(_cursor.getString(_cursorIndexOfGlobalId));
          _item.setItemId(_cursor.getString(_cursorIndexOfItemId));
          _item.setLocalMediaId(_cursor.getLong(_cursorIndexOfLocalMediaId));
          _item.setMetaData(_cursor.getString(_cursorIndexOfMetaData));
          _item.setMediaType(_cursor.getString(_cursorIndexOfMediaType));
          _item.setFileStatus(_cursor.getInt(_cursorIndexOfFileStatus));
          _item.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
          _item.setExtraInfo(_cursor.getString(_cursorIndexOfExtraInfo));
          _item.setFailTime(_cursor.getLong(_cursorIndexOfFailTime));
          _item.setFailCount(_cursor.getInt(_cursorIndexOfFailCount));
          _item.setPackageId(_cursor.getString(_cursorIndexOfPackageId));
          _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
          _item.setSpaceId(_cursor.getString(_cursorIndexOfSpaceId));
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
          _item.setCheckPayload(_cursor.getString(_cursorIndexOfCheckPayload));
          _result.add(_item);
        }
        // Marked successful only after every row is mapped. An exception while mapping ends the
        // transaction unmarked, and the inner finally still closes the cursor and releases the
        // query object.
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

  /**
   * Selects rows of one subModule that have a fileId but are still at fileStatus 0. That is the
   * state updateFileUploadSuccess leaves before updateGlobalId sets fileStatus 1. There is no
   * ORDER BY or LIMIT, so the whole set comes back in whatever order SQLite yields.
   */
  @Override
  public List<MediaFileUploadBean> queryMetaShouldUpload(final String module) {
    final String _sql = "SELECT * FROM media_upload WHERE fileId IS NOT NULL AND fileStatus = 0 AND subModule = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfUploadTable = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTable");
        final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleName");
        final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "subModule");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
        final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
        final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
        final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCount");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMD5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
        final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMediaType");
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "metaData");
        final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
        final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
        final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
        final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
        final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
        final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        // An empty match yields an empty list. A null module also yields an empty list, because
        // subModule = NULL is never true.
        final List<MediaFileUploadBean> _result = new ArrayList<MediaFileUploadBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final MediaFileUploadBean _item;
          final int _tmp;
          _item = new MediaFileUploadBean();
          _item.set_id(_cursor.getInt(_cursorIndexOfId));
          _item.setUploadTable(_cursor.getInt(_cursorIndexOfUploadTable));
          _item.setModuleName(_cursor.getString(_cursorIndexOfModuleName));
          _item.setSubModule(_cursor.getString(_cursorIndexOfSubModule));
          _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
          _item.setSourceFilePath(_cursor.getString(_cursorIndexOfSourceFilePath));
          _item.setRecoveryState(_cursor.getInt(_cursorIndexOfRecoveryState));
          _item.setItemCount(_cursor.getInt(_cursorIndexOfItemCount));
          _item.setUri(_cursor.getString(_cursorIndexOfUri));
          _item.setFileMD5(_cursor.getString(_cursorIndexOfFileMD5));
          _item.setFileId(_cursor.getString(_cursorIndexOfFileId));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setFileMediaType(_cursor.getInt(_cursorIndexOfFileMediaType));
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _item.setThumb(_tmp != 0);
          _item.setGlobalId(_cursor.getString(_cursorIndexOfGlobalId));
          _item.setItemId(_cursor.getString(_cursorIndexOfItemId));
          _item.setLocalMediaId(_cursor.getLong(_cursorIndexOfLocalMediaId));
          _item.setMetaData(_cursor.getString(_cursorIndexOfMetaData));
          _item.setMediaType(_cursor.getString(_cursorIndexOfMediaType));
          _item.setFileStatus(_cursor.getInt(_cursorIndexOfFileStatus));
          _item.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
          _item.setExtraInfo(_cursor.getString(_cursorIndexOfExtraInfo));
          _item.setFailTime(_cursor.getLong(_cursorIndexOfFailTime));
          _item.setFailCount(_cursor.getInt(_cursorIndexOfFailCount));
          _item.setPackageId(_cursor.getString(_cursorIndexOfPackageId));
          _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
          _item.setSpaceId(_cursor.getString(_cursorIndexOfSpaceId));
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
          _item.setCheckPayload(_cursor.getString(_cursorIndexOfCheckPayload));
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

  /**
   * count(*) without GROUP BY always yields exactly one row, so the else branch below only covers
   * an empty cursor. A null or unknown subModule gives 0.
   */
  @Override
  public int getFailCount(final String subModule) {
    // Uses the same failure threshold as updateAllFailedFileDefault: syncStatus 3 or higher
    // counts, 2 and below do not.
    final String _sql = "SELECT count(*) FROM MEDIA_UPLOAD WHERE subModule = (?) and syncStatus > 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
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

  /**
   * Counts rows with syncStatus exactly 2 and fileStatus 1. A row at syncStatus 2 that is still at
   * fileStatus 0 counts neither as a success here nor as a failure in getFailCount.
   */
  @Override
  public int getSuccessCount(final String subModule) {
    final String _sql = "SELECT count(*) FROM MEDIA_UPLOAD WHERE subModule = (?) and syncStatus =2 and fileStatus=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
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

  /**
   * Counts every row of the subModule whatever its status, so success plus failure counts can be
   * lower than this total while rows are pending.
   */
  @Override
  public int getTotalCount(final String subModule) {
    final String _sql = "SELECT count(*) FROM MEDIA_UPLOAD WHERE subModule = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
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

  /**
   * Sums fileSize over the same rows getSuccessCount counts. SQL sum returns NULL rather than 0
   * when no row matches, while the single result row is still present.
   */
  @Override
  public long getHasUploadSize(final String subModule) {
    final String _sql = "SELECT sum(fileSize) FROM MEDIA_UPLOAD WHERE syncStatus = 2 AND fileStatus = 1 AND subModule = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final long _result;
        if(_cursor.moveToFirst()) {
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

  /**
   * Includes every row of the subModule regardless of status. Example: rows of 100, 200 and 700
   * bytes with only the 700-byte one uploaded give 700 from getHasUploadSize and 1000 from this
   * method.
   */
  @Override
  public long getTotalSize(final String subModule) {
    final String _sql = "SELECT sum(fileSize) FROM MEDIA_UPLOAD WHERE subModule = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final long _result;
        if(_cursor.moveToFirst()) {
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

  /**
   * Returns the subModule's row count and byte total from one query instead of calling
   * getTotalCount and getTotalSize separately. Aggregates without GROUP BY produce one row even
   * when nothing matches, so the null branch is reached only for an empty cursor. With no matches,
   * totalCount is 0 and the module and totalSize columns come from SQL NULLs.
   */
  @Override
  public ModuleStatistics getModuleInfoBySubModule(final String subModule) {
    final String _sql = "SELECT subModule as module,sum(fileSize) as totalSize,count(*) as totalCount FROM MEDIA_UPLOAD where subModule = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Looked up by the aliases in the SELECT, not by table column names, so the aliases must
        // stay module, totalSize and totalCount.
        final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
        final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
        final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
        final ModuleStatistics _result;
        if(_cursor.moveToFirst()) {
          _result = new ModuleStatistics();
          _result.setModule(_cursor.getString(_cursorIndexOfModule));
          _result.setTotalSize(_cursor.getLong(_cursorIndexOfTotalSize));
          _result.setTotalCount(_cursor.getLong(_cursorIndexOfTotalCount));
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

  /**
   * Returns rows of one subModule that have a spaceId from updateFileApplySpace but have not
   * reached fileStatus 1. Unlike queryShouldUpload it ignores syncStatus, so failed rows that hold
   * a spaceId are included.
   */
  @Override
  public List<MediaFileUploadBean> getShouldUploadBySpace(final String subModule) {
    final String _sql = "SELECT * FROM media_upload WHERE fileStatus = 0 AND spaceId not null AND subModule = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfUploadTable = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTable");
        final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleName");
        final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "subModule");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
        final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
        final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
        final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCount");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMD5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
        final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMediaType");
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "metaData");
        final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
        final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
        final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
        final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
        final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
        final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        // Uses the same row mapping as the other full-row queries; a null subModule gives an empty
        // list.
        final List<MediaFileUploadBean> _result = new ArrayList<MediaFileUploadBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final MediaFileUploadBean _item;
          final int _tmp;
          _item = new MediaFileUploadBean();
          _item.set_id(_cursor.getInt(_cursorIndexOfId));
          _item.setUploadTable(_cursor.getInt(_cursorIndexOfUploadTable));
          _item.setModuleName(_cursor.getString(_cursorIndexOfModuleName));
          _item.setSubModule(_cursor.getString(_cursorIndexOfSubModule));
          _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
          _item.setSourceFilePath(_cursor.getString(_cursorIndexOfSourceFilePath));
          _item.setRecoveryState(_cursor.getInt(_cursorIndexOfRecoveryState));
          _item.setItemCount(_cursor.getInt(_cursorIndexOfItemCount));
          _item.setUri(_cursor.getString(_cursorIndexOfUri));
          _item.setFileMD5(_cursor.getString(_cursorIndexOfFileMD5));
          _item.setFileId(_cursor.getString(_cursorIndexOfFileId));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setFileMediaType(_cursor.getInt(_cursorIndexOfFileMediaType));
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _item.setThumb(_tmp != 0);
          _item.setGlobalId(_cursor.getString(_cursorIndexOfGlobalId));
          _item.setItemId(_cursor.getString(_cursorIndexOfItemId));
          _item.setLocalMediaId(_cursor.getLong(_cursorIndexOfLocalMediaId));
          _item.setMetaData(_cursor.getString(_cursorIndexOfMetaData));
          _item.setMediaType(_cursor.getString(_cursorIndexOfMediaType));
          _item.setFileStatus(_cursor.getInt(_cursorIndexOfFileStatus));
          _item.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
          _item.setExtraInfo(_cursor.getString(_cursorIndexOfExtraInfo));
          _item.setFailTime(_cursor.getLong(_cursorIndexOfFailTime));
          _item.setFailCount(_cursor.getInt(_cursorIndexOfFailCount));
          _item.setPackageId(_cursor.getString(_cursorIndexOfPackageId));
          _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
          _item.setSpaceId(_cursor.getString(_cursorIndexOfSpaceId));
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
          _item.setCheckPayload(_cursor.getString(_cursorIndexOfCheckPayload));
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

  /**
   * Same filter as getShouldUploadBySpace but across every subModule, and each spaceId appears
   * once. Example: five pending rows sharing two spaces yield a list of two. The query has no
   * placeholders, hence acquire with 0.
   */
  @Override
  public List<String> getAllModuleSpaceIdListShouldUploadBySpace() {
    final String _sql = "SELECT DISTINCT spaceId FROM media_upload WHERE fileStatus = 0 AND spaceId not null ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final List<String> _result = new ArrayList<String>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final String _item;
          // Column 0 is the only selected column. The NOT NULL filter keeps null entries out of
          // the list.
          _item = _cursor.getString(0);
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

  /**
   * Returns a lightweight projection instead of full rows: localMediaId as mediaId, plus path,
   * modifyTime and MD5, ordered by localMediaId ascending. Rows without an MD5 are left out,
   * including rows cleared by resetFileInfoAndStatusDefault.
   */
  @Override
  public List<LocalMediaBean> queryExistIdsByModule(final String subModule) {
    final String _sql = "SELECT localMediaId as mediaId,filePath, modifyTime, fileMD5 FROM media_upload WHERE subModule = (?) AND fileMD5 NOT NULL ORDER BY localMediaId ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // mediaId is the alias given to localMediaId in the SELECT, so renaming either side breaks
        // this lookup.
        final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
        final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
        final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMD5");
        final List<LocalMediaBean> _result = new ArrayList<LocalMediaBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final LocalMediaBean _item;
          _item = new LocalMediaBean();
          // Only these four LocalMediaBean fields are set; any other field keeps whatever the
          // bean's constructor leaves in it.
          _item.setMediaId(_cursor.getLong(_cursorIndexOfMediaId));
          _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
          _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
          _item.setFileMD5(_cursor.getString(_cursorIndexOfFileMD5));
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
}
