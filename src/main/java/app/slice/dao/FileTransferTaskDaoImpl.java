/*
 * Maps FileTransferTaskEntity rows in the filetransfertaskentity table to and from Java objects
 * through the Room runtime. One insertion adapter writes whole entities, shared statements built
 * once in the constructor perform column updates and deletes, and the query methods rebuild
 * entities from cursors. Most updates, deletes and keyed selects find rows by module, scene_type,
 * file_path and md5, plus some of file_id, priority and transfer_type, followed by a null-aware
 * ssoid/group_id match that binds the caller's ssoId and groupId twice. Every write method first
 * asserts it is not inside a suspending transaction and then runs in its own database transaction;
 * update and delete methods hand their shared statement back in a finally block. List queries map
 * every column by name, scalar queries read column 0, and each query closes its cursor and
 * releases its pooled query object; apart from the statement objects, the RoomDatabase is the only
 * state the methods share.
 */
package app.slice.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements FileTransferTaskDao directly on one RoomDatabase. It keeps no copy of any row, so
 * every call reads or writes the database itself and sees whatever the last committed write left
 * there.
 */
public final class FileTransferTaskDaoImpl implements FileTransferTaskDao {
  /**
   * Database that every statement, query and transaction in this class runs against; the insertion
   * adapter and all shared statements are tied to it in the constructor, so they must not be used
   * with another database.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE; insertAll is its only user.
   */
  private final EntityInsertionAdapter<FileTransferTaskEntity> __insertionAdapterOfFileTransferTaskEntity;

