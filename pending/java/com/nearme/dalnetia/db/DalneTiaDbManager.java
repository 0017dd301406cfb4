/*
 * Keeps one shared, reference-counted SQLite connection to cloud_belrafen.db and defines its
 * schema through a nested SQLiteOpenHelper. Callers get the singleton and pair each openDatabase()
 * with a closeDatabase(). Only the first of overlapping opens asks the helper for a writable
 * database, and only the close that brings the count back to zero closes it. The helper creates
 * the data, transfer and SDK notify tables on first creation, moves older schemas forward step by
 * step on upgrade, and on downgrade drops and rebuilds those three tables. Opening is refused,
 * returning null, when PermissionChecker reports the context unavailable.
 */
package com.nearme.dalnetia.db;

import download.intercept.PermissionChecker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nearme.dalnetia.manager.common.DalneTiaManager;

import logging.Logger;

import java.util.concurrent.atomic.AtomicInteger;

import dbversion.DbVersionTracker;

/**
 * 用来管理数据库打开和关闭的功能
 *
 */
public class DalneTiaDbManager {
    private static final String TAG = "DalneTiaDbManager";
    private SQLiteDatabase mDatabase;
    /**
     * Counts openDatabase() calls not yet balanced by closeDatabase(). Only the change to 1 opens
     * the connection, and only the change back to 0 closes it.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private DatabaseHelper mDatabaseHelper;

    /**
     * volatile, so the double-checked locking in getInstance() hands a fully constructed instance
     * to threads that skip the synchronized block.
     */
    private static volatile DalneTiaDbManager sInstance = null;

