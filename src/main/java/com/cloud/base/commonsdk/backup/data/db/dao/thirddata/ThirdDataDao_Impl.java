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
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreCodeConvert;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import java.lang.Class;
import java.lang.Integer;
import java.lang.Long;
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
public final class ThirdDataDao_Impl implements ThirdDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ThirdAppBean> __insertionAdapterOfThirdAppBean;

  private final BackupRestoreCodeConvert __backupRestoreCodeConvert = new BackupRestoreCodeConvert();

  private final EntityDeletionOrUpdateAdapter<ThirdAppBean> __deletionAdapterOfThirdAppBean;

  private final EntityDeletionOrUpdateAdapter<ThirdAppBean> __updateAdapterOfThirdAppBean;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAllFailedFileDefault;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAllUnMetadataDefaultForApk;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAllUnMetadataDefaultForNonApk;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusByGroupId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpiredRecord;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileRecoveryState;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileRecoveryStateByFileType;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFailedFileCanRetry;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAfterDownloadSuccess;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAfterDownloadFail;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByModule;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByModuleAndPkgId;

  public ThirdDataDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfThirdAppBean = new EntityInsertionAdapter<ThirdAppBean>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `third_app` (`app_pkg_name`,`downloadUrl`,`status`,`create_time`,`update_time`,`del_time`,`group_id`,`unpack_status`,`id`,`parent_module_name`,`module_name`,`file_path`,`sourceFilePath`,`recoveryState`,`item_count`,`uri`,`file_md5`,`file_id`,`file_size`,`file_type`,`isThumb`,`globalId`,`item_id`,`localMediaId`,`meta_data`,`attachments`,`data_1`,`data_2`,`data_3`,`data_4`,`data_5`,`data_6`,`data_7`,`data_8`,`data_9`,`data_10`,`mediaType`,`fileStatus`,`syncStatus`,`extraInfo`,`failTime`,`failCount`,`packet_id`,`modifyTime`,`spaceId`,`errorCode`,`backupRestoreCode`,`user_id`,`checkPayload`,`uploadIOTransparent`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final ThirdAppBean entity) {
        if (entity.getPackageName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPackageName());
        }
        if (entity.getDownloadUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDownloadUrl());
        }
        statement.bindLong(3, entity.getStatus());
        statement.bindLong(4, entity.getCreateTime());
        statement.bindLong(5, entity.getUpdateTime());
        statement.bindLong(6, entity.getDeleteTime());
        if (entity.getGroupId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getGroupId());
        }
        statement.bindLong(8, entity.getUnPackStatus());
        statement.bindLong(9, entity.get_id());
        if (entity.getModuleName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getModuleName());
        }
        if (entity.getSubModule() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSubModule());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getFilePath());
        }
        if (entity.getSourceFilePath() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getSourceFilePath());
        }
        statement.bindLong(14, entity.getRecoveryState());
        statement.bindLong(15, entity.getItemCount());
        if (entity.getUri() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getUri());
        }
        if (entity.getFileMD5() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getFileMD5());
        }
        if (entity.getFileId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getFileId());
        }
        statement.bindLong(19, entity.getFileSize());
        statement.bindLong(20, entity.getFileMediaType());
        final int _tmp = entity.isThumb() ? 1 : 0;
        statement.bindLong(21, _tmp);
        if (entity.getGlobalId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getGlobalId());
        }
        if (entity.getItemId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getItemId());
        }
        statement.bindLong(24, entity.getLocalMediaId());
        if (entity.getMetaData() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getMetaData());
        }
        if (entity.getAttachments() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getAttachments());
        }
        if (entity.getData1() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getData1());
        }
        if (entity.getData2() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getData2());
        }
        if (entity.getData3() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getData3());
        }
        if (entity.getData4() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getData4());
        }
        if (entity.getData5() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getData5());
        }
        if (entity.getData6() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getData6());
        }
        if (entity.getData7() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getData7());
        }
        if (entity.getData8() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getData8());
        }
        if (entity.getData9() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.getData9());
        }
        if (entity.getData10() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.getData10());
        }
        if (entity.getMediaType() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.getMediaType());
        }
        statement.bindLong(38, entity.getFileStatus());
        statement.bindLong(39, entity.getSyncStatus());
        if (entity.getExtraInfo() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, entity.getExtraInfo());
        }
        statement.bindLong(41, entity.getFailTime());
        statement.bindLong(42, entity.getFailCount());
        if (entity.getPackageId() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, entity.getPackageId());
        }
        statement.bindLong(44, entity.getModifyTime());
        if (entity.getSpaceId() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, entity.getSpaceId());
        }
        statement.bindLong(46, entity.getErrorCode());
        final String _tmp_1 = __backupRestoreCodeConvert.backupRestoreCodeToString(entity.getBackupRestoreCode());
        if (_tmp_1 == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, _tmp_1);
        }
        if (entity.getUserId() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, entity.getUserId());
        }
        if (entity.getCheckPayload() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, entity.getCheckPayload());
        }
        if (entity.getUploadIOTransparent() == null) {
          statement.bindNull(50);
        } else {
          statement.bindString(50, entity.getUploadIOTransparent());
        }
      }
    };
    this.__deletionAdapterOfThirdAppBean = new EntityDeletionOrUpdateAdapter<ThirdAppBean>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `third_app` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final ThirdAppBean entity) {
        statement.bindLong(1, entity.get_id());
      }
    };
    this.__updateAdapterOfThirdAppBean = new EntityDeletionOrUpdateAdapter<ThirdAppBean>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR REPLACE `third_app` SET `app_pkg_name` = ?,`downloadUrl` = ?,`status` = ?,`create_time` = ?,`update_time` = ?,`del_time` = ?,`group_id` = ?,`unpack_status` = ?,`id` = ?,`parent_module_name` = ?,`module_name` = ?,`file_path` = ?,`sourceFilePath` = ?,`recoveryState` = ?,`item_count` = ?,`uri` = ?,`file_md5` = ?,`file_id` = ?,`file_size` = ?,`file_type` = ?,`isThumb` = ?,`globalId` = ?,`item_id` = ?,`localMediaId` = ?,`meta_data` = ?,`attachments` = ?,`data_1` = ?,`data_2` = ?,`data_3` = ?,`data_4` = ?,`data_5` = ?,`data_6` = ?,`data_7` = ?,`data_8` = ?,`data_9` = ?,`data_10` = ?,`mediaType` = ?,`fileStatus` = ?,`syncStatus` = ?,`extraInfo` = ?,`failTime` = ?,`failCount` = ?,`packet_id` = ?,`modifyTime` = ?,`spaceId` = ?,`errorCode` = ?,`backupRestoreCode` = ?,`user_id` = ?,`checkPayload` = ?,`uploadIOTransparent` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final ThirdAppBean entity) {
        if (entity.getPackageName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPackageName());
        }
        if (entity.getDownloadUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDownloadUrl());
        }
        statement.bindLong(3, entity.getStatus());
        statement.bindLong(4, entity.getCreateTime());
        statement.bindLong(5, entity.getUpdateTime());
        statement.bindLong(6, entity.getDeleteTime());
        if (entity.getGroupId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getGroupId());
        }
        statement.bindLong(8, entity.getUnPackStatus());
        statement.bindLong(9, entity.get_id());
        if (entity.getModuleName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getModuleName());
        }
        if (entity.getSubModule() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSubModule());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getFilePath());
        }
        if (entity.getSourceFilePath() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getSourceFilePath());
        }
        statement.bindLong(14, entity.getRecoveryState());
        statement.bindLong(15, entity.getItemCount());
        if (entity.getUri() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getUri());
        }
        if (entity.getFileMD5() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getFileMD5());
        }
        if (entity.getFileId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getFileId());
        }
        statement.bindLong(19, entity.getFileSize());
        statement.bindLong(20, entity.getFileMediaType());
        final int _tmp = entity.isThumb() ? 1 : 0;
        statement.bindLong(21, _tmp);
        if (entity.getGlobalId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getGlobalId());
        }
        if (entity.getItemId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getItemId());
        }
        statement.bindLong(24, entity.getLocalMediaId());
        if (entity.getMetaData() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getMetaData());
        }
        if (entity.getAttachments() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getAttachments());
        }
        if (entity.getData1() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getData1());
        }
        if (entity.getData2() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getData2());
        }
        if (entity.getData3() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getData3());
        }
        if (entity.getData4() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getData4());
        }
        if (entity.getData5() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getData5());
        }
        if (entity.getData6() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getData6());
        }
        if (entity.getData7() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getData7());
        }
        if (entity.getData8() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getData8());
        }
        if (entity.getData9() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.getData9());
        }
        if (entity.getData10() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.getData10());
        }
        if (entity.getMediaType() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.getMediaType());
        }
        statement.bindLong(38, entity.getFileStatus());
        statement.bindLong(39, entity.getSyncStatus());
        if (entity.getExtraInfo() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, entity.getExtraInfo());
        }
        statement.bindLong(41, entity.getFailTime());
        statement.bindLong(42, entity.getFailCount());
        if (entity.getPackageId() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, entity.getPackageId());
        }
        statement.bindLong(44, entity.getModifyTime());
        if (entity.getSpaceId() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, entity.getSpaceId());
        }
        statement.bindLong(46, entity.getErrorCode());
        final String _tmp_1 = __backupRestoreCodeConvert.backupRestoreCodeToString(entity.getBackupRestoreCode());
        if (_tmp_1 == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, _tmp_1);
        }
        if (entity.getUserId() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, entity.getUserId());
        }
        if (entity.getCheckPayload() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, entity.getCheckPayload());
        }
        if (entity.getUploadIOTransparent() == null) {
          statement.bindNull(50);
        } else {
          statement.bindString(50, entity.getUploadIOTransparent());
        }
        statement.bindLong(51, entity.get_id());
      }
    };
    this.__preparedStmtOfUpdateAllFailedFileDefault = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE third_app SET fileStatus = 0, syncStatus = -1 ,backupRestoreCode =? WHERE status = 0 AND module_name = (?) AND syncStatus != -1 AND syncStatus != 2";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllUnMetadataDefaultForApk = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE third_app SET syncStatus = -1 ,backupRestoreCode =? WHERE status = 0 AND module_name = (?) AND file_type = 6 AND packet_id = (?) AND app_pkg_name = (?) AND fileStatus = 0 ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllUnMetadataDefaultForNonApk = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE third_app SET syncStatus = -1,backupRestoreCode =? WHERE status = 0 AND module_name = (?) AND packet_id = (?) AND file_type != 6 AND fileStatus = 0 ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE third_app SET status = (?), del_time = (?) WHERE group_id = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpiredRecord = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM third_app WHERE status = 1 AND del_time <= (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileRecoveryState = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE third_app SET recoveryState = ?, backupRestoreCode = ? WHERE status = 0 AND module_name = (?) AND file_md5 = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileRecoveryStateByFileType = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE third_app SET recoveryState = ?, backupRestoreCode = ? WHERE status = 0 AND module_name = (?) AND file_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFailedFileCanRetry = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE third_app SET syncStatus = -1, backupRestoreCode = ? WHERE status = 0 AND module_name = (?) AND syncStatus = 30";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAfterDownloadSuccess = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE third_app SET syncStatus = 2, file_path = ?, backupRestoreCode = ? WHERE status = 0 AND module_name = (?) AND file_md5 = (?) AND item_id = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAfterDownloadFail = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE third_app SET syncStatus = 30, backupRestoreCode = ? WHERE status = 0 AND module_name = (?) AND file_md5 = (?) AND item_id = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByModule = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM third_app WHERE module_name = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM third_app";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByModuleAndPkgId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM third_app WHERE module_name = (?) AND packet_id = (?)";
        return _query;
      }
    };
  }

  @Override
  public Long[] insert(final List<ThirdAppBean> dataList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long[] _result = __insertionAdapterOfThirdAppBean.insertAndReturnIdsArrayBox(dataList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<ThirdAppBean> dataList) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfThirdAppBean.handleMultiple(dataList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final ThirdAppBean... dataList) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfThirdAppBean.handleMultiple(dataList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<ThirdAppBean> dataList) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfThirdAppBean.handleMultiple(dataList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAllFailedFileDefault(final String subModule,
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
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateAllFailedFileDefault.release(_stmt);
    }
  }

  @Override
  public int updateAllUnMetadataDefaultForApk(final String subModule, final String pkgId,
      final String packageName, final BackupRestoreCode backupRestoreCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllUnMetadataDefaultForApk.acquire();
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
    if (pkgId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgId);
    }
    _argIndex = 4;
    if (packageName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, packageName);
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
      __preparedStmtOfUpdateAllUnMetadataDefaultForApk.release(_stmt);
    }
  }

  @Override
  public int updateAllUnMetadataDefaultForNonApk(final String subModule, final String pkgId,
      final BackupRestoreCode backupRestoreCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllUnMetadataDefaultForNonApk.acquire();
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
    if (pkgId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgId);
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
      __preparedStmtOfUpdateAllUnMetadataDefaultForNonApk.release(_stmt);
    }
  }

  @Override
  public void updateStatusByGroupId(final int status, final String groupId, final long deleteTime) {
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
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateStatusByGroupId.release(_stmt);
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
  public int updateFileRecoveryState(final String subModule, final int state, final String fileMD5,
      final BackupRestoreCode errorCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileRecoveryState.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, state);
    _argIndex = 2;
    final String _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(errorCode);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    if (subModule == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModule);
    }
    _argIndex = 4;
    if (fileMD5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileMD5);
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
      __preparedStmtOfUpdateFileRecoveryState.release(_stmt);
    }
  }

  @Override
  public void updateFileRecoveryStateByFileType(final String subModule, final int state,
      final int fileType, final BackupRestoreCode errorCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileRecoveryStateByFileType.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, state);
    _argIndex = 2;
    final String _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(errorCode);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    if (subModule == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModule);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, fileType);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateFileRecoveryStateByFileType.release(_stmt);
    }
  }

  @Override
  public int updateFailedFileCanRetry(final String subModule,
      final BackupRestoreCode backupRestoreCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFailedFileCanRetry.acquire();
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
      __preparedStmtOfUpdateFailedFileCanRetry.release(_stmt);
    }
  }

  @Override
  public void updateAfterDownloadSuccess(final String subModule, final String fileMD5,
      final String filePath, final BackupRestoreCode backupRestoreCode, final String itemId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAfterDownloadSuccess.acquire();
    int _argIndex = 1;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 2;
    final String _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(backupRestoreCode);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    if (subModule == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModule);
    }
    _argIndex = 4;
    if (fileMD5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileMD5);
    }
    _argIndex = 5;
    if (itemId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, itemId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateAfterDownloadSuccess.release(_stmt);
    }
  }

  @Override
  public void updateAfterDownloadFail(final String subModule, final String fileMD5,
      final BackupRestoreCode errorCode, final String itemId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAfterDownloadFail.acquire();
    int _argIndex = 1;
    final String _tmp = __backupRestoreCodeConvert.backupRestoreCodeToString(errorCode);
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
    if (fileMD5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileMD5);
    }
    _argIndex = 4;
    if (itemId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, itemId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateAfterDownloadFail.release(_stmt);
    }
  }

  @Override
  public int deleteByModule(final String subModule) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByModule.acquire();
    int _argIndex = 1;
    if (subModule == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModule);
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
      __preparedStmtOfDeleteByModule.release(_stmt);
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
  public int deleteByModuleAndPkgId(final String subModule, final String pkgId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByModuleAndPkgId.acquire();
    int _argIndex = 1;
    if (subModule == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModule);
    }
    _argIndex = 2;
    if (pkgId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgId);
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
      __preparedStmtOfDeleteByModuleAndPkgId.release(_stmt);
    }
  }

  @Override
  public String getMaxItemId() {
    final String _sql = "SELECT item_id FROM third_app ORDER BY CAST(item_id AS INTEGER) DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final String _result;
        if (_cursor.moveToFirst()) {
          if (_cursor.isNull(0)) {
            _result = null;
          } else {
            _result = _cursor.getString(0);
          }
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
  public int getMetadataSuccessCount(final String subModule, final String pkgId) {
    final String _sql = "SELECT count(*) FROM third_app WHERE status = 0 AND module_name = (?) AND fileStatus = 1 AND packet_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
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
  public int getFailedCount(final String subModule, final String pkgId) {
    final String _sql = "SELECT count(*) FROM third_app WHERE status = 0 AND module_name = (?) AND syncStatus not in (-1, 2) AND packet_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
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
  public long getFileSizeByType(final String subModule, final int type, final String pkgId) {
    final String _sql = "SELECT sum(file_size) FROM third_app WHERE status = 0 AND module_name = (?) AND file_type = (?) AND packet_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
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
  public long getHasUploadSize(final String subModule, final String pkgId) {
    final String _sql = "SELECT sum(file_size) FROM third_app WHERE status = 0 AND module_name = (?) AND syncStatus = 2 AND fileStatus = 1 AND packet_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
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
  public List<ThirdAppBean> queryMetaDataFailedList(final String subModule, final String pkgId) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND module_name = (?) AND fileStatus != 1 AND packet_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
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
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public List<ThirdAppBean> queryCoreDataUploadFailed(final String subModule, final String pkgId) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND module_name = (?) AND file_type IN (6, 7, 10) AND fileStatus != 1 AND packet_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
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
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public long getDataDataSize(final String subModule, final String pkgId) {
    final String _sql = "SELECT sum(file_size) FROM third_app WHERE status = 0 AND module_name = (?) AND file_type IN (7 ,10) AND packet_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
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
  public List<String> queryShouldReleaseSpaceID() {
    final String _sql = "SELECT DISTINCT spaceId FROM third_app WHERE status = 0 AND fileStatus = 0 AND spaceId not null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final List<String> _result = new ArrayList<String>(_cursor.getCount());
        while (_cursor.moveToNext()) {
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

  @Override
  public List<ThirdAppBean> queryShouldUploadBySpaceForApk(final String subModule,
      final String packageName, final String pkgId) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND module_name = (?) AND app_pkg_name = (?) AND file_type = 6 AND fileStatus = 0 AND spaceId not null AND packet_id = (?) ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    _argIndex = 2;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    _argIndex = 3;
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
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public List<ThirdAppBean> queryShouldUploadBySpaceForNonApk(final String subModule,
      final String pkgId) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND module_name = (?) AND file_type != 6 AND fileStatus = 0 AND spaceId not null AND packet_id = (?) ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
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
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public List<String> getDistinctGroupIds(final List<Integer> fileTypes) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT DISTINCT group_id FROM third_app WHERE status = 0 AND file_type in (");
    final int _inputSize = fileTypes == null ? 1 : fileTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (fileTypes == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item : fileTypes) {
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
  public List<ThirdAppBean> getMetadataListByGroupIds(final List<String> groupIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM third_app WHERE status = 0 AND group_id IN (");
    final int _inputSize = groupIds == null ? 1 : groupIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (groupIds == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item : groupIds) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item_1;
          _item_1 = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item_1.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item_1.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item_1.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item_1.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item_1.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item_1.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item_1.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item_1.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item_1.set_id(_tmp_id);
          final String _tmpModuleName;
          if (_cursor.isNull(_cursorIndexOfModuleName)) {
            _tmpModuleName = null;
          } else {
            _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
          }
          _item_1.setModuleName(_tmpModuleName);
          final String _tmpSubModule;
          if (_cursor.isNull(_cursorIndexOfSubModule)) {
            _tmpSubModule = null;
          } else {
            _tmpSubModule = _cursor.getString(_cursorIndexOfSubModule);
          }
          _item_1.setSubModule(_tmpSubModule);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item_1.setFilePath(_tmpFilePath);
          final String _tmpSourceFilePath;
          if (_cursor.isNull(_cursorIndexOfSourceFilePath)) {
            _tmpSourceFilePath = null;
          } else {
            _tmpSourceFilePath = _cursor.getString(_cursorIndexOfSourceFilePath);
          }
          _item_1.setSourceFilePath(_tmpSourceFilePath);
          final int _tmpRecoveryState;
          _tmpRecoveryState = _cursor.getInt(_cursorIndexOfRecoveryState);
          _item_1.setRecoveryState(_tmpRecoveryState);
          final int _tmpItemCount;
          _tmpItemCount = _cursor.getInt(_cursorIndexOfItemCount);
          _item_1.setItemCount(_tmpItemCount);
          final String _tmpUri;
          if (_cursor.isNull(_cursorIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
          }
          _item_1.setUri(_tmpUri);
          final String _tmpFileMD5;
          if (_cursor.isNull(_cursorIndexOfFileMD5)) {
            _tmpFileMD5 = null;
          } else {
            _tmpFileMD5 = _cursor.getString(_cursorIndexOfFileMD5);
          }
          _item_1.setFileMD5(_tmpFileMD5);
          final String _tmpFileId;
          if (_cursor.isNull(_cursorIndexOfFileId)) {
            _tmpFileId = null;
          } else {
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
          }
          _item_1.setFileId(_tmpFileId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item_1.setFileSize(_tmpFileSize);
          final int _tmpFileMediaType;
          _tmpFileMediaType = _cursor.getInt(_cursorIndexOfFileMediaType);
          _item_1.setFileMediaType(_tmpFileMediaType);
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item_1.setThumb(_tmpIsThumb);
          final String _tmpGlobalId;
          if (_cursor.isNull(_cursorIndexOfGlobalId)) {
            _tmpGlobalId = null;
          } else {
            _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
          }
          _item_1.setGlobalId(_tmpGlobalId);
          final String _tmpItemId;
          if (_cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null;
          } else {
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
          }
          _item_1.setItemId(_tmpItemId);
          final long _tmpLocalMediaId;
          _tmpLocalMediaId = _cursor.getLong(_cursorIndexOfLocalMediaId);
          _item_1.setLocalMediaId(_tmpLocalMediaId);
          final String _tmpMetaData;
          if (_cursor.isNull(_cursorIndexOfMetaData)) {
            _tmpMetaData = null;
          } else {
            _tmpMetaData = _cursor.getString(_cursorIndexOfMetaData);
          }
          _item_1.setMetaData(_tmpMetaData);
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _item_1.setAttachments(_tmpAttachments);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _item_1.setData1(_tmpData1);
          final String _tmpData2;
          if (_cursor.isNull(_cursorIndexOfData2)) {
            _tmpData2 = null;
          } else {
            _tmpData2 = _cursor.getString(_cursorIndexOfData2);
          }
          _item_1.setData2(_tmpData2);
          final String _tmpData3;
          if (_cursor.isNull(_cursorIndexOfData3)) {
            _tmpData3 = null;
          } else {
            _tmpData3 = _cursor.getString(_cursorIndexOfData3);
          }
          _item_1.setData3(_tmpData3);
          final String _tmpData4;
          if (_cursor.isNull(_cursorIndexOfData4)) {
            _tmpData4 = null;
          } else {
            _tmpData4 = _cursor.getString(_cursorIndexOfData4);
          }
          _item_1.setData4(_tmpData4);
          final String _tmpData5;
          if (_cursor.isNull(_cursorIndexOfData5)) {
            _tmpData5 = null;
          } else {
            _tmpData5 = _cursor.getString(_cursorIndexOfData5);
          }
          _item_1.setData5(_tmpData5);
          final String _tmpData6;
          if (_cursor.isNull(_cursorIndexOfData6)) {
            _tmpData6 = null;
          } else {
            _tmpData6 = _cursor.getString(_cursorIndexOfData6);
          }
          _item_1.setData6(_tmpData6);
          final String _tmpData7;
          if (_cursor.isNull(_cursorIndexOfData7)) {
            _tmpData7 = null;
          } else {
            _tmpData7 = _cursor.getString(_cursorIndexOfData7);
          }
          _item_1.setData7(_tmpData7);
          final String _tmpData8;
          if (_cursor.isNull(_cursorIndexOfData8)) {
            _tmpData8 = null;
          } else {
            _tmpData8 = _cursor.getString(_cursorIndexOfData8);
          }
          _item_1.setData8(_tmpData8);
          final String _tmpData9;
          if (_cursor.isNull(_cursorIndexOfData9)) {
            _tmpData9 = null;
          } else {
            _tmpData9 = _cursor.getString(_cursorIndexOfData9);
          }
          _item_1.setData9(_tmpData9);
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _item_1.setData10(_tmpData10);
          final String _tmpMediaType;
          if (_cursor.isNull(_cursorIndexOfMediaType)) {
            _tmpMediaType = null;
          } else {
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
          }
          _item_1.setMediaType(_tmpMediaType);
          final int _tmpFileStatus;
          _tmpFileStatus = _cursor.getInt(_cursorIndexOfFileStatus);
          _item_1.setFileStatus(_tmpFileStatus);
          final int _tmpSyncStatus;
          _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
          _item_1.setSyncStatus(_tmpSyncStatus);
          final String _tmpExtraInfo;
          if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
            _tmpExtraInfo = null;
          } else {
            _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
          }
          _item_1.setExtraInfo(_tmpExtraInfo);
          final long _tmpFailTime;
          _tmpFailTime = _cursor.getLong(_cursorIndexOfFailTime);
          _item_1.setFailTime(_tmpFailTime);
          final int _tmpFailCount;
          _tmpFailCount = _cursor.getInt(_cursorIndexOfFailCount);
          _item_1.setFailCount(_tmpFailCount);
          final String _tmpPackageId;
          if (_cursor.isNull(_cursorIndexOfPackageId)) {
            _tmpPackageId = null;
          } else {
            _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
          }
          _item_1.setPackageId(_tmpPackageId);
          final long _tmpModifyTime;
          _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
          _item_1.setModifyTime(_tmpModifyTime);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          _item_1.setSpaceId(_tmpSpaceId);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item_1.setErrorCode(_tmpErrorCode);
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item_1.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item_1.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item_1.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item_1.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public int getDistinctGroupIdCount() {
    final String _sql = "SELECT COUNT(DISTINCT group_id) FROM third_app WHERE status = 0";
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
  public List<ThirdAppBean> getReusableMetadataBatch(final int num) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND file_type != 6 AND file_id not null AND syncStatus = -1 AND fileStatus = 0 LIMIT (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, num);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public List<ThirdAppBean> queryAllNeedRecoveryData(final String subModule, final String pkgId,
      final int fileType1, final int fileType2) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND module_name = (?) AND packet_id = (?) AND (file_type = (?) OR file_type = (?)) AND syncStatus = 2 AND recoveryState != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    _argIndex = 2;
    if (pkgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, fileType1);
    _argIndex = 4;
    _statement.bindLong(_argIndex, fileType2);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public List<ThirdAppBean> queryNeedRecoveryData(final String subModule, final String pkgId,
      final int fileType) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND module_name = (?) AND packet_id = (?) AND file_type = (?) AND syncStatus = 2 AND recoveryState != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    _argIndex = 2;
    if (pkgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, fileType);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public List<ThirdAppBean> queryNeedRecoveryDataWithCursor(final String subModule,
      final String pkgId, final int fileType, final long lastId, final int limit) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND module_name = (?) AND packet_id = (?) AND file_type = (?) AND syncStatus = 2 AND recoveryState != 0 AND id > ? ORDER BY id ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    _argIndex = 2;
    if (pkgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, fileType);
    _argIndex = 4;
    _statement.bindLong(_argIndex, lastId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public List<ThirdAppBean> queryNeedRecoveryApk(final String subModule, final String pkgId,
      final String packageName, final int fileType) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND module_name = (?) AND packet_id = (?) AND app_pkg_name = (?) AND file_type = (?) AND syncStatus = 2 AND recoveryState != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    _argIndex = 2;
    if (pkgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgId);
    }
    _argIndex = 3;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, fileType);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public List<ThirdAppBean> getDownloadFailedData(final String subModule, final String pkgId) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND module_name = (?) AND syncStatus = 30 AND packet_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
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
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public List<ThirdAppBean> queryCoreDataAndApk(final String subModule, final String pkgId) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND module_name = (?) AND file_type IN (6, 7, 10) AND packet_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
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
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public List<ThirdAppBean> queryCoreData(final String subModule, final String pkgId) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND module_name = (?) AND file_type IN (7, 10) AND packet_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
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
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public int getDownloadSuccessCount(final String subModule, final String pkgId) {
    final String _sql = "SELECT count(*) FROM third_app WHERE status = 0 AND module_name = (?) AND syncStatus = 2 AND packet_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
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
  public int getDownloadFailedCount(final String subModule, final String pkgId) {
    final String _sql = "SELECT count(*) FROM third_app WHERE status = 0 AND module_name = (?) AND syncStatus = 30 AND packet_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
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
  public long getSuccessSize(final String subModule, final String pkgId) {
    final String _sql = "SELECT sum(file_size) FROM third_app WHERE status = 0 AND module_name = (?) AND syncStatus = 2 AND packet_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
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
  public List<ThirdAppBean> getMetaDataByFilePath(final String filePath, final String pkgId) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND file_path = (?) AND packet_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (filePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filePath);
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
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public List<ThirdAppBean> getMetadataListByFileType(final int fileType) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND file_type = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileType);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public int getMetaDataCount(final String pkgId, final String subModule) {
    final String _sql = "SELECT count(*) FROM third_app WHERE status = 0 AND packet_id = (?) AND module_name = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (pkgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgId);
    }
    _argIndex = 2;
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
  public long getTotalSize(final String pkgId, final String subModule) {
    final String _sql = "SELECT sum(file_size) FROM third_app WHERE status = 0 AND packet_id = (?) AND module_name = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (pkgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgId);
    }
    _argIndex = 2;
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
  public List<ThirdAppBean> getDataListByModule(final String subModule, final String pkgId) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND module_name = (?) AND packet_id = (?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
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
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public List<ThirdAppBean> getDataListByModuleForApk(final String subModule, final String pkgId,
      final String packageName) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND module_name = (?) AND packet_id = (?) AND file_type = 6 AND app_pkg_name= (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    _argIndex = 2;
    if (pkgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgId);
    }
    _argIndex = 3;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public List<ThirdAppBean> getDataListByModuleForNonApk(final String subModule,
      final String pkgId) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND module_name = (?) AND packet_id = (?) AND file_type != 6";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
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
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public List<ThirdAppBean> queryFailMetaList(final String subModule, final String pkgId,
      final int limitCount) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND module_name=? AND packet_id = (?) AND (syncStatus > 2 OR recoveryState = 1) GROUP BY backupRestoreCode limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    _argIndex = 2;
    if (pkgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, limitCount);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public List<ThirdAppBean> getNeedSyncForApk(final String subModule, final String packageName,
      final String pkgId) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND syncStatus = -1 AND module_name = (?) AND file_type = 6  AND app_pkg_name = (?) AND packet_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    _argIndex = 2;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    _argIndex = 3;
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
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
  public List<ThirdAppBean> getNeedSyncForNonApk(final String subModule, final String pkgId,
      final int num) {
    final String _sql = "SELECT * FROM third_app WHERE status = 0 AND syncStatus = -1 AND module_name = (?) AND file_type != 6 AND packet_id = (?) ORDER BY file_type ASC, id ASC LIMIT (?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    _argIndex = 2;
    if (pkgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, num);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_pkg_name");
        final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "del_time");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfUnPackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unpack_status");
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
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
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        final int _cursorIndexOfUploadIOTransparent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadIOTransparent");
        final List<ThirdAppBean> _result = new ArrayList<ThirdAppBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ThirdAppBean _item;
          _item = new ThirdAppBean();
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpDownloadUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null;
          } else {
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          _item.setDownloadUrl(_tmpDownloadUrl);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final int _tmpUnPackStatus;
          _tmpUnPackStatus = _cursor.getInt(_cursorIndexOfUnPackStatus);
          _item.setUnPackStatus(_tmpUnPackStatus);
          final long _tmp_id;
          _tmp_id = _cursor.getLong(_cursorIndexOfId);
          _item.set_id(_tmp_id);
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
          final boolean _tmpIsThumb;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _tmpIsThumb = _tmp != 0;
          _item.setThumb(_tmpIsThumb);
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
          final BackupRestoreCode _tmpBackupRestoreCode;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfBackupRestoreCode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfBackupRestoreCode);
          }
          _tmpBackupRestoreCode = __backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_1);
          _item.setBackupRestoreCode(_tmpBackupRestoreCode);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final String _tmpUploadIOTransparent;
          if (_cursor.isNull(_cursorIndexOfUploadIOTransparent)) {
            _tmpUploadIOTransparent = null;
          } else {
            _tmpUploadIOTransparent = _cursor.getString(_cursorIndexOfUploadIOTransparent);
          }
          _item.setUploadIOTransparent(_tmpUploadIOTransparent);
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