  /**
   * Used by updateCacheLocation; finds rows by the full key including file_id, priority and
   * transfer_type.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCachePath;

  /**
   * Used by updateFlowStatusAndError; matches on the full key with file_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusAndErrorMsg;

  /**
   * Used by updateSpaceIdAndError; this key leaves out file_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSpaceIdStatusErrorMsg;

  /**
   * Used by updateBatchAndExtraByFileId. updateBatchAndExtra uses the NoFileId statement instead,
   * so the field and method names do not pair up one to one.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateBatchAndExtra;

  /**
   * Used by updateFlowStatusAndBatch; its WHERE clause names file_path before scene_type.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusBatchExtra;

  /**
   * Used by updateFlowStatusBatchWithSub; same columns as the statement above, but the row is
   * found without file_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusBatchExtraNoFileId;

  /**
   * Used by updateMaxSuccessNumberIfGreater; the write only lands when it raises the stored value.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMaxSuccessNumberIfLower;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileIdStatusErrorMsg;

  /**
   * Used by updateFileInfoAndError; finds the row by its old md5 while writing a new one.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileInfoAndStatus;

  /**
   * Used by updateFileIdMd5Size; same lookup as the statement above, without the status and error
   * columns.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileIdMd5Size;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSpaceIdFileIdStatus;

  /**
   * Used by updateFileId.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileId;

  /**
   * Used by updateBatchAndExtra.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateBatchAndExtraNoFileId;

  /**
   * Used by updateFlowStatusErrorByPath.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusErrorMsgNoFileId;

  /**
   * Used by updateVelviVikId; the column it writes is slice_rule_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateVelviVikId;

  /**
   * Used by updateUploadIdAndFileId.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadIdFileId;

  /**
   * Used by updateSpaceId.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSpaceId;

  /**
   * Used by updateMaxSuccessNumber. Unlike the IfLower statement, it overwrites the value with no
   * comparison.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMaxSuccessNumber;

  /**
   * Used by deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStatement;

  /**
   * Used by delete(String).
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByModuleStatement;

  /**
   * Used by deleteByModuleScenePath.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

  /**
   * Used by deleteByFileKey.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByKeyAndFileId;

  /**
   * Builds the insertion adapter and each shared statement up front, all on the same database.
   * Only the SQL text is fixed here: no statement runs until a method acquires it. The field order
   * and the constructor order do not matter, but each statement's placeholder order must match the
   * binding in the method that uses it.
   */
  public FileTransferTaskDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileTransferTaskEntity = new EntityInsertionAdapter<FileTransferTaskEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that collides with a uniqueness constraint replaces the
        // existing row instead of raising an error. The 28 columns are listed in the order bind
        // fills them, so the Nth name here is placeholder N. Adding or moving a column means
        // changing this list and bind together.
        return "INSERT OR REPLACE INTO `FileTransferTaskEntity` (`module`,`scene_type`,`file_uri`,`file_path`,`cache_path`,`cache_uri`,`md5`,`file_id`,`file_size`,`priority`,`batch`,`transfer_type`,`flow_status`,`error_code`,`sub_error_code`,`error_msg`,`slice_rule_id`,`ssoid`,`group_id`,`upload_id`,`space_id`,`force`,`extra`,`extra2`,`extra3`,`extra4`,`_id`,`max_success_number`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileTransferTaskEntity value) {
        // bindString does not accept a null value, so each reference-typed getter is checked first
        // and a null goes to bindNull. The same pattern repeats for every string column below.
        if (value.getModule() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getModule());
        }
        if (value.getSceneType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSceneType());
        }
        if (value.getFileUri() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileUri());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilePath());
        }
        if (value.getCachePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCachePath());
        }
        if (value.getCacheUri() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCacheUri());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMd5());
        }
        if (value.getFileId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileId());
        }
        // Positions 9 to 15 come from primitive getters (file_size and batch are long, the rest
        // int), so they need no null check; bindLong widens the ints unchanged.
        stmt.bindLong(9, value.getFileSize());
        stmt.bindLong(10, value.getPriority());
        stmt.bindLong(11, value.getBatch());
        stmt.bindLong(12, value.getTransferType());
        stmt.bindLong(13, value.getFlowStatus());
        stmt.bindLong(14, value.getErrorCode());
        stmt.bindLong(15, value.getSubErrorCode());
        if (value.getErrorMsg() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getErrorMsg());
        }
        // Position 17 is the slice_rule_id column, but its value comes from getVelviVikId. The
        // list queries read slice_rule_id back into the same constructor slot, so a stored value
        // round-trips to the same field.
        if (value.getVelviVikId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVelviVikId());
        }
        if (value.getSsoid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSsoid());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getGroupId());
        }
        if (value.getUploadId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUploadId());
        }
        if (value.getSpaceId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSpaceId());
        }
        // force is a primitive, bound at position 22 between space_id and extra.
        stmt.bindLong(22, value.getForce());
        if (value.getExtra() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getExtra());
        }
        if (value.getExtra2() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getExtra2());
        }
        if (value.getExtra3() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getExtra3());
        }
        if (value.getExtra4() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getExtra4());
        }
        // getRecordId returns a boxed Long, hence the null check; an entity without a record id
        // writes NULL into _id at position 27.
        if (value.getRecordId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getRecordId());
        }
        // The last placeholder, max_success_number, takes getMaxSuccessSliceNumber. On the read
        // side this field and recordId are not constructor arguments; setters restore them.
        stmt.bindLong(28, value.getMaxSuccessSliceNumber());
      }
    };
    this.__preparedStmtOfUpdateCachePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The owner match used throughout this class: a row qualifies if its ssoid and group_id
        // are both non-null and equal the arguments, or if both are NULL and both arguments are
        // null. Plain ssoid=? could never match NULL, because NULL = NULL is not true in SQL.
        // Example: "u1", "g1" matches only rows holding exactly those values. null, null matches
        // only rows with both columns NULL. "u1", null matches nothing: group_id=NULL fails the
        // first branch, and "u1" is Null fails the second.
        final String _query = "UPDATE filetransfertaskentity SET cache_path=?, cache_uri=?  WHERE module=? AND scene_type=? AND file_path=? AND md5=? AND file_id=? AND priority=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusAndErrorMsg = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the four status columns on rows found by module, scene_type, file_path, md5,
        // file_id, priority and transfer_type, then the owner match. Key columns use plain
        // equality, so a null module, path, md5 or file_id argument matches no row.
        final String _query = "UPDATE filetransfertaskentity SET flow_status=?, error_code=?, sub_error_code=?, error_msg=?  WHERE module=? AND scene_type=? AND file_path=? AND md5=? AND file_id=? AND priority=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSpaceIdStatusErrorMsg = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the statement above, this one also writes space_id, leaves sub_error_code
        // untouched, and finds the row without file_id, so it updates rows whatever file_id they
        // hold.
        final String _query = "UPDATE filetransfertaskentity SET space_id=?, flow_status=?, error_code=?, error_msg=? WHERE module=? AND scene_type=? AND file_path=? AND md5=? AND priority=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBatchAndExtra = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes batch and extra on rows found by the full key with file_id. It has 13
        // placeholders: two values, seven key columns and four owner slots.
        final String _query = "UPDATE filetransfertaskentity SET batch=? , extra=? WHERE module=? AND scene_type=?  AND file_path=? AND md5=? AND file_id=? AND priority=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusBatchExtra = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Here file_path comes before scene_type in the WHERE clause, the reverse of most
        // statements in this class. Binding by position therefore puts filePath at 7 and sceneType
        // at 8, which is what updateFlowStatusAndBatch does.
        final String _query = "UPDATE filetransfertaskentity SET flow_status=?, error_code=?, sub_error_code=?,  batch=? , extra=? WHERE module=? AND file_path=? AND scene_type=? AND md5=? AND file_id=? AND priority=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusBatchExtraNoFileId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same column order as the statement above (file_path before scene_type) but without
        // file_id, so the owner placeholders sit at 12 to 15 instead of 13 to 16.
        final String _query = "UPDATE filetransfertaskentity SET flow_status=?, error_code=?, sub_error_code=?, batch=? , extra=? WHERE module=? AND file_path=? AND scene_type=? AND md5=? AND priority=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMaxSuccessNumberIfLower = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A guarded write: the third placeholder repeats the new value, so the row changes only
        // when its stored max_success_number is strictly below it. Repeated or out-of-order
        // reports therefore cannot lower the stored number.
        final String _query = "UPDATE  filetransfertaskentity set max_success_number=? WHERE _id=? AND  max_success_number < ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileIdStatusErrorMsg = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE filetransfertaskentity SET file_id=?, flow_status=?, error_code=?,  error_msg=? WHERE module=? AND scene_type=? AND file_path=? AND md5=? AND priority=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileInfoAndStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // md5 appears twice. The SET clause takes the new hash and the WHERE clause takes the old
        // one, so one statement finds a row by its previous md5 and moves it to the new md5,
        // file_id and size.
        final String _query = "UPDATE filetransfertaskentity SET file_id=?, md5=?,  file_size=?,  flow_status=?, error_code=?,  error_msg=? WHERE module=? AND scene_type=? AND file_path=? AND md5=? AND priority=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileIdMd5Size = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Uses the same split between new md5 in SET and old md5 in WHERE as the statement above,
        // but leaves the status and error columns alone.
        final String _query = "UPDATE filetransfertaskentity SET file_id=?, md5=?,  file_size=? WHERE module=? AND scene_type=? AND file_path=? AND md5=? AND priority=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSpaceIdFileIdStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE filetransfertaskentity SET space_id=? , file_id=?, flow_status=?, error_code=? WHERE module=? AND scene_type=? AND file_path=? AND md5=? AND priority=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets file_id on rows found without file_id in the key, so whatever file_id a row held,
        // NULL included, is overwritten.
        final String _query = "UPDATE filetransfertaskentity SET file_id=? WHERE module=? AND scene_type=?  AND file_path=? AND md5=? AND priority=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBatchAndExtraNoFileId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Updates batch and extra while ignoring file_id; every row under the same key changes
        // together, whatever file_id it holds.
        final String _query = "UPDATE filetransfertaskentity SET batch=? , extra=? WHERE module=? AND scene_type=?  AND file_path=? AND md5=? AND priority=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusErrorMsgNoFileId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes flow_status, error_code, sub_error_code and error_msg, keyed without file_id and
        // with scene_type before file_path.
        final String _query = "UPDATE filetransfertaskentity SET flow_status=?, error_code=?, sub_error_code=?, error_msg=? WHERE module=? AND scene_type=? AND file_path=? AND md5=? AND priority=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVelviVikId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches without priority as well as without file_id, so every priority variant of the
        // same file and owner gets the new slice_rule_id.
        final String _query = "UPDATE filetransfertaskentity SET slice_rule_id=? WHERE module=? AND scene_type=? AND file_path=? AND md5=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadIdFileId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keyed without priority or file_id, like the statement above; it sets file_id itself,
        // together with upload_id.
        final String _query = "UPDATE filetransfertaskentity SET upload_id=?, file_id=?  WHERE module=? AND scene_type=? AND file_path=? AND md5=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSpaceId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets only space_id, keyed without priority or file_id.
        final String _query = "UPDATE filetransfertaskentity SET space_id=? WHERE module=? AND scene_type=?  AND file_path=? AND md5=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMaxSuccessNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Overwrites the value by _id with no comparison, so unlike the guarded variant it can
        // lower the stored number.
        final String _query = "UPDATE  filetransfertaskentity set max_success_number=? WHERE _id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: removes every row in the table, for every module and owner.
        final String _query = "DELETE FROM filetransfertaskentity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByModuleStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of one module; a null module binds NULL, and module=NULL removes
        // nothing.
        final String _query = "DELETE FROM filetransfertaskentity WHERE module=? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes without transfer_type or file_id in the match, so rows of every transfer type
        // and file id under the same module, scene, path, md5, priority and owner go together.
        final String _query = "DELETE FROM filetransfertaskentity WHERE module=? AND scene_type=? AND file_path=? AND md5=? AND priority=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByKeyAndFileId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Works like the delete above but also requires file_id; it still spans every
        // transfer_type.
        final String _query = "DELETE FROM filetransfertaskentity WHERE module=? AND scene_type=? AND file_path=? AND md5=? AND file_id=? AND priority=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
        return _query;
      }
    };
  }

  /**
   * Reports no classes. Collections.emptyList is immutable, so a caller that tries to add to the
   * result gets UnsupportedOperationException.
   */
  public static List<Class<?>> emptyClasses() {
    return Collections.emptyList();
  }

  /**
   * Inserts the entities in list order inside one transaction: either every row is written or, if
   * any insert throws, none are. An empty list commits an empty transaction. An entity whose
   * unique key already exists replaces the stored row because of the INSERT OR REPLACE in the
   * adapter.
   */
  @Override
  public void insertAll(List<FileTransferTaskEntity> entities) {
    // Room's guard against running this blocking call inside a suspending transaction; it throws
    // instead of proceeding. Every write method in this class starts with it.
    __db.assertNotSuspendingTransaction();
    // The whole list shares one transaction, so it also gets a single commit rather than one per
    // row.
    __db.beginTransaction();
    try {
      // The adapter binds each entity through bind above and executes the insert for it before
      // moving to the next.
      __insertionAdapterOfFileTransferTaskEntity.insert(entities);
      // Success is marked only after the last insert returns; if insert throws, this line is
      // skipped.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only when setTransactionSuccessful ran; otherwise it rolls back,
      // and the exception from insert reaches the caller.
      __db.endTransaction();
    }
  }

  /**
   * Sets cache_path and cache_uri on rows matching the full key and returns how many rows changed.
   * A result of 0 means no row matched, for example because fileId or md5 was null or only one of
   * ssoId and groupId was null.
   */
  @Override
  public int updateCacheLocation(String cachePath, String cacheUri, String module, String sceneType,
      String filePath, String md5, String fileId, int priority, int transferType, String ssoId,
      String groupId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out this method's shared statement; the finally block releases it on every
    // path so the next acquire can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCachePath.acquire();
    // _argIndex is set to a fixed number before each bind instead of being incremented, so each
    // value's position is explicit: cache values at 1 and 2, key at 3 to 9, owner pair at 10 to
    // 13.
    int _argIndex = 1;
    // A null cachePath writes NULL into cache_path; it does not leave the old value in place.
    if (cachePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cachePath);
    }
    _argIndex = 2;
    if (cacheUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cacheUri);
    }
    _argIndex = 3;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 4;
    if (sceneType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneType);
    }
    _argIndex = 5;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 6;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 7;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    _argIndex = 8;
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 9;
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 10;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 11;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    // Positions 12 and 13 feed the "? is Null" tests of the owner match, so ssoId and groupId must
    // be bound a second time even though the values repeat.
    _argIndex = 12;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 13;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    // If executeUpdateDelete throws, setTransactionSuccessful never runs, endTransaction rolls
    // back, and the exception propagates.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows the UPDATE changed, which becomes the
      // method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release happens on the success path and the failure path alike, after the transaction has
      // ended.
      __preparedStmtOfUpdateCachePath.release(_stmt);
    }
  }

  /**
   * Overwrites flow_status, error_code, sub_error_code and error_msg on rows matching the full key
   * with file_id, and returns the count of changed rows. Positions: values 1 to 4, key 5 to 11,
   * owner pair 12 to 15.
   */
  @Override
  public int updateFlowStatusAndError(int status, int errorCode, int subErrorCode, String errorMsg,
      String module, String sceneType, String filePath, String md5, String fileId, int priority,
      int transferType, String ssoId, String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusAndErrorMsg.acquire();
    int _argIndex = 1;
    // status and the two error codes are ints widened by bindLong; no range check is done, so any
    // int is stored as given.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, subErrorCode);
    _argIndex = 4;
    // A null errorMsg clears error_msg to NULL on the matched rows; a non-null message replaces
    // the previous one.
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 5;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 6;
    if (sceneType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneType);
    }
    _argIndex = 7;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 8;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 9;
    // fileId is part of the match here; a null fileId makes file_id=NULL unknown for every row, so
    // the update changes 0 rows.
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    _argIndex = 10;
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 11;
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 12;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 13;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    // The owner pair is bound again at 14 and 15 for the null branch of the match.
    _argIndex = 14;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 15;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusAndErrorMsg.release(_stmt);
    }
  }

  /**
   * Writes space_id, flow_status, error_code and error_msg, but not sub_error_code, so whatever
   * sub code the row holds stays. The key omits file_id. Positions: values 1 to 4, key 5 to 10,
   * owner 11 to 14. Returns the count of changed rows.
   */
  @Override
  public int updateSpaceIdAndError(String spaceId, int status, int errorcode, String errorMessage,
      String module, String sceneType, String filePath, String md5, int priority, int transferType,
      String ssoId, String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSpaceIdStatusErrorMsg.acquire();
    int _argIndex = 1;
    // A null spaceId writes NULL into space_id on every matched row.
    if (spaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, spaceId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, errorcode);
    _argIndex = 4;
    if (errorMessage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMessage);
    }
    _argIndex = 5;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 6;
    if (sceneType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneType);
    }
    _argIndex = 7;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 8;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 9;
    // priority and transferType are matched by exact integer equality; a row with another priority
    // is not touched.
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 10;
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 11;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 12;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 13;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 14;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSpaceIdStatusErrorMsg.release(_stmt);
    }
  }

  /**
   * Uses the NoFileId statement: rows are matched without file_id, so every row under the key
   * changes whatever its file_id. Positions: batch 1, extra 2, key 3 to 8, owner 9 to 12. Returns
   * the count of changed rows. updateBatchAndExtraByFileId is the variant that pins file_id.
   */
  @Override
  public int updateBatchAndExtra(long batch, String extra, String module, String sceneType,
      String filePath, String md5, int priority, int transferType, String ssoId, String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBatchAndExtraNoFileId.acquire();
    int _argIndex = 1;
    // batch is a long and is bound unchanged.
    _stmt.bindLong(_argIndex, batch);
    _argIndex = 2;
    if (extra == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, extra);
    }
    _argIndex = 3;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 4;
    if (sceneType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneType);
    }
    _argIndex = 5;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 6;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 7;
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 8;
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 9;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 10;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 11;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 12;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    // The UPDATE and its row count run inside this method's own transaction, committed only after
    // executeUpdateDelete returns.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBatchAndExtraNoFileId.release(_stmt);
    }
  }

  /**
   * Writes status, both error codes, batch and extra in one statement on rows found by the full
   * key with file_id. The WHERE clause lists file_path before scene_type, and the binds follow it
   * even though the parameters arrive as sceneType then filePath. Positions: values 1 to 5, module
   * 6, filePath 7, sceneType 8, md5 9, fileId 10, priority 11, transferType 12, owner 13 to 16.
   */
  @Override
  public int updateFlowStatusAndBatch(int flowStatus, int errorCode, int subErrorCode, long batch,
      String extra, String module, String sceneType, String filePath, String md5, String fileId,
      int priority, int transferType, String ssoId, String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusBatchExtra.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, flowStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, subErrorCode);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, batch);
    _argIndex = 5;
    if (extra == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, extra);
    }
    _argIndex = 6;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 7;
    // Position 7 is file_path in this statement, not scene_type; binding sceneType here would
    // compare each value against the wrong column.
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 8;
    if (sceneType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneType);
    }
    _argIndex = 9;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 10;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    _argIndex = 11;
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 12;
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 13;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 14;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 15;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 16;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusBatchExtra.release(_stmt);
    }
  }

  /**
   * Sets upload_id and file_id on rows matched without priority or file_id. Positions: uploadId 1,
   * fileId 2, key 3 to 7, owner 8 to 11. The method is void, so callers cannot tell whether any
   * row matched.
   */
  @Override
  public void updateUploadIdAndFileId(String uploadId, String fileId, String module,
      String sceneType, String filePath, String md5, int transferType, String ssoId,
      String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadIdFileId.acquire();
    int _argIndex = 1;
    if (uploadId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uploadId);
    }
    _argIndex = 2;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    _argIndex = 3;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 4;
    if (sceneType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneType);
    }
    _argIndex = 5;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 6;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 7;
    // transfer_type is the only integer key column in this statement; there is no priority
    // placeholder.
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 8;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 9;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 10;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 11;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded because the method returns nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadIdFileId.release(_stmt);
    }
  }

  /**
   * Raises max_success_number for the row with this _id only if the new value is larger. The new
   * value is bound at 1 (SET) and 3 (guard), recordId at 2. Example: stored 5, argument 7 gives 5
   * < 7, the row becomes 7, and the result is 1. Argument 5 or 3 fails the guard: the result is 0
   * and the row stays 5. 0 is also returned when no row has that _id.
   */
  @Override
  public int updateMaxSuccessNumberIfGreater(long recordId, int maxSuccessNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMaxSuccessNumberIfLower.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, maxSuccessNumber);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, recordId);
    _argIndex = 3;
    // Third placeholder: the same value again, used as the right side of max_success_number < ?.
    _stmt.bindLong(_argIndex, maxSuccessNumber);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMaxSuccessNumberIfLower.release(_stmt);
    }
  }

  /**
   * Replaces file_id on rows matched by module, scene, path, md5, priority, transfer type and
   * owner, without looking at the current file_id. Positions: fileId 1, key 2 to 7, owner 8 to 11.
   * Returns the count of changed rows; a null fileId writes NULL.
   */
  @Override
  public int updateFileId(String fileId, String module, String sceneType, String filePath,
      String md5, int priority, int transferType, String ssoId, String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileId.acquire();
    int _argIndex = 1;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    _argIndex = 2;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 3;
    if (sceneType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneType);
    }
    _argIndex = 4;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 5;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 6;
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 8;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 9;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 10;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 11;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileId.release(_stmt);
    }
  }

  /**
   * Makes the same writes as updateFlowStatusAndBatch, but finds rows without file_id, so every
   * file_id under the key changes. The file_path-before-scene_type order applies here too:
   * filePath 7, sceneType 8, md5 9, priority 10, transferType 11, owner 12 to 15.
   */
  @Override
  public int updateFlowStatusBatchWithSub(int flowStatus, int errorCode, int subErrorCode,
      long batch, String extra, String module, String sceneType, String filePath, String md5,
      int priority, int transferType, String ssoId, String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusBatchExtraNoFileId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, flowStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, subErrorCode);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, batch);
    _argIndex = 5;
    if (extra == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, extra);
    }
    _argIndex = 6;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 7;
    // Position 7 is file_path, matching the order of the WHERE clause in this statement.
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 8;
    if (sceneType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneType);
    }
    _argIndex = 9;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 10;
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 11;
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 12;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 13;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 14;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 15;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusBatchExtraNoFileId.release(_stmt);
    }
  }

  /**
   * Writes status, both error codes and error_msg on rows found without file_id, with scene_type
   * before file_path as usual. Positions: values 1 to 4, key 5 to 10, owner 11 to 14. It differs
   * from updateFlowStatusAndError only in ignoring file_id, so it can change several rows that
   * differ only in file_id.
   */
  @Override
  public int updateFlowStatusErrorByPath(int status, int errorCode, int subErrorCode,
      String errorMsg, String module, String sceneType, String filePath, String md5, int priority,
      int transferType, String ssoId, String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusErrorMsgNoFileId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, subErrorCode);
    _argIndex = 4;
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 5;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 6;
    if (sceneType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneType);
    }
    _argIndex = 7;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 8;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 9;
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 10;
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 11;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 12;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 13;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 14;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    // A failing UPDATE leaves the transaction unmarked, so endTransaction rolls back and the
    // exception propagates.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusErrorMsgNoFileId.release(_stmt);
    }
  }

  /**
   * The file_id-aware variant of updateBatchAndExtra: batch 1, extra 2, key with fileId 3 to 9,
   * owner 10 to 13. A null fileId binds NULL, and file_id=NULL is never true, so nothing changes
   * and 0 is returned.
   */
  @Override
  public int updateBatchAndExtraByFileId(long batch, String extra, String module, String sceneType,
      String filePath, String md5, String fileId, int priority, int transferType, String ssoId,
      String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBatchAndExtra.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, batch);
    _argIndex = 2;
    if (extra == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, extra);
    }
    _argIndex = 3;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 4;
    if (sceneType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneType);
    }
    _argIndex = 5;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 6;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 7;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    _argIndex = 8;
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 9;
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 10;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 11;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 12;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 13;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBatchAndExtra.release(_stmt);
    }
  }

  /**
   * Finds rows by their old md5 and writes new file_id, md5, file_size, flow_status, error_code
   * and error_msg in one step; sub_error_code is not touched. The new md5 binds at 2 and oldMd5 at
   * 10. Example: a row stored with md5 "a" is updated with oldMd5 "a" and md5 "b"; afterwards the
   * row matches only "b" as its key.
   */
  @Override
  public int updateFileInfoAndError(String fileId, String md5, long size, int status, int errorCode,
      String errorMsg, String module, String sceneType, String filePath, String oldMd5,
      int priority, int transferType, String ssoId, String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileInfoAndStatus.acquire();
    int _argIndex = 1;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    _argIndex = 2;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 3;
    // size is a long bound straight into file_size; status and errorCode follow at 4 and 5.
    _stmt.bindLong(_argIndex, size);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 6;
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 7;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 8;
    if (sceneType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneType);
    }
    _argIndex = 9;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 10;
    // A null oldMd5 finds no row, because md5=NULL never matches, so nothing changes whatever new
    // values are passed.
    if (oldMd5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldMd5);
    }
    _argIndex = 11;
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 12;
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 13;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 14;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 15;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 16;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileInfoAndStatus.release(_stmt);
    }
  }

  /**
   * Counts rows with the given _id. count(*) always returns one row, so the moveToFirst fallback
   * is only a guard; a missing id gives 0 through the count itself.
   */
  @Override
  public int countById(long id) {
    final String _sql = "SELECT count(*) FROM filetransfertaskentity WHERE _id=?   ";
    // RoomSQLiteQuery.acquire borrows a pooled query sized for one argument; release in the
    // finally returns it to the pool, so it must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // DBUtil.query runs the query on the database without copying the cursor and without a
    // cancellation signal; the cursor stays open until the finally closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Column 0 is the count(*) value, read as an int.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Works like updateFileInfoAndError without the status and error columns. Positions: new fileId
   * 1, new md5 2, size 3, module 4, scene 5, path 6, oldMd5 7, priority 8, transferType 9, owner
   * 10 to 13. After it succeeds, later keyed calls must pass the new md5.
   */
  @Override
  public int updateFileIdMd5Size(String fileId, String md5, long size, String module,
      String sceneType, String filePath, String oldMd5, int priority, int transferType,
      String ssoId, String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileIdMd5Size.acquire();
    int _argIndex = 1;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    _argIndex = 2;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 3;
    // file_size is overwritten with size even when the new and old md5 are equal.
    _stmt.bindLong(_argIndex, size);
    _argIndex = 4;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 5;
    if (sceneType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneType);
    }
    _argIndex = 6;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 7;
    if (oldMd5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldMd5);
    }
    _argIndex = 8;
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 9;
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 10;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 11;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 12;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 13;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileIdMd5Size.release(_stmt);
    }
  }

  /**
   * Stores the argument in the slice_rule_id column. The match skips priority and file_id, so rows
   * for the same file and owner at every priority change together and the result can exceed 1.
   * Positions: value 1, key 2 to 6, owner 7 to 10.
   */
  @Override
  public int updateVelviVikId(String velviVikId, String module, String sceneType, String filePath,
      String md5, int transferType, String ssoId, String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVelviVikId.acquire();
    int _argIndex = 1;
    if (velviVikId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, velviVikId);
    }
    _argIndex = 2;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 3;
    if (sceneType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneType);
    }
    _argIndex = 4;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 5;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 6;
    // Position 6 is transfer_type; this statement has no priority placeholder.
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 7;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 8;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 9;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 10;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVelviVikId.release(_stmt);
    }
  }

  /**
   * Sets space_id with the same match as updateVelviVikId, which ignores priority and file_id;
   * positions and result meaning are the same.
   */
  @Override
  public int updateSpaceId(String spaceId, String module, String sceneType, String filePath,
      String md5, int transferType, String ssoId, String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSpaceId.acquire();
    int _argIndex = 1;
    if (spaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, spaceId);
    }
    _argIndex = 2;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 3;
    if (sceneType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneType);
    }
    _argIndex = 4;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 5;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 6;
    _stmt.bindLong(_argIndex, transferType);
    _argIndex = 7;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 8;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 9;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 10;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSpaceId.release(_stmt);
    }
  }

  /**
   * Empties the table in one transaction; the deleted-row count is discarded.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      // The DELETE has no placeholders, so nothing is bound before it runs.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllStatement.release(_stmt);
    }
  }

  /**
   * Deletes a module's rows and returns how many were removed; a null module returns 0 because
   * module=NULL matches nothing.
   */
  @Override
  public int delete(String module) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByModuleStatement.acquire();
    int _argIndex = 1;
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
      __preparedStmtOfDeleteByModuleStatement.release(_stmt);
    }
  }

  /**
   * Deletes by module, scene, path, md5, priority and owner. transfer_type is not part of the
   * match, so rows of every transfer_type under the key are removed. Positions: strings 1 to 4,
   * priority 5, owner 6 to 9. Returns the count of deleted rows.
   */
  @Override
  public int deleteByModuleScenePath(String module, String sceneType, String filePath, String md5,
      int priority, String ssoId, String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
    int _argIndex = 1;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 2;
    if (sceneType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneType);
    }
    _argIndex = 3;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 4;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 5;
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 6;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 7;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 8;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 9;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByKey.release(_stmt);
    }
  }

  /**
   * Works like deleteByModuleScenePath but also pins file_id at 5, which moves priority to 6 and
   * the owner pair to 7 to 10. A null fileId deletes nothing.
   */
  @Override
  public int deleteByFileKey(String module, String sceneType, String filePath, String md5,
      String fileId, int priority, String ssoId, String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKeyAndFileId.acquire();
    int _argIndex = 1;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 2;
    if (sceneType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneType);
    }
    _argIndex = 3;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 4;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 5;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    _argIndex = 6;
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 7;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 8;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 9;
    if (ssoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ssoId);
    }
    _argIndex = 10;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByKeyAndFileId.release(_stmt);
    }
  }

  /**
   * Returns a module's rows with the given transfer_type as entities, in no guaranteed order
   * because the query has no ORDER BY. When nothing matches the result is an empty list, not null.
   */
  @Override
  public List<FileTransferTaskEntity> selectByModuleAndTransferType(String module, int transferType) {
    // Fixed SQL with two placeholders, so the pooled query is sized to 2.
    final String _sql = "SELECT * FROM filetransfertaskentity WHERE module=? AND transfer_type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, transferType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow fails
      // immediately if an expected column is missing instead of reading the wrong data.
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfSceneType2 = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_type");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
      final int _cursorIndexOfFilePathCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_path");
      final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "batch");
      final int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_type");
      final int _cursorIndexOfFlowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "flow_status");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
      final int _cursorIndexOfVelviVikId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
      final int _cursorIndexOfSsoId = CursorUtil.getColumnIndexOrThrow(_cursor, "ssoid");
      final int _cursorIndexOfGroupIdCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUploadId = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_id");
      final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
      final int _cursorIndexOfForce = CursorUtil.getColumnIndexOrThrow(_cursor, "force");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra2");
      final int _cursorIndexOfExtra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra3");
      final int _cursorIndexOfExtra4 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra4");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMaxSuccessSliceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "max_success_number");
      // Sized to the cursor's row count so the list does not grow while rows are added.
      final List<FileTransferTaskEntity> _result = new ArrayList<FileTransferTaskEntity>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one and the
      // loop ends after the last row.
      while (_cursor.moveToNext()) {
        final FileTransferTaskEntity _item;
        final String _tmpModule;
        // String columns are checked with isNull first, so a NULL column is mapped to a null field
        // explicitly.
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final String _tmpSceneType2;
        if (_cursor.isNull(_cursorIndexOfSceneType2)) {
          _tmpSceneType2 = null;
        } else {
          _tmpSceneType2 = _cursor.getString(_cursorIndexOfSceneType2);
        }
        final String _tmpFileUri;
        if (_cursor.isNull(_cursorIndexOfFileUri)) {
          _tmpFileUri = null;
        } else {
          _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
        }
        final String _tmpFilePathCopy;
        if (_cursor.isNull(_cursorIndexOfFilePathCopy)) {
          _tmpFilePathCopy = null;
        } else {
          _tmpFilePathCopy = _cursor.getString(_cursorIndexOfFilePathCopy);
        }
        final String _tmpCachePath;
        if (_cursor.isNull(_cursorIndexOfCachePath)) {
          _tmpCachePath = null;
        } else {
          _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
        }
        final String _tmpCacheUri;
        if (_cursor.isNull(_cursorIndexOfCacheUri)) {
          _tmpCacheUri = null;
        } else {
          _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
        }
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        }
        final String _tmpFileId;
        if (_cursor.isNull(_cursorIndexOfFileId)) {
          _tmpFileId = null;
        } else {
          _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
        }
        // Numeric columns are read without an isNull check because they feed primitive constructor
        // parameters.
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final long _tmpBatch;
        _tmpBatch = _cursor.getLong(_cursorIndexOfBatch);
        final int _tmpTransferType;
        _tmpTransferType = _cursor.getInt(_cursorIndexOfTransferType);
        final int _tmpFlowStatus;
        _tmpFlowStatus = _cursor.getInt(_cursorIndexOfFlowStatus);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        final int _tmpSubErrorCode;
        _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        final String _tmpVelviVikId;
        if (_cursor.isNull(_cursorIndexOfVelviVikId)) {
          _tmpVelviVikId = null;
        } else {
          _tmpVelviVikId = _cursor.getString(_cursorIndexOfVelviVikId);
        }
        final String _tmpSsoId;
        if (_cursor.isNull(_cursorIndexOfSsoId)) {
          _tmpSsoId = null;
        } else {
          _tmpSsoId = _cursor.getString(_cursorIndexOfSsoId);
        }
        final String _tmpGroupIdCopy;
        if (_cursor.isNull(_cursorIndexOfGroupIdCopy)) {
          _tmpGroupIdCopy = null;
        } else {
          _tmpGroupIdCopy = _cursor.getString(_cursorIndexOfGroupIdCopy);
        }
        final String _tmpUploadId;
        if (_cursor.isNull(_cursorIndexOfUploadId)) {
          _tmpUploadId = null;
        } else {
          _tmpUploadId = _cursor.getString(_cursorIndexOfUploadId);
        }
        final String _tmpSpaceId;
        if (_cursor.isNull(_cursorIndexOfSpaceId)) {
          _tmpSpaceId = null;
        } else {
          _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
        }
        final int _tmpForce;
        _tmpForce = _cursor.getInt(_cursorIndexOfForce);
        // _tmpExtra2 holds the extra column and _tmpExtra22 holds extra2. The constructor call
        // passes them in that order, so the offset in the names does not shift any value.
        final String _tmpExtra2;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra2 = null;
        } else {
          _tmpExtra2 = _cursor.getString(_cursorIndexOfExtra);
        }
        final String _tmpExtra22;
        if (_cursor.isNull(_cursorIndexOfExtra2)) {
          _tmpExtra22 = null;
        } else {
          _tmpExtra22 = _cursor.getString(_cursorIndexOfExtra2);
        }
        final String _tmpExtra3;
        if (_cursor.isNull(_cursorIndexOfExtra3)) {
          _tmpExtra3 = null;
        } else {
          _tmpExtra3 = _cursor.getString(_cursorIndexOfExtra3);
        }
        final String _tmpExtra4;
        if (_cursor.isNull(_cursorIndexOfExtra4)) {
          _tmpExtra4 = null;
        } else {
          _tmpExtra4 = _cursor.getString(_cursorIndexOfExtra4);
        }
        // The 26-argument constructor takes the columns in table order up to extra4; _id and
        // max_success_number are not constructor parameters and are set afterwards.
        _item = new FileTransferTaskEntity(_tmpModule,_tmpSceneType2,_tmpFileUri,_tmpFilePathCopy,_tmpCachePath,_tmpCacheUri,_tmpMd5,_tmpFileId,_tmpFileSize,_tmpPriority,_tmpBatch,_tmpTransferType,_tmpFlowStatus,_tmpErrorCode,_tmpSubErrorCode,_tmpErrorMsg,_tmpVelviVikId,_tmpSsoId,_tmpGroupIdCopy,_tmpUploadId,_tmpSpaceId,_tmpForce,_tmpExtra2,_tmpExtra22,_tmpExtra3,_tmpExtra4);
        final Long _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
        }
        // recordId stays boxed, so a NULL _id reaches the entity as null rather than 0.
        _item.setRecordId(_tmpRecordId);
        final int _tmpMaxSuccessSliceNumber;
        // max_success_number is read with getInt and passed to a primitive setter, with no null
        // check.
        _tmpMaxSuccessSliceNumber = _cursor.getInt(_cursorIndexOfMaxSuccessSliceNumber);
        _item.setMaxSuccessSliceNumber(_tmpMaxSuccessSliceNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping throws partway through.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps rows the same way as the transfer-type query, filtered on module and flow_status instead.
   * A null module yields an empty list.
   */
  @Override
  public List<FileTransferTaskEntity> selectByModuleAndStatus(String module, int flow_status) {
    final String _sql = "SELECT * FROM filetransfertaskentity WHERE module=? AND flow_status=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    // flow_status is compared by exact equality; only rows in exactly this status are returned.
    _statement.bindLong(_argIndex, flow_status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfSceneType2 = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_type");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
      final int _cursorIndexOfFilePathCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_path");
      final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "batch");
      final int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_type");
      final int _cursorIndexOfFlowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "flow_status");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
      final int _cursorIndexOfVelviVikId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
      final int _cursorIndexOfSsoId = CursorUtil.getColumnIndexOrThrow(_cursor, "ssoid");
      final int _cursorIndexOfGroupIdCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUploadId = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_id");
      final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
      final int _cursorIndexOfForce = CursorUtil.getColumnIndexOrThrow(_cursor, "force");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra2");
      final int _cursorIndexOfExtra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra3");
      final int _cursorIndexOfExtra4 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra4");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMaxSuccessSliceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "max_success_number");
      final List<FileTransferTaskEntity> _result = new ArrayList<FileTransferTaskEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FileTransferTaskEntity _item;
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final String _tmpSceneType2;
        if (_cursor.isNull(_cursorIndexOfSceneType2)) {
          _tmpSceneType2 = null;
        } else {
          _tmpSceneType2 = _cursor.getString(_cursorIndexOfSceneType2);
        }
        final String _tmpFileUri;
        if (_cursor.isNull(_cursorIndexOfFileUri)) {
          _tmpFileUri = null;
        } else {
          _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
        }
        final String _tmpFilePathCopy;
        if (_cursor.isNull(_cursorIndexOfFilePathCopy)) {
          _tmpFilePathCopy = null;
        } else {
          _tmpFilePathCopy = _cursor.getString(_cursorIndexOfFilePathCopy);
        }
        final String _tmpCachePath;
        if (_cursor.isNull(_cursorIndexOfCachePath)) {
          _tmpCachePath = null;
        } else {
          _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
        }
        final String _tmpCacheUri;
        if (_cursor.isNull(_cursorIndexOfCacheUri)) {
          _tmpCacheUri = null;
        } else {
          _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
        }
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        }
        final String _tmpFileId;
        if (_cursor.isNull(_cursorIndexOfFileId)) {
          _tmpFileId = null;
        } else {
          _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
        }
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final long _tmpBatch;
        _tmpBatch = _cursor.getLong(_cursorIndexOfBatch);
        final int _tmpTransferType;
        _tmpTransferType = _cursor.getInt(_cursorIndexOfTransferType);
        final int _tmpFlowStatus;
        _tmpFlowStatus = _cursor.getInt(_cursorIndexOfFlowStatus);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        final int _tmpSubErrorCode;
        _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        final String _tmpVelviVikId;
        if (_cursor.isNull(_cursorIndexOfVelviVikId)) {
          _tmpVelviVikId = null;
        } else {
          _tmpVelviVikId = _cursor.getString(_cursorIndexOfVelviVikId);
        }
        final String _tmpSsoId;
        if (_cursor.isNull(_cursorIndexOfSsoId)) {
          _tmpSsoId = null;
        } else {
          _tmpSsoId = _cursor.getString(_cursorIndexOfSsoId);
        }
        final String _tmpGroupIdCopy;
        if (_cursor.isNull(_cursorIndexOfGroupIdCopy)) {
          _tmpGroupIdCopy = null;
        } else {
          _tmpGroupIdCopy = _cursor.getString(_cursorIndexOfGroupIdCopy);
        }
        final String _tmpUploadId;
        if (_cursor.isNull(_cursorIndexOfUploadId)) {
          _tmpUploadId = null;
        } else {
          _tmpUploadId = _cursor.getString(_cursorIndexOfUploadId);
        }
        final String _tmpSpaceId;
        if (_cursor.isNull(_cursorIndexOfSpaceId)) {
          _tmpSpaceId = null;
        } else {
          _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
        }
        final int _tmpForce;
        _tmpForce = _cursor.getInt(_cursorIndexOfForce);
        final String _tmpExtra2;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra2 = null;
        } else {
          _tmpExtra2 = _cursor.getString(_cursorIndexOfExtra);
        }
        final String _tmpExtra22;
        if (_cursor.isNull(_cursorIndexOfExtra2)) {
          _tmpExtra22 = null;
        } else {
          _tmpExtra22 = _cursor.getString(_cursorIndexOfExtra2);
        }
        final String _tmpExtra3;
        if (_cursor.isNull(_cursorIndexOfExtra3)) {
          _tmpExtra3 = null;
        } else {
          _tmpExtra3 = _cursor.getString(_cursorIndexOfExtra3);
        }
        final String _tmpExtra4;
        if (_cursor.isNull(_cursorIndexOfExtra4)) {
          _tmpExtra4 = null;
        } else {
          _tmpExtra4 = _cursor.getString(_cursorIndexOfExtra4);
        }
        _item = new FileTransferTaskEntity(_tmpModule,_tmpSceneType2,_tmpFileUri,_tmpFilePathCopy,_tmpCachePath,_tmpCacheUri,_tmpMd5,_tmpFileId,_tmpFileSize,_tmpPriority,_tmpBatch,_tmpTransferType,_tmpFlowStatus,_tmpErrorCode,_tmpSubErrorCode,_tmpErrorMsg,_tmpVelviVikId,_tmpSsoId,_tmpGroupIdCopy,_tmpUploadId,_tmpSpaceId,_tmpForce,_tmpExtra2,_tmpExtra22,_tmpExtra3,_tmpExtra4);
        final Long _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
        }
        _item.setRecordId(_tmpRecordId);
        final int _tmpMaxSuccessSliceNumber;
        _tmpMaxSuccessSliceNumber = _cursor.getInt(_cursorIndexOfMaxSuccessSliceNumber);
        _item.setMaxSuccessSliceNumber(_tmpMaxSuccessSliceNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads rows in the given flow_status across every module and owner; the status is the only
   * filter.
   */
  @Override
  public List<FileTransferTaskEntity> selectByFlowStatus(int flow_status) {
    final String _sql = "SELECT * FROM filetransfertaskentity WHERE flow_status=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, flow_status);
    __db.assertNotSuspendingTransaction();
    // Read-only query with no transaction of its own; it sees whatever is committed when it runs.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfSceneType2 = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_type");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
      final int _cursorIndexOfFilePathCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_path");
      final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "batch");
      final int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_type");
      final int _cursorIndexOfFlowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "flow_status");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
      final int _cursorIndexOfVelviVikId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
      final int _cursorIndexOfSsoId = CursorUtil.getColumnIndexOrThrow(_cursor, "ssoid");
      final int _cursorIndexOfGroupIdCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUploadId = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_id");
      final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
      final int _cursorIndexOfForce = CursorUtil.getColumnIndexOrThrow(_cursor, "force");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra2");
      final int _cursorIndexOfExtra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra3");
      final int _cursorIndexOfExtra4 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra4");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMaxSuccessSliceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "max_success_number");
      final List<FileTransferTaskEntity> _result = new ArrayList<FileTransferTaskEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FileTransferTaskEntity _item;
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final String _tmpSceneType2;
        if (_cursor.isNull(_cursorIndexOfSceneType2)) {
          _tmpSceneType2 = null;
        } else {
          _tmpSceneType2 = _cursor.getString(_cursorIndexOfSceneType2);
        }
        final String _tmpFileUri;
        if (_cursor.isNull(_cursorIndexOfFileUri)) {
          _tmpFileUri = null;
        } else {
          _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
        }
        final String _tmpFilePathCopy;
        if (_cursor.isNull(_cursorIndexOfFilePathCopy)) {
          _tmpFilePathCopy = null;
        } else {
          _tmpFilePathCopy = _cursor.getString(_cursorIndexOfFilePathCopy);
        }
        final String _tmpCachePath;
        if (_cursor.isNull(_cursorIndexOfCachePath)) {
          _tmpCachePath = null;
        } else {
          _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
        }
        final String _tmpCacheUri;
        if (_cursor.isNull(_cursorIndexOfCacheUri)) {
          _tmpCacheUri = null;
        } else {
          _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
        }
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        }
        final String _tmpFileId;
        if (_cursor.isNull(_cursorIndexOfFileId)) {
          _tmpFileId = null;
        } else {
          _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
        }
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final long _tmpBatch;
        _tmpBatch = _cursor.getLong(_cursorIndexOfBatch);
        final int _tmpTransferType;
        _tmpTransferType = _cursor.getInt(_cursorIndexOfTransferType);
        final int _tmpFlowStatus;
        _tmpFlowStatus = _cursor.getInt(_cursorIndexOfFlowStatus);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        final int _tmpSubErrorCode;
        _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        final String _tmpVelviVikId;
        if (_cursor.isNull(_cursorIndexOfVelviVikId)) {
          _tmpVelviVikId = null;
        } else {
          _tmpVelviVikId = _cursor.getString(_cursorIndexOfVelviVikId);
        }
        final String _tmpSsoId;
        if (_cursor.isNull(_cursorIndexOfSsoId)) {
          _tmpSsoId = null;
        } else {
          _tmpSsoId = _cursor.getString(_cursorIndexOfSsoId);
        }
        final String _tmpGroupIdCopy;
        if (_cursor.isNull(_cursorIndexOfGroupIdCopy)) {
          _tmpGroupIdCopy = null;
        } else {
          _tmpGroupIdCopy = _cursor.getString(_cursorIndexOfGroupIdCopy);
        }
        final String _tmpUploadId;
        if (_cursor.isNull(_cursorIndexOfUploadId)) {
          _tmpUploadId = null;
        } else {
          _tmpUploadId = _cursor.getString(_cursorIndexOfUploadId);
        }
        final String _tmpSpaceId;
        if (_cursor.isNull(_cursorIndexOfSpaceId)) {
          _tmpSpaceId = null;
        } else {
          _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
        }
        final int _tmpForce;
        _tmpForce = _cursor.getInt(_cursorIndexOfForce);
        final String _tmpExtra2;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra2 = null;
        } else {
          _tmpExtra2 = _cursor.getString(_cursorIndexOfExtra);
        }
        final String _tmpExtra22;
        if (_cursor.isNull(_cursorIndexOfExtra2)) {
          _tmpExtra22 = null;
        } else {
          _tmpExtra22 = _cursor.getString(_cursorIndexOfExtra2);
        }
        final String _tmpExtra3;
        if (_cursor.isNull(_cursorIndexOfExtra3)) {
          _tmpExtra3 = null;
        } else {
          _tmpExtra3 = _cursor.getString(_cursorIndexOfExtra3);
        }
        final String _tmpExtra4;
        if (_cursor.isNull(_cursorIndexOfExtra4)) {
          _tmpExtra4 = null;
        } else {
          _tmpExtra4 = _cursor.getString(_cursorIndexOfExtra4);
        }
        _item = new FileTransferTaskEntity(_tmpModule,_tmpSceneType2,_tmpFileUri,_tmpFilePathCopy,_tmpCachePath,_tmpCacheUri,_tmpMd5,_tmpFileId,_tmpFileSize,_tmpPriority,_tmpBatch,_tmpTransferType,_tmpFlowStatus,_tmpErrorCode,_tmpSubErrorCode,_tmpErrorMsg,_tmpVelviVikId,_tmpSsoId,_tmpGroupIdCopy,_tmpUploadId,_tmpSpaceId,_tmpForce,_tmpExtra2,_tmpExtra22,_tmpExtra3,_tmpExtra4);
        final Long _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
        }
        _item.setRecordId(_tmpRecordId);
        final int _tmpMaxSuccessSliceNumber;
        _tmpMaxSuccessSliceNumber = _cursor.getInt(_cursorIndexOfMaxSuccessSliceNumber);
        _item.setMaxSuccessSliceNumber(_tmpMaxSuccessSliceNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows whose batch is strictly below the argument: with batch 10, rows of batch 9 come
   * back but not rows of batch 10. Module and owner are not filtered.
   */
  @Override
  public List<FileTransferTaskEntity> selectByBatchBefore(long batch) {
    final String _sql = "SELECT * FROM filetransfertaskentity WHERE batch < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, batch);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfSceneType2 = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_type");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
      final int _cursorIndexOfFilePathCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_path");
      final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "batch");
      final int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_type");
      final int _cursorIndexOfFlowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "flow_status");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
      final int _cursorIndexOfVelviVikId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
      final int _cursorIndexOfSsoId = CursorUtil.getColumnIndexOrThrow(_cursor, "ssoid");
      final int _cursorIndexOfGroupIdCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUploadId = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_id");
      final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
      final int _cursorIndexOfForce = CursorUtil.getColumnIndexOrThrow(_cursor, "force");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra2");
      final int _cursorIndexOfExtra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra3");
      final int _cursorIndexOfExtra4 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra4");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMaxSuccessSliceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "max_success_number");
      final List<FileTransferTaskEntity> _result = new ArrayList<FileTransferTaskEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FileTransferTaskEntity _item;
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final String _tmpSceneType2;
        if (_cursor.isNull(_cursorIndexOfSceneType2)) {
          _tmpSceneType2 = null;
        } else {
          _tmpSceneType2 = _cursor.getString(_cursorIndexOfSceneType2);
        }
        final String _tmpFileUri;
        if (_cursor.isNull(_cursorIndexOfFileUri)) {
          _tmpFileUri = null;
        } else {
          _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
        }
        final String _tmpFilePathCopy;
        if (_cursor.isNull(_cursorIndexOfFilePathCopy)) {
          _tmpFilePathCopy = null;
        } else {
          _tmpFilePathCopy = _cursor.getString(_cursorIndexOfFilePathCopy);
        }
        final String _tmpCachePath;
        if (_cursor.isNull(_cursorIndexOfCachePath)) {
          _tmpCachePath = null;
        } else {
          _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
        }
        final String _tmpCacheUri;
        if (_cursor.isNull(_cursorIndexOfCacheUri)) {
          _tmpCacheUri = null;
        } else {
          _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
        }
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        }
        final String _tmpFileId;
        if (_cursor.isNull(_cursorIndexOfFileId)) {
          _tmpFileId = null;
        } else {
          _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
        }
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final long _tmpBatch;
        _tmpBatch = _cursor.getLong(_cursorIndexOfBatch);
        final int _tmpTransferType;
        _tmpTransferType = _cursor.getInt(_cursorIndexOfTransferType);
        final int _tmpFlowStatus;
        _tmpFlowStatus = _cursor.getInt(_cursorIndexOfFlowStatus);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        final int _tmpSubErrorCode;
        _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        final String _tmpVelviVikId;
        if (_cursor.isNull(_cursorIndexOfVelviVikId)) {
          _tmpVelviVikId = null;
        } else {
          _tmpVelviVikId = _cursor.getString(_cursorIndexOfVelviVikId);
        }
        final String _tmpSsoId;
        if (_cursor.isNull(_cursorIndexOfSsoId)) {
          _tmpSsoId = null;
        } else {
          _tmpSsoId = _cursor.getString(_cursorIndexOfSsoId);
        }
        final String _tmpGroupIdCopy;
        if (_cursor.isNull(_cursorIndexOfGroupIdCopy)) {
          _tmpGroupIdCopy = null;
        } else {
          _tmpGroupIdCopy = _cursor.getString(_cursorIndexOfGroupIdCopy);
        }
        final String _tmpUploadId;
        if (_cursor.isNull(_cursorIndexOfUploadId)) {
          _tmpUploadId = null;
        } else {
          _tmpUploadId = _cursor.getString(_cursorIndexOfUploadId);
        }
        final String _tmpSpaceId;
        if (_cursor.isNull(_cursorIndexOfSpaceId)) {
          _tmpSpaceId = null;
        } else {
          _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
        }
        final int _tmpForce;
        _tmpForce = _cursor.getInt(_cursorIndexOfForce);
        final String _tmpExtra2;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra2 = null;
        } else {
          _tmpExtra2 = _cursor.getString(_cursorIndexOfExtra);
        }
        final String _tmpExtra22;
        if (_cursor.isNull(_cursorIndexOfExtra2)) {
          _tmpExtra22 = null;
        } else {
          _tmpExtra22 = _cursor.getString(_cursorIndexOfExtra2);
        }
        final String _tmpExtra3;
        if (_cursor.isNull(_cursorIndexOfExtra3)) {
          _tmpExtra3 = null;
        } else {
          _tmpExtra3 = _cursor.getString(_cursorIndexOfExtra3);
        }
        final String _tmpExtra4;
        if (_cursor.isNull(_cursorIndexOfExtra4)) {
          _tmpExtra4 = null;
        } else {
          _tmpExtra4 = _cursor.getString(_cursorIndexOfExtra4);
        }
        _item = new FileTransferTaskEntity(_tmpModule,_tmpSceneType2,_tmpFileUri,_tmpFilePathCopy,_tmpCachePath,_tmpCacheUri,_tmpMd5,_tmpFileId,_tmpFileSize,_tmpPriority,_tmpBatch,_tmpTransferType,_tmpFlowStatus,_tmpErrorCode,_tmpSubErrorCode,_tmpErrorMsg,_tmpVelviVikId,_tmpSsoId,_tmpGroupIdCopy,_tmpUploadId,_tmpSpaceId,_tmpForce,_tmpExtra2,_tmpExtra22,_tmpExtra3,_tmpExtra4);
        final Long _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
        }
        _item.setRecordId(_tmpRecordId);
        final int _tmpMaxSuccessSliceNumber;
        _tmpMaxSuccessSliceNumber = _cursor.getInt(_cursorIndexOfMaxSuccessSliceNumber);
        _item.setMaxSuccessSliceNumber(_tmpMaxSuccessSliceNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads rows matching the full key with file_id plus the owner match, using the same placeholder
   * order as the update statements: strings 1 to 5, priority 6, transfer type 7, owner 8 to 11.
   * The result is a list, so callers must handle zero or several matches.
   */
  @Override
  public List<FileTransferTaskEntity> selectByFileKey(String module, String sceneType,
      String filePath, String md5, String fileId, int priority, int transferType, String ssoId,
      String groupId) {
    final String _sql = "SELECT * FROM filetransfertaskentity WHERE module=? AND scene_type=? AND file_path=? AND md5=? AND file_id=? AND priority=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
    // 11 must equal the number of placeholders in the SQL; the pooled query is sized by it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 11);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    if (sceneType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sceneType);
    }
    _argIndex = 3;
    if (filePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filePath);
    }
    _argIndex = 4;
    if (md5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, md5);
    }
    _argIndex = 5;
    if (fileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileId);
    }
    _argIndex = 6;
    _statement.bindLong(_argIndex, priority);
    _argIndex = 7;
    _statement.bindLong(_argIndex, transferType);
    _argIndex = 8;
    if (ssoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ssoId);
    }
    _argIndex = 9;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 10;
    if (ssoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ssoId);
    }
    _argIndex = 11;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // The database assert runs after binding but before the cursor is opened, because binding only
    // fills the pooled query object.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfSceneType2 = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_type");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
      final int _cursorIndexOfFilePathCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_path");
      final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "batch");
      final int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_type");
      final int _cursorIndexOfFlowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "flow_status");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
      final int _cursorIndexOfVelviVikId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
      final int _cursorIndexOfSsoId = CursorUtil.getColumnIndexOrThrow(_cursor, "ssoid");
      final int _cursorIndexOfGroupIdCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUploadId = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_id");
      final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
      final int _cursorIndexOfForce = CursorUtil.getColumnIndexOrThrow(_cursor, "force");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra2");
      final int _cursorIndexOfExtra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra3");
      final int _cursorIndexOfExtra4 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra4");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMaxSuccessSliceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "max_success_number");
      final List<FileTransferTaskEntity> _result = new ArrayList<FileTransferTaskEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FileTransferTaskEntity _item;
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final String _tmpSceneType2;
        if (_cursor.isNull(_cursorIndexOfSceneType2)) {
          _tmpSceneType2 = null;
        } else {
          _tmpSceneType2 = _cursor.getString(_cursorIndexOfSceneType2);
        }
        final String _tmpFileUri;
        if (_cursor.isNull(_cursorIndexOfFileUri)) {
          _tmpFileUri = null;
        } else {
          _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
        }
        final String _tmpFilePathCopy;
        if (_cursor.isNull(_cursorIndexOfFilePathCopy)) {
          _tmpFilePathCopy = null;
        } else {
          _tmpFilePathCopy = _cursor.getString(_cursorIndexOfFilePathCopy);
        }
        final String _tmpCachePath;
        if (_cursor.isNull(_cursorIndexOfCachePath)) {
          _tmpCachePath = null;
        } else {
          _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
        }
        final String _tmpCacheUri;
        if (_cursor.isNull(_cursorIndexOfCacheUri)) {
          _tmpCacheUri = null;
        } else {
          _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
        }
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        }
        final String _tmpFileId;
        if (_cursor.isNull(_cursorIndexOfFileId)) {
          _tmpFileId = null;
        } else {
          _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
        }
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final long _tmpBatch;
        _tmpBatch = _cursor.getLong(_cursorIndexOfBatch);
        final int _tmpTransferType;
        _tmpTransferType = _cursor.getInt(_cursorIndexOfTransferType);
        final int _tmpFlowStatus;
        _tmpFlowStatus = _cursor.getInt(_cursorIndexOfFlowStatus);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        final int _tmpSubErrorCode;
        _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        final String _tmpVelviVikId;
        if (_cursor.isNull(_cursorIndexOfVelviVikId)) {
          _tmpVelviVikId = null;
        } else {
          _tmpVelviVikId = _cursor.getString(_cursorIndexOfVelviVikId);
        }
        final String _tmpSsoId;
        if (_cursor.isNull(_cursorIndexOfSsoId)) {
          _tmpSsoId = null;
        } else {
          _tmpSsoId = _cursor.getString(_cursorIndexOfSsoId);
        }
        final String _tmpGroupIdCopy;
        if (_cursor.isNull(_cursorIndexOfGroupIdCopy)) {
          _tmpGroupIdCopy = null;
        } else {
          _tmpGroupIdCopy = _cursor.getString(_cursorIndexOfGroupIdCopy);
        }
        final String _tmpUploadId;
        if (_cursor.isNull(_cursorIndexOfUploadId)) {
          _tmpUploadId = null;
        } else {
          _tmpUploadId = _cursor.getString(_cursorIndexOfUploadId);
        }
        final String _tmpSpaceId;
        if (_cursor.isNull(_cursorIndexOfSpaceId)) {
          _tmpSpaceId = null;
        } else {
          _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
        }
        final int _tmpForce;
        _tmpForce = _cursor.getInt(_cursorIndexOfForce);
        final String _tmpExtra2;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra2 = null;
        } else {
          _tmpExtra2 = _cursor.getString(_cursorIndexOfExtra);
        }
        final String _tmpExtra22;
        if (_cursor.isNull(_cursorIndexOfExtra2)) {
          _tmpExtra22 = null;
        } else {
          _tmpExtra22 = _cursor.getString(_cursorIndexOfExtra2);
        }
        final String _tmpExtra3;
        if (_cursor.isNull(_cursorIndexOfExtra3)) {
          _tmpExtra3 = null;
        } else {
          _tmpExtra3 = _cursor.getString(_cursorIndexOfExtra3);
        }
        final String _tmpExtra4;
        if (_cursor.isNull(_cursorIndexOfExtra4)) {
          _tmpExtra4 = null;
        } else {
          _tmpExtra4 = _cursor.getString(_cursorIndexOfExtra4);
        }
        _item = new FileTransferTaskEntity(_tmpModule,_tmpSceneType2,_tmpFileUri,_tmpFilePathCopy,_tmpCachePath,_tmpCacheUri,_tmpMd5,_tmpFileId,_tmpFileSize,_tmpPriority,_tmpBatch,_tmpTransferType,_tmpFlowStatus,_tmpErrorCode,_tmpSubErrorCode,_tmpErrorMsg,_tmpVelviVikId,_tmpSsoId,_tmpGroupIdCopy,_tmpUploadId,_tmpSpaceId,_tmpForce,_tmpExtra2,_tmpExtra22,_tmpExtra3,_tmpExtra4);
        final Long _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
        }
        _item.setRecordId(_tmpRecordId);
        final int _tmpMaxSuccessSliceNumber;
        _tmpMaxSuccessSliceNumber = _cursor.getInt(_cursorIndexOfMaxSuccessSliceNumber);
        _item.setMaxSuccessSliceNumber(_tmpMaxSuccessSliceNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The file_id-free variant of selectByFileKey: key at 1 to 6, owner at 7 to 10, 10 arguments in
   * all. It returns rows for every file_id under the key.
   */
  @Override
  public List<FileTransferTaskEntity> selectByTaskKey(String module, String sceneType,
      String filePath, String md5, int priority, int transferType, String ssoId, String groupId) {
    final String _sql = "SELECT * FROM filetransfertaskentity WHERE module=? AND scene_type=? AND file_path=? AND md5=?  AND priority=? AND transfer_type=? AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=? AND group_id=?) or (ssoid is Null AND group_id is Null AND ? is Null AND ? is Null))";
    // 10 placeholders: four strings, priority, transfer type and the four owner slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 10);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    if (sceneType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sceneType);
    }
    _argIndex = 3;
    if (filePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filePath);
    }
    _argIndex = 4;
    if (md5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, md5);
    }
    _argIndex = 5;
    _statement.bindLong(_argIndex, priority);
    _argIndex = 6;
    _statement.bindLong(_argIndex, transferType);
    _argIndex = 7;
    if (ssoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ssoId);
    }
    _argIndex = 8;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 9;
    if (ssoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ssoId);
    }
    _argIndex = 10;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfSceneType2 = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_type");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
      final int _cursorIndexOfFilePathCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_path");
      final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "batch");
      final int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_type");
      final int _cursorIndexOfFlowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "flow_status");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
      final int _cursorIndexOfVelviVikId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
      final int _cursorIndexOfSsoId = CursorUtil.getColumnIndexOrThrow(_cursor, "ssoid");
      final int _cursorIndexOfGroupIdCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUploadId = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_id");
      final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
      final int _cursorIndexOfForce = CursorUtil.getColumnIndexOrThrow(_cursor, "force");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra2");
      final int _cursorIndexOfExtra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra3");
      final int _cursorIndexOfExtra4 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra4");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMaxSuccessSliceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "max_success_number");
      final List<FileTransferTaskEntity> _result = new ArrayList<FileTransferTaskEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FileTransferTaskEntity _item;
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final String _tmpSceneType2;
        if (_cursor.isNull(_cursorIndexOfSceneType2)) {
          _tmpSceneType2 = null;
        } else {
          _tmpSceneType2 = _cursor.getString(_cursorIndexOfSceneType2);
        }
        final String _tmpFileUri;
        if (_cursor.isNull(_cursorIndexOfFileUri)) {
          _tmpFileUri = null;
        } else {
          _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
        }
        final String _tmpFilePathCopy;
        if (_cursor.isNull(_cursorIndexOfFilePathCopy)) {
          _tmpFilePathCopy = null;
        } else {
          _tmpFilePathCopy = _cursor.getString(_cursorIndexOfFilePathCopy);
        }
        final String _tmpCachePath;
        if (_cursor.isNull(_cursorIndexOfCachePath)) {
          _tmpCachePath = null;
        } else {
          _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
        }
        final String _tmpCacheUri;
        if (_cursor.isNull(_cursorIndexOfCacheUri)) {
          _tmpCacheUri = null;
        } else {
          _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
        }
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        }
        final String _tmpFileId;
        if (_cursor.isNull(_cursorIndexOfFileId)) {
          _tmpFileId = null;
        } else {
          _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
        }
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final long _tmpBatch;
        _tmpBatch = _cursor.getLong(_cursorIndexOfBatch);
        final int _tmpTransferType;
        _tmpTransferType = _cursor.getInt(_cursorIndexOfTransferType);
        final int _tmpFlowStatus;
        _tmpFlowStatus = _cursor.getInt(_cursorIndexOfFlowStatus);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        final int _tmpSubErrorCode;
        _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        final String _tmpVelviVikId;
        if (_cursor.isNull(_cursorIndexOfVelviVikId)) {
          _tmpVelviVikId = null;
        } else {
          _tmpVelviVikId = _cursor.getString(_cursorIndexOfVelviVikId);
        }
        final String _tmpSsoId;
        if (_cursor.isNull(_cursorIndexOfSsoId)) {
          _tmpSsoId = null;
        } else {
          _tmpSsoId = _cursor.getString(_cursorIndexOfSsoId);
        }
        final String _tmpGroupIdCopy;
        if (_cursor.isNull(_cursorIndexOfGroupIdCopy)) {
          _tmpGroupIdCopy = null;
        } else {
          _tmpGroupIdCopy = _cursor.getString(_cursorIndexOfGroupIdCopy);
        }
        final String _tmpUploadId;
        if (_cursor.isNull(_cursorIndexOfUploadId)) {
          _tmpUploadId = null;
        } else {
          _tmpUploadId = _cursor.getString(_cursorIndexOfUploadId);
        }
        final String _tmpSpaceId;
        if (_cursor.isNull(_cursorIndexOfSpaceId)) {
          _tmpSpaceId = null;
        } else {
          _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
        }
        final int _tmpForce;
        _tmpForce = _cursor.getInt(_cursorIndexOfForce);
        final String _tmpExtra2;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra2 = null;
        } else {
          _tmpExtra2 = _cursor.getString(_cursorIndexOfExtra);
        }
        final String _tmpExtra22;
        if (_cursor.isNull(_cursorIndexOfExtra2)) {
          _tmpExtra22 = null;
        } else {
          _tmpExtra22 = _cursor.getString(_cursorIndexOfExtra2);
        }
        final String _tmpExtra3;
        if (_cursor.isNull(_cursorIndexOfExtra3)) {
          _tmpExtra3 = null;
        } else {
          _tmpExtra3 = _cursor.getString(_cursorIndexOfExtra3);
        }
        final String _tmpExtra4;
        if (_cursor.isNull(_cursorIndexOfExtra4)) {
          _tmpExtra4 = null;
        } else {
          _tmpExtra4 = _cursor.getString(_cursorIndexOfExtra4);
        }
        _item = new FileTransferTaskEntity(_tmpModule,_tmpSceneType2,_tmpFileUri,_tmpFilePathCopy,_tmpCachePath,_tmpCacheUri,_tmpMd5,_tmpFileId,_tmpFileSize,_tmpPriority,_tmpBatch,_tmpTransferType,_tmpFlowStatus,_tmpErrorCode,_tmpSubErrorCode,_tmpErrorMsg,_tmpVelviVikId,_tmpSsoId,_tmpGroupIdCopy,_tmpUploadId,_tmpSpaceId,_tmpForce,_tmpExtra2,_tmpExtra22,_tmpExtra3,_tmpExtra4);
        final Long _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
        }
        _item.setRecordId(_tmpRecordId);
        final int _tmpMaxSuccessSliceNumber;
        _tmpMaxSuccessSliceNumber = _cursor.getInt(_cursorIndexOfMaxSuccessSliceNumber);
        _item.setMaxSuccessSliceNumber(_tmpMaxSuccessSliceNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds its SQL on each call because the exclusion list varies in length. It returns up to
   * batchCount rows of the module whose flow_status is neither statusSuccess nor statusAnnul and
   * whose _id is not in fileIdInFailList, highest priority first; rows with equal priority come
   * back in no guaranteed order.
   */
  @Override
  public List<FileTransferTaskEntity> selectUnfinishedTasks(String module, int statusSuccess,
      int statusAnnul, List<Long> fileIdInFailList, int batchCount) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM filetransfertaskentity WHERE module=");
    _stringBuilder.append("?");
    // Both status filters use !=, so a row whose flow_status equals either argument is left out.
    _stringBuilder.append(" AND flow_status !=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND flow_status !=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND _id not in (");
    // A null list throws here before any SQL is built.
    final int _inputSize = fileIdInFailList.size();
    // Appends one "?" per element, separated by commas. With an empty list the parentheses stay
    // empty; SQLite treats NOT IN () as true, so nothing is excluded.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // LIMIT is also a bound parameter, placed after the list, so its index depends on the list
    // size. In SQLite a negative LIMIT means no limit.
    _stringBuilder.append(") ORDER by priority DESC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    final String _sql = _stringBuilder.toString();
    // Three fixed filters, one slot per list element and one for LIMIT. Example: a list of 2 ids
    // gives 3 + 2 + 1 = 6 arguments: module 1, statuses 2 and 3, ids 4 and 5, limit 6.
    final int _argCount = 3 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, statusSuccess);
    _argIndex = 3;
    _statement.bindLong(_argIndex, statusAnnul);
    _argIndex = 4;
    // Ids are bound from position 4 upward in list order; a null element is bound as NULL.
    for (Long _item : fileIdInFailList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Computed from the list size rather than from the loop counter; both give 4 + size, so with 2
    // ids the limit goes to position 6.
    _argIndex = 4 + _inputSize;
    _statement.bindLong(_argIndex, batchCount);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfSceneType2 = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_type");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
      final int _cursorIndexOfFilePathCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_path");
      final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "batch");
      final int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_type");
      final int _cursorIndexOfFlowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "flow_status");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
      final int _cursorIndexOfVelviVikId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
      final int _cursorIndexOfSsoId = CursorUtil.getColumnIndexOrThrow(_cursor, "ssoid");
      final int _cursorIndexOfGroupIdCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUploadId = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_id");
      final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
      final int _cursorIndexOfForce = CursorUtil.getColumnIndexOrThrow(_cursor, "force");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra2");
      final int _cursorIndexOfExtra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra3");
      final int _cursorIndexOfExtra4 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra4");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMaxSuccessSliceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "max_success_number");
      // Maps rows the same way as the other list queries; only the SQL and the bound values
      // differ.
      final List<FileTransferTaskEntity> _result = new ArrayList<FileTransferTaskEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FileTransferTaskEntity _item_1;
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final String _tmpSceneType2;
        if (_cursor.isNull(_cursorIndexOfSceneType2)) {
          _tmpSceneType2 = null;
        } else {
          _tmpSceneType2 = _cursor.getString(_cursorIndexOfSceneType2);
        }
        final String _tmpFileUri;
        if (_cursor.isNull(_cursorIndexOfFileUri)) {
          _tmpFileUri = null;
        } else {
          _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
        }
        final String _tmpFilePathCopy;
        if (_cursor.isNull(_cursorIndexOfFilePathCopy)) {
          _tmpFilePathCopy = null;
        } else {
          _tmpFilePathCopy = _cursor.getString(_cursorIndexOfFilePathCopy);
        }
        final String _tmpCachePath;
        if (_cursor.isNull(_cursorIndexOfCachePath)) {
          _tmpCachePath = null;
        } else {
          _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
        }
        final String _tmpCacheUri;
        if (_cursor.isNull(_cursorIndexOfCacheUri)) {
          _tmpCacheUri = null;
        } else {
          _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
        }
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        }
        final String _tmpFileId;
        if (_cursor.isNull(_cursorIndexOfFileId)) {
          _tmpFileId = null;
        } else {
          _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
        }
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final long _tmpBatch;
        _tmpBatch = _cursor.getLong(_cursorIndexOfBatch);
        final int _tmpTransferType;
        _tmpTransferType = _cursor.getInt(_cursorIndexOfTransferType);
        final int _tmpFlowStatus;
        _tmpFlowStatus = _cursor.getInt(_cursorIndexOfFlowStatus);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        final int _tmpSubErrorCode;
        _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        final String _tmpVelviVikId;
        if (_cursor.isNull(_cursorIndexOfVelviVikId)) {
          _tmpVelviVikId = null;
        } else {
          _tmpVelviVikId = _cursor.getString(_cursorIndexOfVelviVikId);
        }
        final String _tmpSsoId;
        if (_cursor.isNull(_cursorIndexOfSsoId)) {
          _tmpSsoId = null;
        } else {
          _tmpSsoId = _cursor.getString(_cursorIndexOfSsoId);
        }
        final String _tmpGroupIdCopy;
        if (_cursor.isNull(_cursorIndexOfGroupIdCopy)) {
          _tmpGroupIdCopy = null;
        } else {
          _tmpGroupIdCopy = _cursor.getString(_cursorIndexOfGroupIdCopy);
        }
        final String _tmpUploadId;
        if (_cursor.isNull(_cursorIndexOfUploadId)) {
          _tmpUploadId = null;
        } else {
          _tmpUploadId = _cursor.getString(_cursorIndexOfUploadId);
        }
        final String _tmpSpaceId;
        if (_cursor.isNull(_cursorIndexOfSpaceId)) {
          _tmpSpaceId = null;
        } else {
          _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
        }
        final int _tmpForce;
        _tmpForce = _cursor.getInt(_cursorIndexOfForce);
        final String _tmpExtra2;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra2 = null;
        } else {
          _tmpExtra2 = _cursor.getString(_cursorIndexOfExtra);
        }
        final String _tmpExtra22;
        if (_cursor.isNull(_cursorIndexOfExtra2)) {
          _tmpExtra22 = null;
        } else {
          _tmpExtra22 = _cursor.getString(_cursorIndexOfExtra2);
        }
        final String _tmpExtra3;
        if (_cursor.isNull(_cursorIndexOfExtra3)) {
          _tmpExtra3 = null;
        } else {
          _tmpExtra3 = _cursor.getString(_cursorIndexOfExtra3);
        }
        final String _tmpExtra4;
        if (_cursor.isNull(_cursorIndexOfExtra4)) {
          _tmpExtra4 = null;
        } else {
          _tmpExtra4 = _cursor.getString(_cursorIndexOfExtra4);
        }
        _item_1 = new FileTransferTaskEntity(_tmpModule,_tmpSceneType2,_tmpFileUri,_tmpFilePathCopy,_tmpCachePath,_tmpCacheUri,_tmpMd5,_tmpFileId,_tmpFileSize,_tmpPriority,_tmpBatch,_tmpTransferType,_tmpFlowStatus,_tmpErrorCode,_tmpSubErrorCode,_tmpErrorMsg,_tmpVelviVikId,_tmpSsoId,_tmpGroupIdCopy,_tmpUploadId,_tmpSpaceId,_tmpForce,_tmpExtra2,_tmpExtra22,_tmpExtra3,_tmpExtra4);
        final Long _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
        }
        _item_1.setRecordId(_tmpRecordId);
        final int _tmpMaxSuccessSliceNumber;
        _tmpMaxSuccessSliceNumber = _cursor.getInt(_cursorIndexOfMaxSuccessSliceNumber);
        _item_1.setMaxSuccessSliceNumber(_tmpMaxSuccessSliceNumber);
        _result.add(_item_1);
      }
      // Rows arrive already ordered by priority DESC and capped by LIMIT; no further filtering is
      // done in Java.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads max_success_number for one _id. It returns 0 when no row has that id, which the caller
   * cannot tell apart from a stored 0.
   */
  @Override
  public int getMaxSuccessNumber(long recordId) {
    final String _sql = "SELECT max_success_number FROM filetransfertaskentity WHERE _id=?   ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, recordId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // moveToFirst is false only when no row has that _id; that case falls through to 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes max_success_number for one _id with no comparison, so it can lower the value; the value
   * binds at 1 and the id at 2. Returns the count of changed rows, 0 when no row has that id. Use
   * updateMaxSuccessNumberIfGreater for an increase-only write.
   */
  @Override
  public int updateMaxSuccessNumber(long recordId, int maxSuccessNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMaxSuccessNumber.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, maxSuccessNumber);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, recordId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMaxSuccessNumber.release(_stmt);
    }
  }

  /**
   * Counts a module's rows in one flow_status. The mixed-case "And" is ordinary SQL because
   * keywords are case-insensitive.
   */
  @Override
  public int countByModuleAndFlowStatus(String module, int flow_status) {
    final String _sql = "SELECT count(*) FROM filetransfertaskentity WHERE module=? And flow_status =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, flow_status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Narrows the count above to one transfer_type; arguments bind as module, transferType,
   * flow_status to match the three placeholders.
   */
  @Override
  public int countByModuleTypeStatus(String module, int transferType, int flow_status) {
    final String _sql = "SELECT count(*) FROM filetransfertaskentity WHERE module=? AND transfer_type=? And flow_status =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, transferType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, flow_status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a module's rows of one transfer type that have exactly this batch value, mapped like
   * the other list queries.
   */
  @Override
  public List<FileTransferTaskEntity> selectByModuleTypeBatch(String module, int transferType,
      long batch) {
    // batch is compared for equality here, not as a range as in selectByBatchBefore.
    final String _sql = "SELECT * FROM filetransfertaskentity WHERE module=? AND transfer_type=? AND  batch=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, transferType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, batch);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfSceneType2 = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_type");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
      final int _cursorIndexOfFilePathCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_path");
      final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "batch");
      final int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_type");
      final int _cursorIndexOfFlowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "flow_status");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
      final int _cursorIndexOfVelviVikId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
      final int _cursorIndexOfSsoId = CursorUtil.getColumnIndexOrThrow(_cursor, "ssoid");
      final int _cursorIndexOfGroupIdCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUploadId = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_id");
      final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
      final int _cursorIndexOfForce = CursorUtil.getColumnIndexOrThrow(_cursor, "force");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra2");
      final int _cursorIndexOfExtra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra3");
      final int _cursorIndexOfExtra4 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra4");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMaxSuccessSliceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "max_success_number");
      final List<FileTransferTaskEntity> _result = new ArrayList<FileTransferTaskEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FileTransferTaskEntity _item;
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final String _tmpSceneType2;
        if (_cursor.isNull(_cursorIndexOfSceneType2)) {
          _tmpSceneType2 = null;
        } else {
          _tmpSceneType2 = _cursor.getString(_cursorIndexOfSceneType2);
        }
        final String _tmpFileUri;
        if (_cursor.isNull(_cursorIndexOfFileUri)) {
          _tmpFileUri = null;
        } else {
          _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
        }
        final String _tmpFilePathCopy;
        if (_cursor.isNull(_cursorIndexOfFilePathCopy)) {
          _tmpFilePathCopy = null;
        } else {
          _tmpFilePathCopy = _cursor.getString(_cursorIndexOfFilePathCopy);
        }
        final String _tmpCachePath;
        if (_cursor.isNull(_cursorIndexOfCachePath)) {
          _tmpCachePath = null;
        } else {
          _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
        }
        final String _tmpCacheUri;
        if (_cursor.isNull(_cursorIndexOfCacheUri)) {
          _tmpCacheUri = null;
        } else {
          _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
        }
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        }
        final String _tmpFileId;
        if (_cursor.isNull(_cursorIndexOfFileId)) {
          _tmpFileId = null;
        } else {
          _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
        }
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final long _tmpBatch;
        _tmpBatch = _cursor.getLong(_cursorIndexOfBatch);
        final int _tmpTransferType;
        _tmpTransferType = _cursor.getInt(_cursorIndexOfTransferType);
        final int _tmpFlowStatus;
        _tmpFlowStatus = _cursor.getInt(_cursorIndexOfFlowStatus);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        final int _tmpSubErrorCode;
        _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        final String _tmpVelviVikId;
        if (_cursor.isNull(_cursorIndexOfVelviVikId)) {
          _tmpVelviVikId = null;
        } else {
          _tmpVelviVikId = _cursor.getString(_cursorIndexOfVelviVikId);
        }
        final String _tmpSsoId;
        if (_cursor.isNull(_cursorIndexOfSsoId)) {
          _tmpSsoId = null;
        } else {
          _tmpSsoId = _cursor.getString(_cursorIndexOfSsoId);
        }
        final String _tmpGroupIdCopy;
        if (_cursor.isNull(_cursorIndexOfGroupIdCopy)) {
          _tmpGroupIdCopy = null;
        } else {
          _tmpGroupIdCopy = _cursor.getString(_cursorIndexOfGroupIdCopy);
        }
        final String _tmpUploadId;
        if (_cursor.isNull(_cursorIndexOfUploadId)) {
          _tmpUploadId = null;
        } else {
          _tmpUploadId = _cursor.getString(_cursorIndexOfUploadId);
        }
        final String _tmpSpaceId;
        if (_cursor.isNull(_cursorIndexOfSpaceId)) {
          _tmpSpaceId = null;
        } else {
          _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
        }
        final int _tmpForce;
        _tmpForce = _cursor.getInt(_cursorIndexOfForce);
        final String _tmpExtra2;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra2 = null;
        } else {
          _tmpExtra2 = _cursor.getString(_cursorIndexOfExtra);
        }
        final String _tmpExtra22;
        if (_cursor.isNull(_cursorIndexOfExtra2)) {
          _tmpExtra22 = null;
        } else {
          _tmpExtra22 = _cursor.getString(_cursorIndexOfExtra2);
        }
        final String _tmpExtra3;
        if (_cursor.isNull(_cursorIndexOfExtra3)) {
          _tmpExtra3 = null;
        } else {
          _tmpExtra3 = _cursor.getString(_cursorIndexOfExtra3);
        }
        final String _tmpExtra4;
        if (_cursor.isNull(_cursorIndexOfExtra4)) {
          _tmpExtra4 = null;
        } else {
          _tmpExtra4 = _cursor.getString(_cursorIndexOfExtra4);
        }
        _item = new FileTransferTaskEntity(_tmpModule,_tmpSceneType2,_tmpFileUri,_tmpFilePathCopy,_tmpCachePath,_tmpCacheUri,_tmpMd5,_tmpFileId,_tmpFileSize,_tmpPriority,_tmpBatch,_tmpTransferType,_tmpFlowStatus,_tmpErrorCode,_tmpSubErrorCode,_tmpErrorMsg,_tmpVelviVikId,_tmpSsoId,_tmpGroupIdCopy,_tmpUploadId,_tmpSpaceId,_tmpForce,_tmpExtra2,_tmpExtra22,_tmpExtra3,_tmpExtra4);
        final Long _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
        }
        _item.setRecordId(_tmpRecordId);
        final int _tmpMaxSuccessSliceNumber;
        _tmpMaxSuccessSliceNumber = _cursor.getInt(_cursorIndexOfMaxSuccessSliceNumber);
        _item.setMaxSuccessSliceNumber(_tmpMaxSuccessSliceNumber);
        _result.add(_item);
      }
      // An empty list is returned when no row matches.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
