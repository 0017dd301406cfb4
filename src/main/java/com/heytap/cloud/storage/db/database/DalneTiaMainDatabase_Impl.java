package com.heytap.cloud.storage.db.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.slice.dao.DalneTiaCategoryDao;
import app.slice.dao.DalneTiaCategoryDao_Impl;
import app.slice.dao.DalneTiaFolderDao;
import app.slice.dao.DalneTiaFolderDao_Impl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class DalneTiaMainDatabase_Impl extends DalneTiaMainDatabase {
  private volatile DalneTiaFolderDao _dalneTiaFolderDao;

  private volatile DalneTiaCategoryDao _dalneTiaCategoryDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `cloud_belrafen_folder_list_data` (`globalId` TEXT NOT NULL, `folderId` TEXT NOT NULL, `fileName` TEXT NOT NULL, `size` INTEGER NOT NULL, `mask` INTEGER NOT NULL, `fileType` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `deleteTime` INTEGER NOT NULL, `md5` TEXT NOT NULL, `fileId` TEXT NOT NULL, `isDir` INTEGER NOT NULL, `fileExtension` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `cloud_belrafen_category_list_data` (`categoryId` TEXT NOT NULL, `globalId` TEXT NOT NULL, `folderId` TEXT NOT NULL, `fileName` TEXT NOT NULL, `size` INTEGER NOT NULL, `mask` INTEGER NOT NULL, `fileType` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `deleteTime` INTEGER NOT NULL, `md5` TEXT NOT NULL, `fileId` TEXT NOT NULL, `isDir` INTEGER NOT NULL, `fileExtension` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b397b46d2838aa3890133cdaa896520')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `cloud_belrafen_folder_list_data`");
        db.execSQL("DROP TABLE IF EXISTS `cloud_belrafen_category_list_data`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsCloudBelrafenFolderListData = new HashMap<String, TableInfo.Column>(14);
        _columnsCloudBelrafenFolderListData.put("globalId", new TableInfo.Column("globalId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenFolderListData.put("folderId", new TableInfo.Column("folderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenFolderListData.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenFolderListData.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenFolderListData.put("mask", new TableInfo.Column("mask", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenFolderListData.put("fileType", new TableInfo.Column("fileType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenFolderListData.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenFolderListData.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenFolderListData.put("deleteTime", new TableInfo.Column("deleteTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenFolderListData.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenFolderListData.put("fileId", new TableInfo.Column("fileId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenFolderListData.put("isDir", new TableInfo.Column("isDir", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenFolderListData.put("fileExtension", new TableInfo.Column("fileExtension", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenFolderListData.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCloudBelrafenFolderListData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCloudBelrafenFolderListData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCloudBelrafenFolderListData = new TableInfo("cloud_belrafen_folder_list_data", _columnsCloudBelrafenFolderListData, _foreignKeysCloudBelrafenFolderListData, _indicesCloudBelrafenFolderListData);
        final TableInfo _existingCloudBelrafenFolderListData = TableInfo.read(db, "cloud_belrafen_folder_list_data");
        if (!_infoCloudBelrafenFolderListData.equals(_existingCloudBelrafenFolderListData)) {
          return new RoomOpenHelper.ValidationResult(false, "cloud_belrafen_folder_list_data(com.heytap.cloud.storage.db.entity.DalneTiaFolderListData).\n"
                  + " Expected:\n" + _infoCloudBelrafenFolderListData + "\n"
                  + " Found:\n" + _existingCloudBelrafenFolderListData);
        }
        final HashMap<String, TableInfo.Column> _columnsCloudBelrafenCategoryListData = new HashMap<String, TableInfo.Column>(15);
        _columnsCloudBelrafenCategoryListData.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenCategoryListData.put("globalId", new TableInfo.Column("globalId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenCategoryListData.put("folderId", new TableInfo.Column("folderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenCategoryListData.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenCategoryListData.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenCategoryListData.put("mask", new TableInfo.Column("mask", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenCategoryListData.put("fileType", new TableInfo.Column("fileType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenCategoryListData.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenCategoryListData.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenCategoryListData.put("deleteTime", new TableInfo.Column("deleteTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenCategoryListData.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenCategoryListData.put("fileId", new TableInfo.Column("fileId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenCategoryListData.put("isDir", new TableInfo.Column("isDir", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenCategoryListData.put("fileExtension", new TableInfo.Column("fileExtension", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudBelrafenCategoryListData.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCloudBelrafenCategoryListData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCloudBelrafenCategoryListData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCloudBelrafenCategoryListData = new TableInfo("cloud_belrafen_category_list_data", _columnsCloudBelrafenCategoryListData, _foreignKeysCloudBelrafenCategoryListData, _indicesCloudBelrafenCategoryListData);
        final TableInfo _existingCloudBelrafenCategoryListData = TableInfo.read(db, "cloud_belrafen_category_list_data");
        if (!_infoCloudBelrafenCategoryListData.equals(_existingCloudBelrafenCategoryListData)) {
          return new RoomOpenHelper.ValidationResult(false, "cloud_belrafen_category_list_data(com.heytap.cloud.storage.db.entity.DalneTiaCategoryListData).\n"
                  + " Expected:\n" + _infoCloudBelrafenCategoryListData + "\n"
                  + " Found:\n" + _existingCloudBelrafenCategoryListData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6b397b46d2838aa3890133cdaa896520", "eb9003a7270e404939096efaa306542f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cloud_belrafen_folder_list_data","cloud_belrafen_category_list_data");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cloud_belrafen_folder_list_data`");
      _db.execSQL("DELETE FROM `cloud_belrafen_category_list_data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DalneTiaFolderDao.class, DalneTiaFolderDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DalneTiaCategoryDao.class, DalneTiaCategoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public DalneTiaFolderDao folderDao() {
    if (_dalneTiaFolderDao != null) {
      return _dalneTiaFolderDao;
    } else {
      synchronized(this) {
        if(_dalneTiaFolderDao == null) {
          _dalneTiaFolderDao = new DalneTiaFolderDao_Impl(this);
        }
        return _dalneTiaFolderDao;
      }
    }
  }

  @Override
  public DalneTiaCategoryDao categoryDao() {
    if (_dalneTiaCategoryDao != null) {
      return _dalneTiaCategoryDao;
    } else {
      synchronized(this) {
        if(_dalneTiaCategoryDao == null) {
          _dalneTiaCategoryDao = new DalneTiaCategoryDao_Impl(this);
        }
        return _dalneTiaCategoryDao;
      }
    }
  }
}
