/*
 * Keeps the per-file records of the media table: paths, MD5s, remote ids, space ids, sync and file
 * statuses, failure data and result codes. It implements MediaFileDao on a Room database passed to
 * the constructor. The constructor builds one insert, one delete and one update adapter for whole
 * MediaFileBean rows, plus a set of shared SQL statements. Each DAO method binds its arguments by
 * position and runs in its own transaction, which is marked successful only after the work
 * finishes. It returns row ids, changed-row counts, mapped beans or aggregates. The shared state
 * is the database handle, the adapters, the statements and one BackupRestoreCode converter used
 * wherever that enum meets its text column.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.media;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cloud.base.commonsdk.backup.data.db.bean.LocalMediaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean;
import com.cloud.base.commonsdk.backup.data.db.dao.ModuleStatistics;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreCodeConvert;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each call acquires its own statement or query object and releases it in a finally block. The
 * only fields are the ones built once in the constructor, and no method keeps results between
 * calls.
 */
public final class MediaFileDao_Impl implements MediaFileDao {
  /**
   * Database whose beginTransaction, setTransactionSuccessful and endTransaction calls wrap every
   * DAO method below. All adapters and shared statements are bound to this same instance, so they
   * take part in the transaction the calling method opened.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole beans with INSERT OR REPLACE, binding all 42 columns in the order of its column
   * list. insert() uses it to get back the id of each stored row.
   */
  private final EntityInsertionAdapter<MediaFileBean> __insertionAdapterOfMediaFileBean;

  /**
   * Removes rows by id alone. Its bind reads only get_id, so every other field of the bean passed
   * in has no effect on what is deleted.
   */
  private final EntityDeletionOrUpdateAdapter<MediaFileBean> __deletionAdapterOfMediaFileBean;

  /**
   * Rewrites all 42 columns of the row whose id equals the bean's id. The id is bound twice: once
   * as the new value and once as the WHERE key.
   */
  private final EntityDeletionOrUpdateAdapter<MediaFileBean> __updateAdapterOfMediaFileBean;

  /**
   * The one converter that turns BackupRestoreCode values into the text stored in the
   * backupRestoreCode column and back again. Every write and every read of that column in this
   * class goes through it, so the stored format is whatever this converter produces.
   */
  private final BackupRestoreCodeConvert __backupRestoreCodeConvert = new BackupRestoreCodeConvert();

  /**
   * Shared UPDATE used by updateFileApplySpace. It records a spaceId and a result code on rows
   * matched by MD5 and path together.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileApplySpace;

  /**
   * Shared UPDATE used by updateFileUploadSuccess. It stores the remote file id, checkPayload,
   * syncStatus, size and code for rows matched by MD5 and path.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileUploadSuccess;

  /**
   * Shared UPDATE used by updateFileFail. It is keyed by path only and sets failTime, syncStatus
   * and code.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileFail;

  /**
   * Shared UPDATE used by backupSuccessUpdateGlobalId. It is the only statement here that sets
   * fileStatus to 1.
   */
  private final SharedSQLiteStatement __preparedStmtOfBackupSuccessUpdateGlobalId;

