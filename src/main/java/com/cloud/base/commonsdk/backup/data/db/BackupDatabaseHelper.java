/*
 * Wraps the shared BackupDatabase in a second lazy singleton and gives static shortcuts to each
 * DAO. Each shortcut calls getInstance, so the first DAO access of any kind runs the constructor.
 * The constructor makes sure the database folder exists, opens the database, and points SQLite's
 * temporary files at a "temp" subfolder beside the database file. clear empties every table but
 * keeps the schema.
 */
package com.cloud.base.commonsdk.backup.data.db;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cloud.base.commonsdk.backup.data.db.dao.LocalMediaDao;
import com.cloud.base.commonsdk.backup.data.db.dao.MediaStatusDao;
import com.cloud.base.commonsdk.backup.data.db.dao.ModuleRecordDao;
import com.cloud.base.commonsdk.backup.data.db.dao.SyncStatusDao;
import com.cloud.base.commonsdk.backup.data.db.dao.media.MediaFileDao;
import com.cloud.base.commonsdk.backup.data.db.dao.system.SystemAppDao;
import com.cloud.base.commonsdk.backup.data.db.dao.thirdapp.ThirdAppDao;

import java.io.File;

import app.context.GlobalContext;
import utils.CloudLog;

public class BackupDatabaseHelper {

    private static final String TAG = "BackupDatabaseHelper";

    /**
     * The same object that BackupDatabase.getInstance returns, so code using either entry point
     * shares one connection pool.
     */
    private final BackupDatabase mDatabase;

    private static volatile BackupDatabaseHelper sInstance;


    public static SyncStatusDao SyncStatusDao() {
        return getInstance().mDatabase.syncStatusDao();
    }


    private BackupDatabaseHelper() {
        // The folder is created before Room opens the file, because SQLite cannot create a file
        // inside a folder that does not exist.
        File databasePath = GlobalContext.getContext().getDatabasePath(BackupDatabase.DB_NAME);
        File folder = databasePath.getParentFile();
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        mDatabase = BackupDatabase.getInstance(GlobalContext.getContext());
        try {
            File temp = new File(folder, "temp");
            if (!temp.exists()) {
                temp.mkdirs();
            }
            // Asking for the writable database opens it right away, which runs any pending
            // migration or destructive rebuild inside this constructor rather than at the first
            // query.
            SupportSQLiteDatabase writableDatabase = mDatabase.getOpenHelper().getWritableDatabase();
            String s = String.format("PRAGMA temp_store_directory = '%s'", temp.getAbsolutePath());
            // PRAGMA temp_store_directory = '%s'
            writableDatabase.execSQL(s);
        } catch (Exception e) {
            CloudLog.error(TAG, "BackupDatabaseHelper error: " + e.getMessage());
        }

    }

    /**
     * Double-checked locking as in BackupDatabase.getInstance. It takes no context and uses
     * GlobalContext in the constructor instead.
     */
    public static BackupDatabaseHelper getInstance() {
        if (sInstance == null) {
            synchronized (BackupDatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new BackupDatabaseHelper();
                }
            }
        }
        return sInstance;
    }

    public static LocalMediaDao getLocalMediaDao() {
        return getInstance().mDatabase.localMediaDao();
    }

    public static ModuleRecordDao getModuleRecordDao() {
        return getInstance().mDatabase.moduleRecordDao();
    }


    public static MediaFileDao mediaFileDao() {
        return getInstance().mDatabase.mediaFileDao();
    }

    public static MediaStatusDao mediaStatusDao() {
        return getInstance().mDatabase.mediaFileStatusDao();
    }

    public static SystemAppDao systemAppDao() {
        return getInstance().mDatabase.systemAppDao();
    }

    public static ThirdAppDao thirdAppDao() {
        return getInstance().mDatabase.thirdAppDao();
    }


    /**
     * clearAllTables deletes rows from every entity table in one call and leaves the tables and
     * their version in place.
     */
    public void clear() {
        if (mDatabase != null) {
            mDatabase.clearAllTables();
        }
    }
}