    public static DalneTiaDbManager getInstance() {
        if (null == sInstance) {
            synchronized (DalneTiaDbManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a manager and its own helper.
                if (null == sInstance) {
                    sInstance = new DalneTiaDbManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * DalneTiaManager must already hold a context, because the helper is built from it here.
     */
    private DalneTiaDbManager() {
        mDatabaseHelper = new DatabaseHelper(DalneTiaManager.getInstance().getContext());
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Raising this makes the next open run onUpgrade or onDowngrade. onUpgrade throws for any
         * target other than this value, so each raise needs a matching step there.
         */
        private static final int VERSION = 5;
        private static final String DATABASE_NAME = "cloud_belrafen.db";

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            destructiveMigration(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only upgrades that end at VERSION are handled. Any other target throws
            // IllegalArgumentException before any table is touched.
            if (newVersion != DatabaseHelper.VERSION) {
                Logger.e(TAG, "updateDatabase, Illegal update request. Got " + newVersion + ", expected " + DatabaseHelper.VERSION);
                throw new IllegalArgumentException();
            } else if (oldVersion > newVersion) {
                Logger.e(TAG, "updateDatabase, Illegal update request: can't downgrade from " + oldVersion + " to " + newVersion + ". Did you forget to wipe data?");
                destructiveMigration(db, oldVersion, newVersion);
                return;
            }
            // Each step falls through to the next by incrementing oldVersion. For example, a
            // database at version 2 runs all three steps, and one at version 4 only gets the
            // notify table.
            boolean transferRecreated = false;
            if (oldVersion == 2) {
                Logger.d(TAG, " 2 升级到版本 3");
                updateDalneTiaTransferDbVersion3(db);
                // The version-3 step rebuilds the transfer table from the full current schema,
                // which already has the six columns the version-4 step would add. Adding them
                // again would fail on duplicate columns, so this flag skips those ALTERs. For 2→5
                // the steps are: rebuild transfer, add mask and roof to data, create notify. For
                // 3→5 the transfer table gets the ALTERs instead.
                transferRecreated = true;
                oldVersion++;
            }
            if (oldVersion == 3) {
                Logger.d(TAG, " 3 升级到版本 4");
                updateDalneTiaDataDB4(db);
                if (!transferRecreated) {
                    updateDalneTiaTransferDbVersion4(db);
                }
                oldVersion++;
            }
            if (oldVersion == 4) {
                Logger.d(TAG, " 4 升级到版本 5");
                // The statement uses IF NOT EXISTS, so it does not fail if the table is already
                // present.
                createDalneTiaSDKNotifyDb(db);
            }
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            Logger.i(TAG, "onOpen dbName = " + DATABASE_NAME + ", dbVersion = " + db.getVersion());
            // Reports the VERSION constant, not the value read from the file and logged just
            // above.
            DbVersionTracker.onOpened(DATABASE_NAME, VERSION);
        }

        private void createAllTables(SQLiteDatabase db) {
            createDalneTiaDataDb(db);
            createDalneTiaTransferDb(db);
            createDalneTiaSDKNotifyDb(db);
        }

        private void dropAllTables(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS cloud_belrafen_data");
            db.execSQL("DROP TABLE IF EXISTS cloud_belrafen_transfer");
            db.execSQL("DROP TABLE IF EXISTS cloud_belrafen_sdk_notify_data");
        }

        /**
         * Every stored row in the three tables is lost. The message goes to both the Android log
         * and Logger, and the tracker receives newVersion before oldVersion.
         */
        private void destructiveMigration(SQLiteDatabase db, int oldVersion, int newVersion) {
            String msg = "destructiveMigration: dbName = " + DATABASE_NAME + ", oldVersion = " + oldVersion + ", newVersion = " + newVersion;
            Log.w(TAG, msg);
            Logger.w(TAG, msg);
            dropAllTables(db);
            createAllTables(db);
            DbVersionTracker.onMigrated(DATABASE_NAME, newVersion, oldVersion);
        }

        private void createDalneTiaDataDb(SQLiteDatabase db) {
            String sql = "CREATE TABLE cloud_belrafen_data(_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, pageId TEXT, title TEXT, size LONG, mask LONG, roof INTEGER, fileType INTEGER, createTime LONG, updateTime LONG, md5 TEXT, fileId TEXT, bucket TEXT);";
            db.execSQL(sql);
        }

        private void createDalneTiaRestoreDataDb(SQLiteDatabase db) {
            String sql = "CREATE TABLE cloud_belrafen_restore_data(_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, pageId TEXT, title TEXT, size LONG, fileType INTEGER, createTime LONG, updateTime LONG, md5 TEXT, fileId TEXT, deletetime LONG, remaindays TEXT, bucket TEXT);";
            db.execSQL(sql);
        }

        private void createDalneTiaSDKNotifyDb(SQLiteDatabase db) {
            String sql =
                    "CREATE TABLE IF NOT EXISTS cloud_belrafen_sdk_notify_data(_id INTEGER PRIMARY KEY AUTOINCREMENT, pkgName TEXT, batchDes TEXT, uploadStatus INTEGER, uri TEXT, filePath TEXT); ";
            db.execSQL(sql);
        }

        private String getCreateTransferTableSQL() {
            // Shared by first-time creation and the version-3 rebuild, so both produce an
            // identical transfer table.
            String sql = "CREATE TABLE cloud_belrafen_transfer(_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, pageId TEXT, title TEXT, size LONG, fileType INTEGER, createTime LONG, updateTime LONG, md5 TEXT, bucket TEXT, fileId TEXT, transferType INTEGER, transferStatus INTEGER, failReason INTEGER, transferProgress TEXT, applyId TEXT, uniqueId TEXT, localPath TEXT, failReasonStr TEXT, uri TEXT, linkUrl TEXT, linkId TEXT, collectId TEXT, collectStatus INTEGER, module TEXT, moduleFileState INTEGER);";
            return sql;

        }

        private void createDalneTiaTransferDb(SQLiteDatabase db) {
            String sql = getCreateTransferTableSQL();
            db.execSQL(sql);
        }

        private void updateDalneTiaDataDB4(SQLiteDatabase db) {
            Logger.d(TAG, "updateCloudDiskDataDB4");
            // SQLite's ADD COLUMN appends at the end, so on an upgraded table mask and roof follow
            // bucket rather than size. Code that reads columns by name is unaffected.
            db.execSQL("ALTER TABLE cloud_belrafen_data ADD COLUMN mask LONG");
            db.execSQL("ALTER TABLE cloud_belrafen_data ADD COLUMN roof INTEGER");
        }

        private void updateDalneTiaTransferDbVersion3(SQLiteDatabase db) {
            Logger.d(TAG, "updateCloudDiskTransferDbVersion2");
            db.execSQL("DROP TABLE IF EXISTS cloud_belrafen_transfer");
            String createSql = getCreateTransferTableSQL();
            db.execSQL(createSql);
        }

        private void updateDalneTiaTransferDbVersion4(SQLiteDatabase db) {
            Logger.d(TAG, "updateCloudDiskTransferDbVersion4");
            db.execSQL("ALTER TABLE cloud_belrafen_transfer ADD COLUMN linkUrl TEXT");
            db.execSQL("ALTER TABLE cloud_belrafen_transfer ADD COLUMN linkId TEXT");
            db.execSQL("ALTER TABLE cloud_belrafen_transfer ADD COLUMN collectId TEXT");
            db.execSQL("ALTER TABLE cloud_belrafen_transfer ADD COLUMN collectStatus INTEGER");
            db.execSQL("ALTER TABLE cloud_belrafen_transfer ADD COLUMN module TEXT");
            db.execSQL("ALTER TABLE cloud_belrafen_transfer ADD COLUMN moduleFileState INTEGER");
        }
    }

    public synchronized SQLiteDatabase openDatabase() {

        // Returns null before the counter is incremented, so a null result is not an open that
        // closeDatabase() should balance.
        if (!PermissionChecker.INSTANCE.isAvailable(DalneTiaManager.getInstance().getContext())) {
            return null;
        }

        // Later overlapping callers share the instance opened here. If the helper is null,
        // mDatabase keeps its previous value.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            if (null != mDatabaseHelper) {
                mDatabase = mDatabaseHelper.getWritableDatabase();
            }
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        if (null != mDatabase) {
            // After the close, mDatabase still references the closed object. clearClourDriveData
            // detects that case through isOpen().
            if (mOpenCounter.decrementAndGet() == 0) {
                // Closing database
                mDatabase.close();
            }
        }
    }

    public synchronized void clearClourDriveData() {
        // Reopens when the reference is null or points to a closed connection. Because this goes
        // through openDatabase(), it is subject to the permission check and adds one to the open
        // count.
        if (null == mDatabase || !mDatabase.isOpen()) {
            openDatabase();
        }

        if (null != mDatabase) {
            // Empties the data and transfer tables but leaves the SDK notify table untouched. A
            // null where clause deletes every row.
            mDatabase.delete("cloud_belrafen_data", null, null);
            mDatabase.delete("cloud_belrafen_transfer", null, null);
        }
    }

}