  /**
   * Shared UPDATE used by updateMetaDataFail. It writes syncStatus and code on a single row chosen
   * by id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMetaDataFail;

  /**
   * Shared UPDATE used by updateAllFailedFileDefault. It resets the rows of one module whose
   * syncStatus is above 2.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllFailedFileDefault;

  /**
   * Shared UPDATE used by resetFileInfoAndStatusDefault. It clears both the upload state and the
   * local file identity of one row.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetFileInfoAndStatusDefault;

  /**
   * Shared UPDATE used by updateAllUnMetadataDefault. It clears the remote fields of rows that
   * have partial upload data but still have fileStatus 0.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllUnMetadataDefault;

  /**
   * Shared UPDATE used by setPackageIdAndResetFileIdAndGlobalId. It moves every row of a module
   * into one packet_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetPackageIdAndResetFileIdAndGlobalId;

  /**
   * Shared UPDATE used by resetAllStatus. It has no WHERE clause.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetAllStatus;

  /**
   * Shared DELETE by module used by delSubmodule.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelSubmodule;

  /**
   * Shared DELETE of the whole table used by deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared DELETE by module used by deleteAllBySubModule.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBySubModule;

  /**
   * Shared DELETE by module and packet_id used by deleteAllBySubModuleAndPkgId.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBySubModuleAndPkgId;

  /**
   * Shared UPDATE used by resetAllSyncFailToDefault. It acts on rows whose syncStatus is above 20.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetAllSyncFailToDefault;

  /**
   * Builds every adapter and shared statement once, against the given database. Their SQL comes
   * from createQuery, which is called when a statement is first acquired, so constructing this
   * object runs no SQL.
   */
  public MediaFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMediaFileBean = new EntityInsertionAdapter<MediaFileBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so SQLite assigns a new id to that row. Any
        // other id is kept, and OR REPLACE first deletes a row that conflicts on a unique key.
        // Example: a bean with id 0 adds a new row, while a bean with id 17 replaces row 17 if it
        // exists.
        return "INSERT OR REPLACE INTO `media` (`id`,`parent_module_name`,`module_name`,`file_path`,`sourceFilePath`,`recoveryState`,`item_count`,`uri`,`file_md5`,`file_id`,`file_size`,`file_type`,`isThumb`,`globalId`,`item_id`,`localMediaId`,`meta_data`,`attachments`,`mediaType`,`fileStatus`,`syncStatus`,`extraInfo`,`failTime`,`failCount`,`packet_id`,`modifyTime`,`spaceId`,`errorCode`,`backupRestoreCode`,`checkPayload`,`user_id`,`uploadIOTransparent`,`data_1`,`data_2`,`data_3`,`data_4`,`data_5`,`data_6`,`data_7`,`data_8`,`data_9`,`data_10`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaFileBean value) {
        // Position 1 is the id. Every later position must follow the column list above exactly,
        // because binding goes by index and not by name; one shifted index would write each later
        // field into the wrong column.
        stmt.bindLong(1, value.get_id());
        // The bean's moduleName is stored in parent_module_name, and getSubModule (next) is stored
        // in module_name. Every module_name filter in this class therefore compares against the
        // bean's subModule, not its moduleName.
        if (value.getModuleName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getModuleName());
        }
        if (value.getSubModule() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubModule());
        }
        // Each nullable string follows this pattern: a Java null is bound as SQL NULL. Because a
        // comparison with = is never true for NULL, a row stored with a null file_path or file_md5
        // is never found by the path- or MD5-keyed updates below.
        if (value.getFilePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilePath());
        }
        if (value.getSourceFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSourceFilePath());
        }
        // Primitive ints and longs are bound directly, so these columns never receive NULL from
        // this adapter. SQLite stores each one as an integer of up to 64 bits, whatever its Java
        // width.
        stmt.bindLong(6, value.getRecoveryState());
        stmt.bindLong(7, value.getItemCount());
        if (value.getUri() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUri());
        }
        if (value.getFileMD5() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFileMD5());
        }
        if (value.getFileId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFileId());
        }
        stmt.bindLong(11, value.getFileSize());
        // file_type receives the int from getFileMediaType. The text column mediaType, at position
        // 19, receives getMediaType; the two are separate fields and no filter in this class reads
        // either one.
        stmt.bindLong(12, value.getFileMediaType());
        final int _tmp;
        // The boolean is stored as 1 or 0. The readers below map any non-zero value back to true.
        _tmp = value.isThumb() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        if (value.getGlobalId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGlobalId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getItemId());
        }
        stmt.bindLong(16, value.getLocalMediaId());
        if (value.getMetaData() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMetaData());
        }
        if (value.getAttachments() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAttachments());
        }
        if (value.getMediaType() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMediaType());
        }
        // fileStatus and syncStatus are stored as the caller sets them. The statements below
        // compare them with fixed numbers (fileStatus 0 or 1; syncStatus -1, 1, 2, above 2, at or
        // above 20, above 20), so the values written here decide which queries later pick the row
        // up.
        stmt.bindLong(20, value.getFileStatus());
        stmt.bindLong(21, value.getSyncStatus());
        if (value.getExtraInfo() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getExtraInfo());
        }
        stmt.bindLong(23, value.getFailTime());
        stmt.bindLong(24, value.getFailCount());
        // packageId is stored in packet_id, the column that the package-scoped queries, counts and
        // deletes filter on.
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
        // The enum is turned into text by the shared converter. Whatever string it returns is
        // stored, and a null result is stored as SQL NULL.
        final String _tmp_1 = __backupRestoreCodeConvert.backupRestoreCodeToString(value.getBackupRestoreCode());
        if (_tmp_1 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_1);
        }
        if (value.getCheckPayload() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCheckPayload());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getUserId());
        }
        if (value.getUploadIOTransparent() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getUploadIOTransparent());
        }
        // data_1 to data_10 are free text columns, written and read unchanged; no filter or update
        // in this class touches them.
        if (value.getData1() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getData1());
        }
        if (value.getData2() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getData2());
        }
        if (value.getData3() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getData3());
        }
        if (value.getData4() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getData4());
        }
        if (value.getData5() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getData5());
        }
        if (value.getData6() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getData6());
        }
        if (value.getData7() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getData7());
        }
        if (value.getData8() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getData8());
        }
        if (value.getData9() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getData9());
        }
        if (value.getData10() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getData10());
        }
      }
    };
    this.__deletionAdapterOfMediaFileBean = new EntityDeletionOrUpdateAdapter<MediaFileBean>(__db) {
      @Override
      public String createQuery() {
        // Only the id picks the row. Deleting a bean whose id is 0, or whose row was never stored,
        // removes nothing and adds 0 to the count.
        return "DELETE FROM `media` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaFileBean value) {
        stmt.bindLong(1, value.get_id());
      }
    };
    this.__updateAdapterOfMediaFileBean = new EntityDeletionOrUpdateAdapter<MediaFileBean>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a constraint violation on one bean raises an exception. update() runs the
        // whole list in one transaction, so that exception skips setTransactionSuccessful and no
        // bean in the batch is kept.
        return "UPDATE OR ABORT `media` SET `id` = ?,`parent_module_name` = ?,`module_name` = ?,`file_path` = ?,`sourceFilePath` = ?,`recoveryState` = ?,`item_count` = ?,`uri` = ?,`file_md5` = ?,`file_id` = ?,`file_size` = ?,`file_type` = ?,`isThumb` = ?,`globalId` = ?,`item_id` = ?,`localMediaId` = ?,`meta_data` = ?,`attachments` = ?,`mediaType` = ?,`fileStatus` = ?,`syncStatus` = ?,`extraInfo` = ?,`failTime` = ?,`failCount` = ?,`packet_id` = ?,`modifyTime` = ?,`spaceId` = ?,`errorCode` = ?,`backupRestoreCode` = ?,`checkPayload` = ?,`user_id` = ?,`uploadIOTransparent` = ?,`data_1` = ?,`data_2` = ?,`data_3` = ?,`data_4` = ?,`data_5` = ?,`data_6` = ?,`data_7` = ?,`data_8` = ?,`data_9` = ?,`data_10` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaFileBean value) {
        // Positions 1 to 42 repeat the insert binding exactly. A column added to the table has to
        // appear in both column lists and both binds, at the same index in each.
        stmt.bindLong(1, value.get_id());
        if (value.getModuleName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getModuleName());
        }
        if (value.getSubModule() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubModule());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilePath());
        }
        if (value.getSourceFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSourceFilePath());
        }
        stmt.bindLong(6, value.getRecoveryState());
        stmt.bindLong(7, value.getItemCount());
        if (value.getUri() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUri());
        }
        if (value.getFileMD5() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFileMD5());
        }
        if (value.getFileId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFileId());
        }
        stmt.bindLong(11, value.getFileSize());
        stmt.bindLong(12, value.getFileMediaType());
        final int _tmp;
        _tmp = value.isThumb() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        if (value.getGlobalId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGlobalId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getItemId());
        }
        stmt.bindLong(16, value.getLocalMediaId());
        if (value.getMetaData() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMetaData());
        }
        if (value.getAttachments() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAttachments());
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
        final String _tmp_1 = __backupRestoreCodeConvert.backupRestoreCodeToString(value.getBackupRestoreCode());
        if (_tmp_1 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_1);
        }
        if (value.getCheckPayload() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCheckPayload());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getUserId());
        }
        if (value.getUploadIOTransparent() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getUploadIOTransparent());
        }
        if (value.getData1() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getData1());
        }
        if (value.getData2() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getData2());
        }
        if (value.getData3() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getData3());
        }
        if (value.getData4() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getData4());
        }
        if (value.getData5() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getData5());
        }
        if (value.getData6() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getData6());
        }
        if (value.getData7() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getData7());
        }
        if (value.getData8() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getData8());
        }
        if (value.getData9() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getData9());
        }
        if (value.getData10() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getData10());
        }
        // Position 43 is the WHERE id. The same id written back at position 1 leaves the key
        // unchanged, and a bean whose id matches no row changes nothing and adds 0 to update()'s
        // total.
        stmt.bindLong(43, value.get_id());
      }
    };
    this.__preparedStmtOfUpdateFileApplySpace = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both MD5 and path must match. A null for either binds NULL, and since = NULL is never
        // true, the update changes no row and returns 0.
        final String _query = "UPDATE media SET spaceId = ? , backupRestoreCode=? WHERE file_md5 = ? AND file_path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileUploadSuccess = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The caller chooses the syncStatus written here. getUploadSuccessCount counts rows whose
        // value is 2, and queryMetaShouldUpload later sees these rows once file_id is set, as long
        // as fileStatus is still 0.
        final String _query = "UPDATE media SET file_id = ?, checkPayload = ?, syncStatus = ?, file_size = ?, backupRestoreCode =? WHERE file_md5 = ? AND file_path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileFail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keyed on file_path only, so every row with that path changes, in any module and with any
        // MD5. failCount is not touched here; only failTime, syncStatus and code are written.
        final String _query = "UPDATE media SET failTime = ?, syncStatus = ?, backupRestoreCode = ? WHERE file_path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfBackupSuccessUpdateGlobalId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // fileStatus becomes 1 only where both id and file_id still match. If a reset statement
        // has since set file_id to NULL, or a new file id was stored, no row matches and the call
        // returns 0.
        final String _query = "UPDATE media SET globalId = ?, fileStatus = 1, backupRestoreCode =? WHERE id = ? AND file_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMetaDataFail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Chooses one row by its id. The trailing space in the SQL has no effect.
        final String _query = "UPDATE media SET syncStatus=?, backupRestoreCode=? WHERE id = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllFailedFileDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Affects rows of one module whose syncStatus is above 2, the same range getFailCount
        // counts. It clears file_id, spaceId and checkPayload, sets fileStatus to 0 and syncStatus
        // to -1. Example: rows with syncStatus 3 and 25 are reset; a row with 2 is kept.
        final String _query = "UPDATE media SET file_id = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL, backupRestoreCode =? WHERE module_name = ? AND syncStatus > 2";
        return _query;
      }
    };
    this.__preparedStmtOfResetFileInfoAndStatusDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Resets one row by id and module. Besides the upload state, it clears the file's MD5,
        // size, modifyTime and uploadIOTransparent. With file_md5 now NULL, the row drops out of
        // queryExistIdsByModule until an MD5 is written again.
        final String _query = "UPDATE media SET file_id = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL, uploadIOTransparent = NULL, file_size = 0, modifyTime = 0, file_md5 = NULL, backupRestoreCode =? WHERE module_name = ? AND id =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllUnMetadataDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows with fileStatus 0 that already hold a checkPayload or a spaceId change. Rows
        // with neither, and rows that reached fileStatus 1, are left alone. fileStatus itself is
        // not written, so reset rows stay at 0.
        final String _query = "UPDATE media SET file_id = NULL, syncStatus = -1, spaceId = NULL, checkPayload = NULL, backupRestoreCode=? WHERE module_name =? AND fileStatus = 0 AND (checkPayload NOT NULL or spaceId NOT NULL)";
        return _query;
      }
    };
    this.__preparedStmtOfSetPackageIdAndResetFileIdAndGlobalId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Moves every row of a module into the given packet_id. It clears file_id and globalId,
        // sets fileStatus 0 and syncStatus -1, and zeroes failTime and failCount; spaceId and
        // checkPayload keep their values.
        final String _query = "UPDATE media SET packet_id = ?, file_id = NULL, globalId = NULL, fileStatus = 0, syncStatus = -1, failTime = 0, failCount= 0, backupRestoreCode = ? WHERE module_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetAllStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of every module is reset and its packet_id
        // cleared. Unlike setPackageIdAndResetFileIdAndGlobalId, checkPayload is cleared too,
        // while spaceId is still kept.
        final String _query = "UPDATE media SET packet_id = NULL, file_id = NULL, globalId = NULL, fileStatus = 0, syncStatus = -1, failTime = 0, failCount= 0, backupRestoreCode = ?, checkPayload = NULL";
        return _query;
      }
    };
    this.__preparedStmtOfDelSubmodule = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same filter as deleteAllBySubModule, but delSubmodule returns no count.
        final String _query = "DELETE FROM media WHERE module_name =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties the table; there is no placeholder to bind.
        final String _query = "DELETE FROM media";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllBySubModule = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM media WHERE module_name=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllBySubModuleAndPkgId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both values must match. A null pkgId deletes nothing, even for rows whose packet_id is
        // NULL, because packet_id = NULL is never true.
        final String _query = "DELETE FROM media WHERE module_name = ? AND packet_id = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfResetAllSyncFailToDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows with syncStatus strictly above 20 go back to syncStatus 1 and fileStatus 0.
        // Example: 21 is reset, but 20 is left, although getRestoreFailCount (at or above 20)
        // counts it. Because 1 is below 2, reset rows become eligible for queryShouldDownload
        // again.
        final String _query = "UPDATE media SET syncStatus = 1, fileStatus=0, backupRestoreCode =? WHERE module_name=? AND syncStatus >20";
        return _query;
      }
    };
  }

  /**
   * Inserts all beans in one transaction and returns their row ids in list order. An exception on
   * any bean propagates before setTransactionSuccessful, so none of the list is kept. An empty
   * list writes nothing and returns an empty array.
   */
  @Override
  public Long[] insert(final List<MediaFileBean> files) {
    // Throws if this thread is inside a coroutine-based Room transaction, which the blocking
    // begin/end pattern used here cannot join. Every DAO method starts with this check.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long[] _result = __insertionAdapterOfMediaFileBean.insertAndReturnIdsArrayBox(files);
      // Only this call makes endTransaction commit. If anything before it throws, the finally
      // block ends the transaction without success and SQLite rolls the work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the beans by id in one transaction and returns how many rows were actually removed.
   * The result can be smaller than the list when some ids no longer exist, and is 0 for an empty
   * list.
   */
  @Override
  public int delete(final List<MediaFileBean> files) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per bean and sums the changed-row counts. _total
      // starts at 0 and is added to only once.
      _total +=__deletionAdapterOfMediaFileBean.handleMultiple(files);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites each bean's row in one transaction and returns the number of rows changed. Beans
   * whose id matches no row are skipped silently and add 0.
   */
  @Override
  public int update(final List<MediaFileBean> files) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // One UPDATE per bean, summed. An ABORT on any bean throws out of here and discards the
      // earlier rows' changes as well.
      _total +=__updateAdapterOfMediaFileBean.handleMultiple(files);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Records a spaceId and code for the rows matching both MD5 and path, and returns the number of
   * rows changed. Arguments are bound in SQL order (spaceId, code, MD5, path), so the first
   * parameter fills the last placeholder.
   */
  @Override
  public int updateFileApplySpace(final String localPath, final String MD5, final String spaceId,
      final BackupRestoreCode backupRestoreCode) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the shared compiled statement if it is free, or a new one if another caller
    // holds it. The matching release in the finally block frees the shared one; without it, every
    // later call would compile a new statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileApplySpace.acquire();
    int _argIndex = 1;
    if (spaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, spaceId);
    }
    _argIndex = 2;
    final String _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(backupRestoreCode);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    if (MD5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, MD5);
    }
    _argIndex = 4;
    if (localPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, localPath);
    }
    // The single UPDATE still runs in a transaction so it commits as one unit. executeUpdateDelete
    // returns the number of rows changed, and that number is returned as is.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Runs even when the update throws, so the shared statement is freed for the next call
      // whatever the outcome.
      __preparedStmtOfUpdateFileApplySpace.release(_stmt);
    }
  }

  /**
   * Stores the upload result for rows matching MD5 and path, and returns how many rows changed.
   * Arguments are bound in SQL order (fileId, checkPayload, syncStatus, fileSize, code, MD5,
   * path), not in parameter order.
   */
  @Override
  public int updateFileUploadSuccess(final String localPath, final String MD5, final String fileId,
      final String checkPayload, final int syncStatus, final long fileSize,
      final BackupRestoreCode backupRestoreCode) {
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
    // syncStatus and fileSize are bound as numbers and are never NULL. A fileSize of 0 is stored
    // as 0 and then adds nothing to the size sums below.
    _stmt.bindLong(_argIndex, syncStatus);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, fileSize);
    _argIndex = 5;
    final String _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(backupRestoreCode);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 6;
    if (MD5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, MD5);
    }
    // The path is bound last, as the second half of the WHERE clause. A null path leaves the
    // update with no row to change.
    _argIndex = 7;
    if (localPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, localPath);
    }
    // Commits the update on its own. A caller that needs this together with
    // backupSuccessUpdateGlobalId cannot get both in one unit from these methods, since each opens
    // its own transaction.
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
   * Marks every row with the given path as failed and returns how many rows changed. The bind
   * order is failTime, syncStatus, code, path.
   */
  @Override
  public int updateFileFail(final String localPath, final long failTime, final int syncStatus,
      final BackupRestoreCode backupRestoreCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileFail.acquire();
    int _argIndex = 1;
    // failTime is written as given, with no check. failCount is neither read nor increased by this
    // method.
    _stmt.bindLong(_argIndex, failTime);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, syncStatus);
    _argIndex = 3;
    final String _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(backupRestoreCode);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 4;
    // A null localPath binds NULL and matches no row, so the method returns 0.
    if (localPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, localPath);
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
   * Sets globalId, fileStatus 1 and the code on one row, only if its file_id is still the one
   * given. The bind order is globalId2, code, id, fileId, which differs from the parameter order.
   */
  @Override
  public int backupSuccessUpdateGlobalId(final long id, final String fileId,
      final String globalId2, final BackupRestoreCode backupRestoreCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfBackupSuccessUpdateGlobalId.acquire();
    int _argIndex = 1;
    if (globalId2 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, globalId2);
    }
    _argIndex = 2;
    final String _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(backupRestoreCode);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 4;
    // A null fileId matches no row. The call then returns 0, and fileStatus stays as it was even
    // though the id exists.
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    __db.beginTransaction();
    try {
      // A result of 0 means the id no longer matches this file_id, for example after a reset
      // cleared it. A result of 1 means the row now has fileStatus 1.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfBackupSuccessUpdateGlobalId.release(_stmt);
    }
  }

  /**
   * Writes syncStatus and code on one row chosen by id, and returns 0 or 1. A syncStatus above 2
   * makes the row count in getFailCount. A value of 2 or less keeps it in queryShouldUpload while
   * fileStatus is 0.
   */
  @Override
  public int updateMetaDataFail(final long id, final int syncStatus,
      final BackupRestoreCode backupRestoreCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMetaDataFail.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncStatus);
    _argIndex = 2;
    final String _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(backupRestoreCode);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    // The id is bound last, as the WHERE key. Ids that match no row change nothing.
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
   * Resets every row of the module whose syncStatus is above 2, and returns how many were reset. A
   * null subModule matches no row and returns 0.
   */
  @Override
  public int updateAllFailedFileDefault(final String subModule,
      final BackupRestoreCode backupRestoreCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllFailedFileDefault.acquire();
    int _argIndex = 1;
    final String _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(backupRestoreCode);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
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
   * note_id is the row id. The module must also match, so an id that belongs to another module
   * changes nothing and the method returns 0.
   */
  @Override
  public int resetFileInfoAndStatusDefault(final String subModule, final long note_id,
      final BackupRestoreCode backupRestoreCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetFileInfoAndStatusDefault.acquire();
    int _argIndex = 1;
    final String _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(backupRestoreCode);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (subModule == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModule);
    }
    _argIndex = 3;
    // The id is bound as a number after the module. The code comes first because its placeholder
    // comes first in the SET list.
    _stmt.bindLong(_argIndex, note_id);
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
   * Returns how many rows of the module lost their checkPayload and spaceId. The result is 0 when
   * every row of the module either has neither field or already has fileStatus 1.
   */
  @Override
  public int updateAllUnMetadataDefault(final String subModule,
      final BackupRestoreCode backupRestoreCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllUnMetadataDefault.acquire();
    int _argIndex = 1;
    final String _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(backupRestoreCode);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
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
   * Assigns pkgId to every row of the module and resets their upload state. The bind order is
   * pkgId, code, moduleName. The value called moduleName is compared with module_name, the column
   * that holds beans' subModule.
   */
  @Override
  public int setPackageIdAndResetFileIdAndGlobalId(final String pkgId, final String moduleName,
      final BackupRestoreCode backupRestoreCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetPackageIdAndResetFileIdAndGlobalId.acquire();
    int _argIndex = 1;
    // A null pkgId is stored as NULL. Package-scoped queries cannot match NULL with =, so those
    // rows then disappear from getListBySubModule and the package counts.
    if (pkgId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgId);
    }
    _argIndex = 2;
    final String _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(backupRestoreCode);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    if (moduleName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, moduleName);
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
   * Resets every row in the table and reports nothing back. With no module filter, it also affects
   * modules other than the one a caller may be working on.
   */
  @Override
  public void resetAllStatus(final BackupRestoreCode backupRestoreCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetAllStatus.acquire();
    int _argIndex = 1;
    final String _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(backupRestoreCode);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      // The changed-row count is thrown away; the void signature only reports failure through an
      // exception.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetAllStatus.release(_stmt);
    }
  }

  /**
   * Deletes all rows of one module. A null subModule deletes nothing, and the number of removed
   * rows is not returned.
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
   * Clears the whole table in one statement and one transaction. No argument is bound, and no
   * count is returned.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Deletes all rows of one module and returns how many were removed, 0 for a null or unknown
   * module.
   */
  @Override
  public int deleteAllBySubModule(final String subModelName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBySubModule.acquire();
    int _argIndex = 1;
    if (subModelName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModelName);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBySubModule.release(_stmt);
    }
  }

  /**
   * Deletes the rows of one module that belong to one package, and returns the count. The bind
   * order matches the parameters: module first, then package.
   */
  @Override
  public int deleteAllBySubModuleAndPkgId(final String subModelName, final String pkgId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBySubModuleAndPkgId.acquire();
    int _argIndex = 1;
    if (subModelName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModelName);
    }
    _argIndex = 2;
    if (pkgId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBySubModuleAndPkgId.release(_stmt);
    }
  }

  /**
   * Moves rows of the module with syncStatus above 20 back to syncStatus 1 and fileStatus 0, and
   * returns the count. The code is bound first because it sits in the SET list before the WHERE
   * module.
   */
  @Override
  public int resetAllSyncFailToDefault(final String synModuleName,
      final BackupRestoreCode backupRestoreCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetAllSyncFailToDefault.acquire();
    int _argIndex = 1;
    final String _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(backupRestoreCode);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (synModuleName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, synModuleName);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetAllSyncFailToDefault.release(_stmt);
    }
  }

  /**
   * Finds rows with fileStatus 1, the value set by backupSuccessUpdateGlobalId, whose MD5 equals
   * the argument, in every module. A null MD5 returns an empty list. The order is unspecified
   * because the SQL has no ORDER BY.
   */
  @Override
  public List<MediaFileBean> queryHasDownloadByMd5(final String MD5) {
    final String _sql = "SELECT * FROM media WHERE fileStatus = 1 AND file_md5 = (?)";
    // Takes a pooled query object sized for one argument. The release in the inner finally gives
    // it back to the pool after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (MD5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, MD5);
    }
    // Arguments are bound before the thread check; the query object holds them until DBUtil.query
    // runs it.
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction so the cursor sees one consistent state while it is
    // mapped. Nothing is written, so marking it successful just ends it normally.
    __db.beginTransaction();
    try {
      // Opens the SELECT on this database without copying the cursor and without a cancellation
      // signal. The cursor is read in full before the method returns.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Each column position is looked up by name once, before the loop. A missing column makes
        // getColumnIndexOrThrow throw IllegalArgumentException, so a renamed table column fails on
        // the first query instead of being read as the wrong field.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_module_name");
        final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
        final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
        final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "item_count");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
        final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
        final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
        final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
        final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
        final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_id");
        final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
        final int _cursorIndexOfBackupRestoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "backupRestoreCode");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        // getCount sets the list's starting size to the number of rows. The loop then makes one
        // bean per row, in the order the cursor returns them.
        final List<MediaFileBean> _result = new ArrayList<MediaFileBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final MediaFileBean _item;
          _item = new MediaFileBean();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmpId);
          final String _tmpModuleName;
          // String columns are checked with isNull first, so SQL NULL is read back as Java null,
          // matching the null binding on insert.
          if (_cursor.isNull(_cursorIndexOfModuleName)) {
            _tmpModuleName = null;
          } else {
            _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
          }
          // parent_module_name goes back into moduleName and module_name into subModule, the same
          // mapping used when binding.
          _item.setModuleName(_tmpModuleName);
          final String _tmpSubModule;
          if (_cursor.isNull(_cursorIndexOfSubModule)) {
            _tmpSubModule = null;
          } else {
            _tmpSubModule = _cursor.getString(_cursorIndexOfSubModule);
          }
          _item.setSubModule(_tmpSubModule);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpSourceFilePath;
          if (_cursor.isNull(_cursorIndexOfSourceFilePath)) {
            _tmpSourceFilePath = null;
          } else {
            _tmpSourceFilePath = _cursor.getString(_cursorIndexOfSourceFilePath);
          }
          _item.setSourceFilePath(_tmpSourceFilePath);
          final int _tmpRecoveryState;
          // Numeric columns are read with getInt and getLong without a null check. On Android
          // cursors a NULL in such a column reads as 0.
          _tmpRecoveryState = _cursor.getInt(_cursorIndexOfRecoveryState);
          _item.setRecoveryState(_tmpRecoveryState);
          final int _tmpItemCount;
          _tmpItemCount = _cursor.getInt(_cursorIndexOfItemCount);
          _item.setItemCount(_tmpItemCount);
          final String _tmpUri;
          if (_cursor.isNull(_cursorIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
          }
          _item.setUri(_tmpUri);
          final String _tmpFileMD5;
          if (_cursor.isNull(_cursorIndexOfFileMD5)) {
            _tmpFileMD5 = null;
          } else {
            _tmpFileMD5 = _cursor.getString(_cursorIndexOfFileMD5);
          }
          _item.setFileMD5(_tmpFileMD5);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item.setFileId(_tmpFileId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpFileMediaType;
          _tmpFileMediaType = _cursor.getInt(_cursorIndexOfFileMediaType);
          _item.setFileMediaType(_tmpFileMediaType);
          final boolean _tmpThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfThumb);
          // Any non-zero isThumb value reads as true, not only 1.
          _tmpThumb = _tmp != 0;
          _item.setThumb(_tmpThumb);
          final String _tmpGlobalId;
          if (_cursor.isNull(_cursorIndexOfGlobalId)) {
            _tmpGlobalId = null;
          } else {
            _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
          }
          _item.setGlobalId(_tmpGlobalId);
          final String _tmpItemId;
          if (_cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null;
          } else {
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
          }
          _item.setItemId(_tmpItemId);
          final long _tmpLocalMediaId;
          _tmpLocalMediaId = _cursor.getLong(_cursorIndexOfLocalMediaId);
          _item.setLocalMediaId(_tmpLocalMediaId);
          final String _tmpMetaData;
          if (_cursor.isNull(_cursorIndexOfMetaData)) {
            _tmpMetaData = null;
          } else {
            _tmpMetaData = _cursor.getString(_cursorIndexOfMetaData);
          }
          _item.setMetaData(_tmpMetaData);
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _item.setAttachments(_tmpAttachments);
          final String _tmpMediaType;
          if (_cursor.isNull(_cursorIndexOfMediaType)) {
            _tmpMediaType = null;
          } else {
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
          }
          _item.setMediaType(_tmpMediaType);
          final int _tmpFileStatus;
          _tmpFileStatus = _cursor.getInt(_cursorIndexOfFileStatus);
          _item.setFileStatus(_tmpFileStatus);
          final int _tmpSyncStatus;
          _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
          _item.setSyncStatus(_tmpSyncStatus);
          final String _tmpExtraInfo;
          if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
            _tmpExtraInfo = null;
          } else {
            _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
          }
          _item.setExtraInfo(_tmpExtraInfo);
          final long _tmpFailTime;
          _tmpFailTime = _cursor.getLong(_cursorIndexOfFailTime);
          _item.setFailTime(_tmpFailTime);
          final int _tmpFailCount;
          _tmpFailCount = _cursor.getInt(_cursorIndexOfFailCount);
          _item.setFailCount(_tmpFailCount);
          final String _tmpPackageId;
          if (_cursor.isNull(_cursorIndexOfPackageId)) {
            _tmpPackageId = null;
          } else {
            _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
          }
          _item.setPackageId(_tmpPackageId);
          final long _tmpModifyTime;
          _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
          _item.setModifyTime(_tmpModifyTime);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          _item.setSpaceId(_tmpSpaceId);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          final BackupRestoreCode _tmpBackupRestoreCode;
          // The stored text is turned back into the enum by the converter that wrote it, whether
          // the column held text or NULL. What NULL becomes depends on that converter.
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _item.setData1(_tmpData1);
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
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _item.setData10(_tmpData10);
          _result.add(_item);
        }
        // Marked only after every row is mapped. An exception from a getter, a setter or the
        // converter skips it, and the transaction ends as a rollback.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the query released before the outer finally ends the
        // transaction, so no open cursor outlives it.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns rows of one module that already have a file_id but still fileStatus 0. For example, a
   * row given a file_id by updateFileUploadSuccess and not yet moved to 1 by
   * backupSuccessUpdateGlobalId is returned.
   */
  @Override
  public List<MediaFileBean> queryMetaShouldUpload(final String subModuleName) {
    // IS NOT NULL is the whole test on file_id, so an empty-string file_id still counts as
    // present. The order is unspecified.
    final String _sql = "SELECT * FROM media WHERE file_id IS NOT NULL AND fileStatus = 0 AND module_name = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModuleName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModuleName);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Same by-name column lookup as in queryHasDownloadByMd5. Each full-row reader in this
        // class repeats it, so a schema change needs the same edit in all of them.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_module_name");
        final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
        final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
        final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "item_count");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
        final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
        final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
        final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
        final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
        final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_id");
        final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
        final int _cursorIndexOfBackupRestoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "backupRestoreCode");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        // The list holds exactly the cursor's rows, and is empty when no row of the module has a
        // file_id.
        final List<MediaFileBean> _result = new ArrayList<MediaFileBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final MediaFileBean _item;
          _item = new MediaFileBean();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmpId);
          final String _tmpModuleName;
          if (_cursor.isNull(_cursorIndexOfModuleName)) {
            _tmpModuleName = null;
          } else {
            _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
          }
          _item.setModuleName(_tmpModuleName);
          final String _tmpSubModule;
          if (_cursor.isNull(_cursorIndexOfSubModule)) {
            _tmpSubModule = null;
          } else {
            _tmpSubModule = _cursor.getString(_cursorIndexOfSubModule);
          }
          _item.setSubModule(_tmpSubModule);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpSourceFilePath;
          if (_cursor.isNull(_cursorIndexOfSourceFilePath)) {
            _tmpSourceFilePath = null;
          } else {
            _tmpSourceFilePath = _cursor.getString(_cursorIndexOfSourceFilePath);
          }
          _item.setSourceFilePath(_tmpSourceFilePath);
          final int _tmpRecoveryState;
          _tmpRecoveryState = _cursor.getInt(_cursorIndexOfRecoveryState);
          _item.setRecoveryState(_tmpRecoveryState);
          final int _tmpItemCount;
          _tmpItemCount = _cursor.getInt(_cursorIndexOfItemCount);
          _item.setItemCount(_tmpItemCount);
          final String _tmpUri;
          if (_cursor.isNull(_cursorIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
          }
          _item.setUri(_tmpUri);
          final String _tmpFileMD5;
          if (_cursor.isNull(_cursorIndexOfFileMD5)) {
            _tmpFileMD5 = null;
          } else {
            _tmpFileMD5 = _cursor.getString(_cursorIndexOfFileMD5);
          }
          _item.setFileMD5(_tmpFileMD5);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item.setFileId(_tmpFileId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpFileMediaType;
          _tmpFileMediaType = _cursor.getInt(_cursorIndexOfFileMediaType);
          _item.setFileMediaType(_tmpFileMediaType);
          final boolean _tmpThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfThumb);
          _tmpThumb = _tmp != 0;
          _item.setThumb(_tmpThumb);
          final String _tmpGlobalId;
          if (_cursor.isNull(_cursorIndexOfGlobalId)) {
            _tmpGlobalId = null;
          } else {
            _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
          }
          _item.setGlobalId(_tmpGlobalId);
          final String _tmpItemId;
          if (_cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null;
          } else {
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
          }
          _item.setItemId(_tmpItemId);
          final long _tmpLocalMediaId;
          _tmpLocalMediaId = _cursor.getLong(_cursorIndexOfLocalMediaId);
          _item.setLocalMediaId(_tmpLocalMediaId);
          final String _tmpMetaData;
          if (_cursor.isNull(_cursorIndexOfMetaData)) {
            _tmpMetaData = null;
          } else {
            _tmpMetaData = _cursor.getString(_cursorIndexOfMetaData);
          }
          _item.setMetaData(_tmpMetaData);
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _item.setAttachments(_tmpAttachments);
          final String _tmpMediaType;
          if (_cursor.isNull(_cursorIndexOfMediaType)) {
            _tmpMediaType = null;
          } else {
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
          }
          _item.setMediaType(_tmpMediaType);
          final int _tmpFileStatus;
          _tmpFileStatus = _cursor.getInt(_cursorIndexOfFileStatus);
          _item.setFileStatus(_tmpFileStatus);
          final int _tmpSyncStatus;
          _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
          _item.setSyncStatus(_tmpSyncStatus);
          final String _tmpExtraInfo;
          if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
            _tmpExtraInfo = null;
          } else {
            _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
          }
          _item.setExtraInfo(_tmpExtraInfo);
          final long _tmpFailTime;
          _tmpFailTime = _cursor.getLong(_cursorIndexOfFailTime);
          _item.setFailTime(_tmpFailTime);
          final int _tmpFailCount;
          _tmpFailCount = _cursor.getInt(_cursorIndexOfFailCount);
          _item.setFailCount(_tmpFailCount);
          final String _tmpPackageId;
          if (_cursor.isNull(_cursorIndexOfPackageId)) {
            _tmpPackageId = null;
          } else {
            _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
          }
          _item.setPackageId(_tmpPackageId);
          final long _tmpModifyTime;
          _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
          _item.setModifyTime(_tmpModifyTime);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          _item.setSpaceId(_tmpSpaceId);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          final BackupRestoreCode _tmpBackupRestoreCode;
          // A NULL backupRestoreCode passes through the converter just like stored text; no
          // default is applied here.
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _item.setData1(_tmpData1);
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
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _item.setData10(_tmpData10);
          _result.add(_item);
        }
        // Reaching this point means every row converted without error; the list is then returned
        // unchanged.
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
   * Returns up to limit rows of one module and package that are failing: syncStatus above 2, or
   * recoveryState 1. At most one row is returned for each distinct backupRestoreCode.
   */
  @Override
  public List<MediaFileBean> queryFailMetaList(final String subModuleName, final String pkgId,
      final int limit) {
    // GROUP BY makes one result row per distinct code, with SQLite taking the other columns from
    // one row of each group, and LIMIT caps the number of groups. Example: failing rows with codes
    // A, A, B, C and limit 2 give two beans with different codes. NULL codes form one group
    // together.
    final String _sql = "SELECT * FROM media WHERE module_name=? AND packet_id = (?) AND (syncStatus > 2 OR recoveryState = 1) GROUP BY backupRestoreCode limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (subModuleName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModuleName);
    }
    _argIndex = 2;
    if (pkgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgId);
    }
    _argIndex = 3;
    // limit is bound as a number. A negative limit removes the cap in SQLite, and 0 returns an
    // empty list.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Every column is read even though the rows are grouped; the non-code fields of each bean
        // come from whichever row SQLite kept for that group.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_module_name");
        final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
        final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
        final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "item_count");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
        final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
        final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
        final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
        final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
        final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_id");
        final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
        final int _cursorIndexOfBackupRestoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "backupRestoreCode");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        // The list size equals the number of groups returned, never more than limit when limit is
        // positive.
        final List<MediaFileBean> _result = new ArrayList<MediaFileBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final MediaFileBean _item;
          _item = new MediaFileBean();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmpId);
          final String _tmpModuleName;
          if (_cursor.isNull(_cursorIndexOfModuleName)) {
            _tmpModuleName = null;
          } else {
            _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
          }
          _item.setModuleName(_tmpModuleName);
          final String _tmpSubModule;
          if (_cursor.isNull(_cursorIndexOfSubModule)) {
            _tmpSubModule = null;
          } else {
            _tmpSubModule = _cursor.getString(_cursorIndexOfSubModule);
          }
          _item.setSubModule(_tmpSubModule);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpSourceFilePath;
          if (_cursor.isNull(_cursorIndexOfSourceFilePath)) {
            _tmpSourceFilePath = null;
          } else {
            _tmpSourceFilePath = _cursor.getString(_cursorIndexOfSourceFilePath);
          }
          _item.setSourceFilePath(_tmpSourceFilePath);
          final int _tmpRecoveryState;
          _tmpRecoveryState = _cursor.getInt(_cursorIndexOfRecoveryState);
          _item.setRecoveryState(_tmpRecoveryState);
          final int _tmpItemCount;
          _tmpItemCount = _cursor.getInt(_cursorIndexOfItemCount);
          _item.setItemCount(_tmpItemCount);
          final String _tmpUri;
          if (_cursor.isNull(_cursorIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
          }
          _item.setUri(_tmpUri);
          final String _tmpFileMD5;
          if (_cursor.isNull(_cursorIndexOfFileMD5)) {
            _tmpFileMD5 = null;
          } else {
            _tmpFileMD5 = _cursor.getString(_cursorIndexOfFileMD5);
          }
          _item.setFileMD5(_tmpFileMD5);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item.setFileId(_tmpFileId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpFileMediaType;
          _tmpFileMediaType = _cursor.getInt(_cursorIndexOfFileMediaType);
          _item.setFileMediaType(_tmpFileMediaType);
          final boolean _tmpThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfThumb);
          _tmpThumb = _tmp != 0;
          _item.setThumb(_tmpThumb);
          final String _tmpGlobalId;
          if (_cursor.isNull(_cursorIndexOfGlobalId)) {
            _tmpGlobalId = null;
          } else {
            _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
          }
          _item.setGlobalId(_tmpGlobalId);
          final String _tmpItemId;
          if (_cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null;
          } else {
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
          }
          _item.setItemId(_tmpItemId);
          final long _tmpLocalMediaId;
          _tmpLocalMediaId = _cursor.getLong(_cursorIndexOfLocalMediaId);
          _item.setLocalMediaId(_tmpLocalMediaId);
          final String _tmpMetaData;
          if (_cursor.isNull(_cursorIndexOfMetaData)) {
            _tmpMetaData = null;
          } else {
            _tmpMetaData = _cursor.getString(_cursorIndexOfMetaData);
          }
          _item.setMetaData(_tmpMetaData);
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _item.setAttachments(_tmpAttachments);
          final String _tmpMediaType;
          if (_cursor.isNull(_cursorIndexOfMediaType)) {
            _tmpMediaType = null;
          } else {
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
          }
          _item.setMediaType(_tmpMediaType);
          final int _tmpFileStatus;
          _tmpFileStatus = _cursor.getInt(_cursorIndexOfFileStatus);
          _item.setFileStatus(_tmpFileStatus);
          final int _tmpSyncStatus;
          _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
          _item.setSyncStatus(_tmpSyncStatus);
          final String _tmpExtraInfo;
          if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
            _tmpExtraInfo = null;
          } else {
            _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
          }
          _item.setExtraInfo(_tmpExtraInfo);
          final long _tmpFailTime;
          _tmpFailTime = _cursor.getLong(_cursorIndexOfFailTime);
          _item.setFailTime(_tmpFailTime);
          final int _tmpFailCount;
          _tmpFailCount = _cursor.getInt(_cursorIndexOfFailCount);
          _item.setFailCount(_tmpFailCount);
          final String _tmpPackageId;
          if (_cursor.isNull(_cursorIndexOfPackageId)) {
            _tmpPackageId = null;
          } else {
            _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
          }
          _item.setPackageId(_tmpPackageId);
          final long _tmpModifyTime;
          _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
          _item.setModifyTime(_tmpModifyTime);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          _item.setSpaceId(_tmpSpaceId);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          final BackupRestoreCode _tmpBackupRestoreCode;
          // Each bean carries the code of its group, so the list holds at most one bean for each
          // distinct code.
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _item.setData1(_tmpData1);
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
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _item.setData10(_tmpData10);
          _result.add(_item);
        }
        // The read-only transaction ends normally here; nothing the query touched has changed.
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
   * Pages through one module's rows with fileStatus 0 and syncStatus 2 or less, in ascending id
   * order. limit is the page size and index is the number of matching rows to skip. Example: limit
   * 50 and index 100 return matches 101 to 150.
   */
  @Override
  public List<MediaFileBean> queryShouldUpload(final int limit, final long index,
      final String subModeName) {
    // OFFSET counts only rows that match the filter when the query runs. If earlier rows leave the
    // filter between calls, for example through backupSuccessUpdateGlobalId, later offsets skip
    // rows. Passing index 0 each time avoids that.
    final String _sql = "SELECT * FROM media WHERE module_name = (?) AND fileStatus = 0 AND syncStatus <= 2 ORDER BY id ASC, file_size ASC  LIMIT (?) OFFSET (?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (subModeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModeName);
    }
    _argIndex = 2;
    // Bound in SQL order: module, then limit, then offset. The method's first two parameters
    // therefore fill the second and third placeholders.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 3;
    // index is a long and is bound as given; 0 starts at the first matching row.
    _statement.bindLong(_argIndex, index);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_module_name");
        final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
        final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
        final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "item_count");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
        final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
        final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
        final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
        final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
        final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_id");
        final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
        final int _cursorIndexOfBackupRestoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "backupRestoreCode");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        // At most limit beans, and fewer when fewer matching rows remain past the offset.
        final List<MediaFileBean> _result = new ArrayList<MediaFileBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final MediaFileBean _item;
          _item = new MediaFileBean();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmpId);
          final String _tmpModuleName;
          if (_cursor.isNull(_cursorIndexOfModuleName)) {
            _tmpModuleName = null;
          } else {
            _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
          }
          _item.setModuleName(_tmpModuleName);
          final String _tmpSubModule;
          if (_cursor.isNull(_cursorIndexOfSubModule)) {
            _tmpSubModule = null;
          } else {
            _tmpSubModule = _cursor.getString(_cursorIndexOfSubModule);
          }
          _item.setSubModule(_tmpSubModule);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpSourceFilePath;
          if (_cursor.isNull(_cursorIndexOfSourceFilePath)) {
            _tmpSourceFilePath = null;
          } else {
            _tmpSourceFilePath = _cursor.getString(_cursorIndexOfSourceFilePath);
          }
          _item.setSourceFilePath(_tmpSourceFilePath);
          final int _tmpRecoveryState;
          _tmpRecoveryState = _cursor.getInt(_cursorIndexOfRecoveryState);
          _item.setRecoveryState(_tmpRecoveryState);
          final int _tmpItemCount;
          _tmpItemCount = _cursor.getInt(_cursorIndexOfItemCount);
          _item.setItemCount(_tmpItemCount);
          final String _tmpUri;
          if (_cursor.isNull(_cursorIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
          }
          _item.setUri(_tmpUri);
          final String _tmpFileMD5;
          if (_cursor.isNull(_cursorIndexOfFileMD5)) {
            _tmpFileMD5 = null;
          } else {
            _tmpFileMD5 = _cursor.getString(_cursorIndexOfFileMD5);
          }
          _item.setFileMD5(_tmpFileMD5);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item.setFileId(_tmpFileId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpFileMediaType;
          _tmpFileMediaType = _cursor.getInt(_cursorIndexOfFileMediaType);
          _item.setFileMediaType(_tmpFileMediaType);
          final boolean _tmpThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfThumb);
          _tmpThumb = _tmp != 0;
          _item.setThumb(_tmpThumb);
          final String _tmpGlobalId;
          if (_cursor.isNull(_cursorIndexOfGlobalId)) {
            _tmpGlobalId = null;
          } else {
            _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
          }
          _item.setGlobalId(_tmpGlobalId);
          final String _tmpItemId;
          if (_cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null;
          } else {
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
          }
          _item.setItemId(_tmpItemId);
          final long _tmpLocalMediaId;
          _tmpLocalMediaId = _cursor.getLong(_cursorIndexOfLocalMediaId);
          _item.setLocalMediaId(_tmpLocalMediaId);
          final String _tmpMetaData;
          if (_cursor.isNull(_cursorIndexOfMetaData)) {
            _tmpMetaData = null;
          } else {
            _tmpMetaData = _cursor.getString(_cursorIndexOfMetaData);
          }
          _item.setMetaData(_tmpMetaData);
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _item.setAttachments(_tmpAttachments);
          final String _tmpMediaType;
          if (_cursor.isNull(_cursorIndexOfMediaType)) {
            _tmpMediaType = null;
          } else {
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
          }
          _item.setMediaType(_tmpMediaType);
          final int _tmpFileStatus;
          _tmpFileStatus = _cursor.getInt(_cursorIndexOfFileStatus);
          _item.setFileStatus(_tmpFileStatus);
          final int _tmpSyncStatus;
          _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
          _item.setSyncStatus(_tmpSyncStatus);
          final String _tmpExtraInfo;
          if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
            _tmpExtraInfo = null;
          } else {
            _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
          }
          _item.setExtraInfo(_tmpExtraInfo);
          final long _tmpFailTime;
          _tmpFailTime = _cursor.getLong(_cursorIndexOfFailTime);
          _item.setFailTime(_tmpFailTime);
          final int _tmpFailCount;
          _tmpFailCount = _cursor.getInt(_cursorIndexOfFailCount);
          _item.setFailCount(_tmpFailCount);
          final String _tmpPackageId;
          if (_cursor.isNull(_cursorIndexOfPackageId)) {
            _tmpPackageId = null;
          } else {
            _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
          }
          _item.setPackageId(_tmpPackageId);
          final long _tmpModifyTime;
          _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
          _item.setModifyTime(_tmpModifyTime);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          _item.setSpaceId(_tmpSpaceId);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          final BackupRestoreCode _tmpBackupRestoreCode;
          // Every bean is fully populated, including its code, so callers can send it on without a
          // second read.
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _item.setData1(_tmpData1);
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
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _item.setData10(_tmpData10);
          _result.add(_item);
        }
        // The page is complete at this point. The next page is read in its own transaction, so
        // rows can change between pages.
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
   * Returns one module's rows that hold a spaceId, which updateFileApplySpace writes, but have not
   * reached fileStatus 1. There is no limit, and the order is unspecified.
   */
  @Override
  public List<MediaFileBean> getShouldUploadBySpace(final String subModuleName) {
    // "spaceId not null" is SQLite's postfix form of spaceId IS NOT NULL. A null subModule returns
    // no rows.
    final String _sql = "SELECT * FROM media WHERE fileStatus = 0 AND spaceId not null AND module_name = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModuleName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModuleName);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_module_name");
        final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
        final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
        final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "item_count");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
        final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
        final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
        final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
        final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
        final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_id");
        final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
        final int _cursorIndexOfBackupRestoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "backupRestoreCode");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        // The list can be large, since the query has no LIMIT; its size is the whole matching set
        // of the module.
        final List<MediaFileBean> _result = new ArrayList<MediaFileBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final MediaFileBean _item;
          _item = new MediaFileBean();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmpId);
          final String _tmpModuleName;
          if (_cursor.isNull(_cursorIndexOfModuleName)) {
            _tmpModuleName = null;
          } else {
            _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
          }
          _item.setModuleName(_tmpModuleName);
          final String _tmpSubModule;
          if (_cursor.isNull(_cursorIndexOfSubModule)) {
            _tmpSubModule = null;
          } else {
            _tmpSubModule = _cursor.getString(_cursorIndexOfSubModule);
          }
          _item.setSubModule(_tmpSubModule);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpSourceFilePath;
          if (_cursor.isNull(_cursorIndexOfSourceFilePath)) {
            _tmpSourceFilePath = null;
          } else {
            _tmpSourceFilePath = _cursor.getString(_cursorIndexOfSourceFilePath);
          }
          _item.setSourceFilePath(_tmpSourceFilePath);
          final int _tmpRecoveryState;
          _tmpRecoveryState = _cursor.getInt(_cursorIndexOfRecoveryState);
          _item.setRecoveryState(_tmpRecoveryState);
          final int _tmpItemCount;
          _tmpItemCount = _cursor.getInt(_cursorIndexOfItemCount);
          _item.setItemCount(_tmpItemCount);
          final String _tmpUri;
          if (_cursor.isNull(_cursorIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
          }
          _item.setUri(_tmpUri);
          final String _tmpFileMD5;
          if (_cursor.isNull(_cursorIndexOfFileMD5)) {
            _tmpFileMD5 = null;
          } else {
            _tmpFileMD5 = _cursor.getString(_cursorIndexOfFileMD5);
          }
          _item.setFileMD5(_tmpFileMD5);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item.setFileId(_tmpFileId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpFileMediaType;
          _tmpFileMediaType = _cursor.getInt(_cursorIndexOfFileMediaType);
          _item.setFileMediaType(_tmpFileMediaType);
          final boolean _tmpThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfThumb);
          _tmpThumb = _tmp != 0;
          _item.setThumb(_tmpThumb);
          final String _tmpGlobalId;
          if (_cursor.isNull(_cursorIndexOfGlobalId)) {
            _tmpGlobalId = null;
          } else {
            _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
          }
          _item.setGlobalId(_tmpGlobalId);
          final String _tmpItemId;
          if (_cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null;
          } else {
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
          }
          _item.setItemId(_tmpItemId);
          final long _tmpLocalMediaId;
          _tmpLocalMediaId = _cursor.getLong(_cursorIndexOfLocalMediaId);
          _item.setLocalMediaId(_tmpLocalMediaId);
          final String _tmpMetaData;
          if (_cursor.isNull(_cursorIndexOfMetaData)) {
            _tmpMetaData = null;
          } else {
            _tmpMetaData = _cursor.getString(_cursorIndexOfMetaData);
          }
          _item.setMetaData(_tmpMetaData);
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _item.setAttachments(_tmpAttachments);
          final String _tmpMediaType;
          if (_cursor.isNull(_cursorIndexOfMediaType)) {
            _tmpMediaType = null;
          } else {
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
          }
          _item.setMediaType(_tmpMediaType);
          final int _tmpFileStatus;
          _tmpFileStatus = _cursor.getInt(_cursorIndexOfFileStatus);
          _item.setFileStatus(_tmpFileStatus);
          final int _tmpSyncStatus;
          _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
          _item.setSyncStatus(_tmpSyncStatus);
          final String _tmpExtraInfo;
          if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
            _tmpExtraInfo = null;
          } else {
            _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
          }
          _item.setExtraInfo(_tmpExtraInfo);
          final long _tmpFailTime;
          _tmpFailTime = _cursor.getLong(_cursorIndexOfFailTime);
          _item.setFailTime(_tmpFailTime);
          final int _tmpFailCount;
          _tmpFailCount = _cursor.getInt(_cursorIndexOfFailCount);
          _item.setFailCount(_tmpFailCount);
          final String _tmpPackageId;
          if (_cursor.isNull(_cursorIndexOfPackageId)) {
            _tmpPackageId = null;
          } else {
            _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
          }
          _item.setPackageId(_tmpPackageId);
          final long _tmpModifyTime;
          _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
          _item.setModifyTime(_tmpModifyTime);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          _item.setSpaceId(_tmpSpaceId);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          final BackupRestoreCode _tmpBackupRestoreCode;
          // Rows selected by spaceId still carry their full upload state, including the code
          // written with the space.
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _item.setData1(_tmpData1);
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
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _item.setData10(_tmpData10);
          _result.add(_item);
        }
        // Returned rows are not marked in any way; calling again before they change returns the
        // same set.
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
   * Returns up to limit rows of one module whose syncStatus is below 2. These include -1, written
   * by the reset statements, and 1, written by resetAllSyncFailToDefault, but not 2. fileStatus is
   * not checked.
   */
  @Override
  public List<MediaFileBean> queryShouldDownload(final int limit, final String subModeName) {
    // Newest modifyTime comes first, and among rows with the same modifyTime, smaller files come
    // first. Rows cleared by resetFileInfoAndStatusDefault have modifyTime 0 and sort last.
    final String _sql = "SELECT * FROM media WHERE syncStatus < 2 AND module_name = (?)  ORDER BY modifyTime DESC, file_size ASC LIMIT (?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModeName);
    }
    _argIndex = 2;
    // limit is the second placeholder. A negative value means no cap in SQLite.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_module_name");
        final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
        final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
        final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "item_count");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
        final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
        final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
        final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
        final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
        final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_id");
        final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
        final int _cursorIndexOfBackupRestoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "backupRestoreCode");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        // The list size is at most limit, or the whole match set when limit is negative.
        final List<MediaFileBean> _result = new ArrayList<MediaFileBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final MediaFileBean _item;
          _item = new MediaFileBean();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmpId);
          final String _tmpModuleName;
          if (_cursor.isNull(_cursorIndexOfModuleName)) {
            _tmpModuleName = null;
          } else {
            _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
          }
          _item.setModuleName(_tmpModuleName);
          final String _tmpSubModule;
          if (_cursor.isNull(_cursorIndexOfSubModule)) {
            _tmpSubModule = null;
          } else {
            _tmpSubModule = _cursor.getString(_cursorIndexOfSubModule);
          }
          _item.setSubModule(_tmpSubModule);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpSourceFilePath;
          if (_cursor.isNull(_cursorIndexOfSourceFilePath)) {
            _tmpSourceFilePath = null;
          } else {
            _tmpSourceFilePath = _cursor.getString(_cursorIndexOfSourceFilePath);
          }
          _item.setSourceFilePath(_tmpSourceFilePath);
          final int _tmpRecoveryState;
          _tmpRecoveryState = _cursor.getInt(_cursorIndexOfRecoveryState);
          _item.setRecoveryState(_tmpRecoveryState);
          final int _tmpItemCount;
          _tmpItemCount = _cursor.getInt(_cursorIndexOfItemCount);
          _item.setItemCount(_tmpItemCount);
          final String _tmpUri;
          if (_cursor.isNull(_cursorIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
          }
          _item.setUri(_tmpUri);
          final String _tmpFileMD5;
          if (_cursor.isNull(_cursorIndexOfFileMD5)) {
            _tmpFileMD5 = null;
          } else {
            _tmpFileMD5 = _cursor.getString(_cursorIndexOfFileMD5);
          }
          _item.setFileMD5(_tmpFileMD5);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item.setFileId(_tmpFileId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpFileMediaType;
          _tmpFileMediaType = _cursor.getInt(_cursorIndexOfFileMediaType);
          _item.setFileMediaType(_tmpFileMediaType);
          final boolean _tmpThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfThumb);
          _tmpThumb = _tmp != 0;
          _item.setThumb(_tmpThumb);
          final String _tmpGlobalId;
          if (_cursor.isNull(_cursorIndexOfGlobalId)) {
            _tmpGlobalId = null;
          } else {
            _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
          }
          _item.setGlobalId(_tmpGlobalId);
          final String _tmpItemId;
          if (_cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null;
          } else {
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
          }
          _item.setItemId(_tmpItemId);
          final long _tmpLocalMediaId;
          _tmpLocalMediaId = _cursor.getLong(_cursorIndexOfLocalMediaId);
          _item.setLocalMediaId(_tmpLocalMediaId);
          final String _tmpMetaData;
          if (_cursor.isNull(_cursorIndexOfMetaData)) {
            _tmpMetaData = null;
          } else {
            _tmpMetaData = _cursor.getString(_cursorIndexOfMetaData);
          }
          _item.setMetaData(_tmpMetaData);
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _item.setAttachments(_tmpAttachments);
          final String _tmpMediaType;
          if (_cursor.isNull(_cursorIndexOfMediaType)) {
            _tmpMediaType = null;
          } else {
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
          }
          _item.setMediaType(_tmpMediaType);
          final int _tmpFileStatus;
          _tmpFileStatus = _cursor.getInt(_cursorIndexOfFileStatus);
          _item.setFileStatus(_tmpFileStatus);
          final int _tmpSyncStatus;
          _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
          _item.setSyncStatus(_tmpSyncStatus);
          final String _tmpExtraInfo;
          if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
            _tmpExtraInfo = null;
          } else {
            _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
          }
          _item.setExtraInfo(_tmpExtraInfo);
          final long _tmpFailTime;
          _tmpFailTime = _cursor.getLong(_cursorIndexOfFailTime);
          _item.setFailTime(_tmpFailTime);
          final int _tmpFailCount;
          _tmpFailCount = _cursor.getInt(_cursorIndexOfFailCount);
          _item.setFailCount(_tmpFailCount);
          final String _tmpPackageId;
          if (_cursor.isNull(_cursorIndexOfPackageId)) {
            _tmpPackageId = null;
          } else {
            _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
          }
          _item.setPackageId(_tmpPackageId);
          final long _tmpModifyTime;
          _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
          _item.setModifyTime(_tmpModifyTime);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          _item.setSpaceId(_tmpSpaceId);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          final BackupRestoreCode _tmpBackupRestoreCode;
          // The code is mapped for each row just as in the other full-row readers.
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _item.setData1(_tmpData1);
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
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _item.setData10(_tmpData10);
          _result.add(_item);
        }
        // Ends the read without changing any row's syncStatus; the caller decides how to mark the
        // rows it takes.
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
   * Returns a light projection of one module's rows that have an MD5: local media id, path,
   * modifyTime, MD5, size and module, ordered by localMediaId.
   */
  @Override
  public List<LocalMediaBean> queryExistIdsByModule(final String subModuleName) {
    // The aliases name the LocalMediaBean fields. Only rows with file_md5 are listed, so rows
    // cleared by resetFileInfoAndStatusDefault drop out until an MD5 is written again.
    final String _sql = "SELECT localMediaId as mediaId, file_path as filePath, modifyTime as modifyTime, file_md5 as fileMD5, file_size as fileSize, module_name as subModule FROM media WHERE module_name = (?) AND file_md5 NOT NULL ORDER BY localMediaId ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModuleName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModuleName);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Positions are fixed by the SELECT list order, mediaId at 0 through subModule at 5,
        // instead of being looked up by name. Reordering or adding columns in the SQL needs the
        // same change here.
        final int _cursorIndexOfMediaId = 0;
        final int _cursorIndexOfFilePath = 1;
        final int _cursorIndexOfModifyTime = 2;
        final int _cursorIndexOfFileMD5 = 3;
        final int _cursorIndexOfFileSize = 4;
        final int _cursorIndexOfSubModule = 5;
        final List<LocalMediaBean> _result = new ArrayList<LocalMediaBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final LocalMediaBean _item;
          _item = new LocalMediaBean();
          final long _tmpMediaId;
          // localMediaId is read as a long; a NULL there reads as 0.
          _tmpMediaId = _cursor.getLong(_cursorIndexOfMediaId);
          _item.setMediaId(_tmpMediaId);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final long _tmpModifyTime;
          _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
          _item.setModifyTime(_tmpModifyTime);
          final String _tmpFileMD5;
          if (_cursor.isNull(_cursorIndexOfFileMD5)) {
            _tmpFileMD5 = null;
          } else {
            _tmpFileMD5 = _cursor.getString(_cursorIndexOfFileMD5);
          }
          _item.setFileMD5(_tmpFileMD5);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final String _tmpSubModule;
          if (_cursor.isNull(_cursorIndexOfSubModule)) {
            _tmpSubModule = null;
          } else {
            _tmpSubModule = _cursor.getString(_cursorIndexOfSubModule);
          }
          _item.setSubModule(_tmpSubModule);
          _result.add(_item);
        }
        // The list keeps the localMediaId order of the SQL. Rows with equal localMediaId come out
        // in an unspecified order among themselves.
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
   * Sums file_size and counts rows for one module. With no GROUP BY, the aggregate always yields
   * exactly one row, so moveToFirst succeeds even when no row matches. In that case module is null
   * and both totals read as 0.
   */
  @Override
  public ModuleStatistics getModuleStatics(final String subModeName) {
    // Example: three rows of the module with sizes 10, 20 and 30 give module set to that name,
    // totalSize 60 and totalCount 3.
    final String _sql = "SELECT module_name as module,sum(file_size) as totalSize,count(*) as totalCount FROM media WHERE module_name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModeName);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfModule = 0;
        final int _cursorIndexOfTotalSize = 1;
        final int _cursorIndexOfTotalCount = 2;
        final ModuleStatistics _result;
        if(_cursor.moveToFirst()) {
          _result = new ModuleStatistics();
          final String _tmpModule;
          if (_cursor.isNull(_cursorIndexOfModule)) {
            _tmpModule = null;
          } else {
            _tmpModule = _cursor.getString(_cursorIndexOfModule);
          }
          _result.setModule(_tmpModule);
          final long _tmpTotalSize;
          // sum over no rows is NULL, which getLong reads as 0. A sum beyond 64 bits makes SQLite
          // raise an integer overflow error.
          _tmpTotalSize = _cursor.getLong(_cursorIndexOfTotalSize);
          _result.setTotalSize(_tmpTotalSize);
          final long _tmpTotalCount;
          _tmpTotalCount = _cursor.getLong(_cursorIndexOfTotalCount);
          _result.setTotalCount(_tmpTotalCount);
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
   * Runs the same aggregate as getModuleStatics and maps it the same way. A module with no rows
   * gives a non-null result with a null module and zero totals.
   */
  @Override
  public ModuleStatistics getModuleInfoBySubModule(final String subModeName) {
    final String _sql = "SELECT module_name as module,sum(file_size) as totalSize,count(*) as totalCount FROM media where module_name = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModeName);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfModule = 0;
        final int _cursorIndexOfTotalSize = 1;
        final int _cursorIndexOfTotalCount = 2;
        final ModuleStatistics _result;
        if(_cursor.moveToFirst()) {
          _result = new ModuleStatistics();
          final String _tmpModule;
          if (_cursor.isNull(_cursorIndexOfModule)) {
            _tmpModule = null;
          } else {
            _tmpModule = _cursor.getString(_cursorIndexOfModule);
          }
          _result.setModule(_tmpModule);
          final long _tmpTotalSize;
          // totalSize and totalCount come from the single aggregate row and are never null.
          _tmpTotalSize = _cursor.getLong(_cursorIndexOfTotalSize);
          _result.setTotalSize(_tmpTotalSize);
          final long _tmpTotalCount;
          _tmpTotalCount = _cursor.getLong(_cursorIndexOfTotalCount);
          _result.setTotalCount(_tmpTotalCount);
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
   * Counts one module's rows with syncStatus exactly 2, whatever their fileStatus. getSuccessCount
   * also requires fileStatus 1 and a package.
   */
  @Override
  public int getUploadSuccessCount(final String subModuleName) {
    final String _sql = "SELECT count(*) FROM media WHERE module_name = (?) and syncStatus=2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModuleName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModuleName);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        if(_cursor.moveToFirst()) {
          // count(*) always returns one row, so this branch runs every time. The value is read as
          // an int.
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
   * Counts one module's rows with syncStatus above 2, the same range that
   * updateAllFailedFileDefault resets and queryFailMetaList selects.
   */
  @Override
  public int getFailCount(final String subModeName) {
    final String _sql = "SELECT count(*) FROM media WHERE module_name = (?) and syncStatus > 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModeName);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        if(_cursor.moveToFirst()) {
          // A module with no failing rows returns 0, as does a null module name.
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
   * Returns every full row of one module and package. A null pkgId returns nothing, even for rows
   * stored with a NULL packet_id.
   */
  @Override
  public List<MediaFileBean> getListBySubModule(final String subModeName, final String pkgId) {
    final String _sql = "SELECT * FROM media WHERE module_name = ? AND packet_id = (?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModeName);
    }
    _argIndex = 2;
    if (pkgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_module_name");
        final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
        final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
        final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "item_count");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
        final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
        final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
        final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
        final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
        final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_id");
        final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
        final int _cursorIndexOfBackupRestoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "backupRestoreCode");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        // The list holds the whole package, since the query has no limit, in unspecified order.
        final List<MediaFileBean> _result = new ArrayList<MediaFileBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final MediaFileBean _item;
          _item = new MediaFileBean();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmpId);
          final String _tmpModuleName;
          if (_cursor.isNull(_cursorIndexOfModuleName)) {
            _tmpModuleName = null;
          } else {
            _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
          }
          _item.setModuleName(_tmpModuleName);
          final String _tmpSubModule;
          if (_cursor.isNull(_cursorIndexOfSubModule)) {
            _tmpSubModule = null;
          } else {
            _tmpSubModule = _cursor.getString(_cursorIndexOfSubModule);
          }
          _item.setSubModule(_tmpSubModule);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpSourceFilePath;
          if (_cursor.isNull(_cursorIndexOfSourceFilePath)) {
            _tmpSourceFilePath = null;
          } else {
            _tmpSourceFilePath = _cursor.getString(_cursorIndexOfSourceFilePath);
          }
          _item.setSourceFilePath(_tmpSourceFilePath);
          final int _tmpRecoveryState;
          _tmpRecoveryState = _cursor.getInt(_cursorIndexOfRecoveryState);
          _item.setRecoveryState(_tmpRecoveryState);
          final int _tmpItemCount;
          _tmpItemCount = _cursor.getInt(_cursorIndexOfItemCount);
          _item.setItemCount(_tmpItemCount);
          final String _tmpUri;
          if (_cursor.isNull(_cursorIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
          }
          _item.setUri(_tmpUri);
          final String _tmpFileMD5;
          if (_cursor.isNull(_cursorIndexOfFileMD5)) {
            _tmpFileMD5 = null;
          } else {
            _tmpFileMD5 = _cursor.getString(_cursorIndexOfFileMD5);
          }
          _item.setFileMD5(_tmpFileMD5);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item.setFileId(_tmpFileId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpFileMediaType;
          _tmpFileMediaType = _cursor.getInt(_cursorIndexOfFileMediaType);
          _item.setFileMediaType(_tmpFileMediaType);
          final boolean _tmpThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfThumb);
          _tmpThumb = _tmp != 0;
          _item.setThumb(_tmpThumb);
          final String _tmpGlobalId;
          if (_cursor.isNull(_cursorIndexOfGlobalId)) {
            _tmpGlobalId = null;
          } else {
            _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
          }
          _item.setGlobalId(_tmpGlobalId);
          final String _tmpItemId;
          if (_cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null;
          } else {
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
          }
          _item.setItemId(_tmpItemId);
          final long _tmpLocalMediaId;
          _tmpLocalMediaId = _cursor.getLong(_cursorIndexOfLocalMediaId);
          _item.setLocalMediaId(_tmpLocalMediaId);
          final String _tmpMetaData;
          if (_cursor.isNull(_cursorIndexOfMetaData)) {
            _tmpMetaData = null;
          } else {
            _tmpMetaData = _cursor.getString(_cursorIndexOfMetaData);
          }
          _item.setMetaData(_tmpMetaData);
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _item.setAttachments(_tmpAttachments);
          final String _tmpMediaType;
          if (_cursor.isNull(_cursorIndexOfMediaType)) {
            _tmpMediaType = null;
          } else {
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
          }
          _item.setMediaType(_tmpMediaType);
          final int _tmpFileStatus;
          _tmpFileStatus = _cursor.getInt(_cursorIndexOfFileStatus);
          _item.setFileStatus(_tmpFileStatus);
          final int _tmpSyncStatus;
          _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
          _item.setSyncStatus(_tmpSyncStatus);
          final String _tmpExtraInfo;
          if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
            _tmpExtraInfo = null;
          } else {
            _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
          }
          _item.setExtraInfo(_tmpExtraInfo);
          final long _tmpFailTime;
          _tmpFailTime = _cursor.getLong(_cursorIndexOfFailTime);
          _item.setFailTime(_tmpFailTime);
          final int _tmpFailCount;
          _tmpFailCount = _cursor.getInt(_cursorIndexOfFailCount);
          _item.setFailCount(_tmpFailCount);
          final String _tmpPackageId;
          if (_cursor.isNull(_cursorIndexOfPackageId)) {
            _tmpPackageId = null;
          } else {
            _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
          }
          _item.setPackageId(_tmpPackageId);
          final long _tmpModifyTime;
          _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
          _item.setModifyTime(_tmpModifyTime);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          _item.setSpaceId(_tmpSpaceId);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          final BackupRestoreCode _tmpBackupRestoreCode;
          // The code of each row is mapped so callers can check every file's result in the
          // package.
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _item.setData1(_tmpData1);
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
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _item.setData10(_tmpData10);
          _result.add(_item);
        }
        // The list is complete at this point; later changes to these rows are not seen in it.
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
   * Sums file_size over one module's rows with syncStatus 2 and fileStatus 1. This is the same
   * filter getHasUploadSize uses. With no such rows the sum is NULL and reads as 0.
   */
  @Override
  public long getSuccessFileSize(final String subModeName) {
    final String _sql = "SELECT sum(file_size) FROM media WHERE module_name=? AND syncStatus =2 AND fileStatus = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModeName);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final long _result;
        if(_cursor.moveToFirst()) {
          // getLong reads the single aggregate row; the 0 fallback below is only for a cursor with
          // no rows.
          _result = _cursor.getLong(0);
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
   * Counts one module's rows with syncStatus 20 or above. Note that resetAllSyncFailToDefault
   * resets only values above 20, so rows at exactly 20 stay counted after a reset.
   */
  @Override
  public int getRestoreFailCount(final String subModeName) {
    final String _sql = "SELECT count(*) FROM media WHERE module_name=? AND syncStatus >=20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModeName);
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
   * Counts rows of one module and package with syncStatus 2 and fileStatus 1, the state reached
   * after both updateFileUploadSuccess (with 2) and backupSuccessUpdateGlobalId. A null pkgId
   * gives 0.
   */
  @Override
  public int getSuccessCount(final String subModeName, final String pkgId) {
    final String _sql = "SELECT count(*) FROM media WHERE module_name=? AND packet_id=(?) AND syncStatus =2 AND fileStatus = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModeName);
    }
    _argIndex = 2;
    if (pkgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgId);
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
   * Counts every row of one module and package, whatever their status. Compared with
   * getSuccessCount it gives the share of finished files; for example, 7 of 10.
   */
  @Override
  public int getTotalCount(final String subModeName, final String pkgId) {
    final String _sql = "SELECT count(*) FROM media WHERE module_name = (?) AND packet_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModeName);
    }
    _argIndex = 2;
    if (pkgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgId);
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
   * Sums file_size over one module and package. If no row matches, the NULL sum reads as 0 through
   * getLong.
   */
  @Override
  public long getTotalSize(final String subModeName, final String pkgId) {
    final String _sql = "SELECT sum(file_size) FROM media WHERE module_name = (?) AND packet_id=(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModeName);
    }
    _argIndex = 2;
    if (pkgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgId);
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
   * Returns each distinct non-null spaceId found on rows with fileStatus 0, in every module. No
   * order is specified, and an empty table gives an empty list.
   */
  @Override
  public List<String> getAllModuleSpaceIdListShouldUploadBySpace() {
    final String _sql = "SELECT DISTINCT spaceId FROM media WHERE fileStatus = 0 AND spaceId not null ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // One entry per distinct spaceId; duplicates across rows and modules are folded by
        // DISTINCT.
        final List<String> _result = new ArrayList<String>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final String _item;
          if (_cursor.isNull(0)) {
            _item = null;
          } else {
            _item = _cursor.getString(0);
          }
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
   * Same filter as getSuccessFileSize, with the conditions in a different order: sum of file_size
   * over one module's rows with syncStatus 2 and fileStatus 1, 0 when none match.
   */
  @Override
  public long getHasUploadSize(final String subModeName) {
    final String _sql = "SELECT sum(file_size) FROM media WHERE syncStatus = 2 AND fileStatus = 1 AND module_name = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModeName);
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
   * Returns an empty list. The enum conversion in this class goes through the
   * BackupRestoreCodeConvert field instead of a registered converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
