/*
 * Keeps one process-wide Room database in the file cloud_belrafen.db and exposes two DAOs for its
 * notify-data and transfer tables. getInstance builds the database on first call and returns the
 * same object afterwards. When Room opens a file stored at an older version, it applies the
 * registered Migration objects in ascending order, up to VERSION. A stored version with no
 * registered path is wiped and recreated instead. Every step that changes column types or drops
 * columns uses a helper. Each helper creates a temporary table, copies rows across, drops the old
 * table and renames the copy, because SQLite's ALTER TABLE cannot change a column's type.
 */
package com.heytap.cloud.storage.db.database;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.context.GlobalContext;
import utils.CloudLog;
import app.slice.dao.DalneTiaTransferDao;
import app.slice.dao.NotifyDataDao;
import app.storage2.StoragePaths;

import com.heytap.cloud.storage.db.entity.DalneTiaSdkNotifyData;
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer;

/**
 * Only the entities listed here are validated by Room on open. cloud_belrafen_data is handled by the
 * migrations but is not an entity.
 */
@Database(entities = {DalneTiaSdkNotifyData.class, DalneTiaTransfer.class}, exportSchema = false, version = DalneTiaDataBase.VERSION)
public abstract class DalneTiaDataBase extends RoomDatabase {
    // Must match the version passed to RoomOpenHelper.Delegate in DalneTiaDataBase_Impl and the
    // last step of the migration chain (7 to 8).
    public static final int VERSION = 8;
    private static final String TAG = "DalneTiaDataBase";
    // Volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
    // built database.
    private static volatile DalneTiaDataBase instance;

    // The first null check avoids taking the lock once the database exists. The second check,
    // inside the lock, stops two threads that both saw null from each building a database.
    public static DalneTiaDataBase getInstance() {
        if (instance == null) {
            synchronized (DalneTiaDataBase.class) {
                if (instance == null) {
                    instance = buildDatabase();
                }
            }
        }
        return instance;
    }

    // Building does not open the file; Room opens it, runs migrations and validates the schema on
    // first access. For example, a stored version 5 runs 5 to 6, then 6 to 7, then 7 to 8. With
    // fallbackToDestructiveMigration, a version with no chain to 8 has its tables dropped and
    // recreated through dropAllTables and createAllTables in DalneTiaDataBase_Impl, and their rows
    // are lost.
    private static DalneTiaDataBase buildDatabase() {
        return Room.databaseBuilder(GlobalContext.getContext(), DalneTiaDataBase.class, "cloud_belrafen.db")
                .addMigrations(migration2To3, migration3To4, migration4To5, migration5To6, migration6To7, migration7To8)
                .fallbackToDestructiveMigration()
                .addCallback(new CloudRoomCallback("cloud_belrafen.db", VERSION, true))
                .build();
    }

    // Implemented in DalneTiaDataBase_Impl, which creates each DAO once per database object.
    public abstract NotifyDataDao getDalneTiaSdkNotifyDao();

    public abstract DalneTiaTransferDao getDalneTiaTransferDao();

    // Drops and recreates the transfer table, so any transfer rows present at version 2 do not
    // survive this step.
    private static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            CloudLog.debug(TAG, "MIGRATE_2_3 start");
            database.execSQL("DROP TABLE IF EXISTS cloud_belrafen_transfer");
            database.execSQL("CREATE TABLE cloud_belrafen_transfer("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, pageId TEXT, title TEXT, size LONG, "
                    + "fileType INTEGER, createTime LONG, updateTime LONG, md5 TEXT, bucket TEXT, fileId TEXT, "
                    + "transferType INTEGER, transferStatus INTEGER, failReason INTEGER, transferProgress TEXT, "
                    + "applyId TEXT, uniqueId TEXT, localPath TEXT, failReasonStr TEXT, uri TEXT"
                    + ");");
            CloudLog.debug(TAG, "MIGRATE_2_3 end");
        }
    };
    private static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            CloudLog.debug(TAG, "MIGRATE_3_4 start");
            // mask and roof must exist by version 6, because rebuildDataTable copies them from
            // cloud_belrafen_data.
            database.execSQL("ALTER TABLE cloud_belrafen_data ADD COLUMN mask LONG");
            database.execSQL("ALTER TABLE cloud_belrafen_data ADD COLUMN roof INTEGER");

            // These six columns must exist before the 5 to 6 step, because
            // rebuildTransferTableRoom selects them by name and its INSERT fails on an unknown
            // column.
            database.execSQL("ALTER TABLE cloud_belrafen_transfer ADD COLUMN linkUrl TEXT");
            database.execSQL("ALTER TABLE cloud_belrafen_transfer ADD COLUMN linkId TEXT");
            database.execSQL("ALTER TABLE cloud_belrafen_transfer ADD COLUMN collectId TEXT");
            database.execSQL("ALTER TABLE cloud_belrafen_transfer ADD COLUMN collectStatus INTEGER");
            database.execSQL("ALTER TABLE cloud_belrafen_transfer ADD COLUMN module TEXT");
            database.execSQL("ALTER TABLE cloud_belrafen_transfer ADD COLUMN moduleFileState INTEGER");
            CloudLog.debug(TAG, "MIGRATE_3_4 end");
        }
    };

    private static final Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            CloudLog.debug(TAG, "MIGRATE_4_5 start");
            // IF NOT EXISTS makes this a no-op when the table is already present. Its columns
            // already match what onValidateSchema expects for cloud_belrafen_sdk_notify_data, so no
            // later step rebuilds it.
            database.execSQL("CREATE TABLE IF NOT EXISTS cloud_belrafen_sdk_notify_data(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, pkgName TEXT, batchDes TEXT, uploadStatus INTEGER," +
                    " uri TEXT, filePath TEXT); ");
            CloudLog.debug(TAG, "MIGRATE_4_5 end");
        }
    };

    // The data table is rebuilt here and then dropped by the 6 to 7 step. Both helpers run inside
    // the migration call, and either failing SQL statement aborts it.
    private static final Migration migration5To6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            CloudLog.debug(TAG, "MIGRATE_5_6 start");
            rebuildDataTable(database);
            rebuildTransferTableRoom(database);
            CloudLog.debug(TAG, "MIGRATE_5_6 end");
        }
    };

    // Moves the transfer table from the integer _id key to the text id key that onValidateSchema
    // expects.
    private static final Migration migration6To7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            CloudLog.debug(TAG, "MIGRATE_6_7 start");
            rebuildTransferTable(database);
            CloudLog.debug(TAG, "MIGRATE_6_7 end");
        }
    };

    private static final Migration migration7To8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            CloudLog.warn(TAG, "MIGRATE_7_8 start");
            // SQLite requires a non-null default when adding a NOT NULL column. Existing rows get
            // 0, which matches source being notNull in onValidateSchema.
            database.execSQL("ALTER TABLE cloud_belrafen_transfer ADD COLUMN source INTEGER NOT NULL DEFAULT 0");
            CloudLog.warn(TAG, "MIGRATE_7_8 end");
        }
    };

    // Reshapes cloud_belrafen_transfer into the version 7 layout keyed by a text id, and drops
    // cloud_belrafen_data. A null database leaves everything unchanged.
    private static void rebuildTransferTable(SupportSQLiteDatabase database) {
        if (null == database) {
            return;
        }

        // Columns left out of the INSERT below start at their defaults, so transferProgress
        // becomes 0.0 and speedStr becomes null. The bucket, applyId, link, collect and module
        // columns are not carried over.
        database.execSQL("CREATE TABLE IF NOT EXISTS cloud_belrafen_transfer_tmp (" +
                "id TYPE_TEXT NOT NULL PRIMARY KEY, globalId TEXT, pageId TEXT, title TEXT, size INTEGER, " +
                "fileType INTEGER, createTime INTEGER, updateTime INTEGER, md5 TEXT, fileId TEXT, " +
                "transferType INTEGER, transferStatus INTEGER, failReason INTEGER, " +
                "transferProgress REAL DEFAULT 0.0, speedStr TEXT, uniqueId TEXT, localPath TEXT, " +
                "failReasonStr TEXT, uri TEXT)");
        // The old _id becomes the new key id, and the old id becomes globalId. For example, a row
        // with _id 15 and id "abc" becomes id 15 and globalId "abc".
        database.execSQL("INSERT INTO cloud_belrafen_transfer_tmp (" +
                "id, globalId, pageId, title, size, fileType, createTime, updateTime, md5, fileId, " +
                "transferType, transferStatus, failReason, uniqueId, localPath, failReasonStr, uri) " +
                "SELECT _id, id, pageId, title, size, fileType, createTime, updateTime, md5, fileId, " +
                "transferType, transferStatus, failReason, uniqueId, localPath, failReasonStr, uri " +
                "FROM cloud_belrafen_transfer");
        // The old table must be gone before the rename, because the target name has to be free.
        database.execSQL("DROP TABLE cloud_belrafen_transfer");

        database.execSQL("ALTER TABLE cloud_belrafen_transfer_tmp RENAME TO cloud_belrafen_transfer");
        // From version 7 on, cloud_belrafen_data no longer exists, so no later step may reference it.
        database.execSQL("DROP TABLE cloud_belrafen_data");
    }

    // Copies cloud_belrafen_data into a table with INTEGER columns and renames it back, keeping the
    // _id values. Requires the mask and roof columns from the 3 to 4 step.
    private static void rebuildDataTable(SupportSQLiteDatabase database) {
        if (null == database) {
            return;
        }

        // Same columns as the old table. The LONG columns from earlier steps (size, mask,
        // createTime, updateTime) are declared INTEGER here, and _id is copied explicitly so
        // existing keys survive.
        database.execSQL("CREATE TABLE IF NOT EXISTS cloud_belrafen_data_tmp_room (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, pageId TEXT, title TEXT, size INTEGER, " +
                "mask INTEGER, roof INTEGER, fileType INTEGER, createTime INTEGER, updateTime INTEGER, " +
                "md5 TEXT, fileId TEXT, bucket TEXT)");

        database.execSQL("INSERT INTO cloud_belrafen_data_tmp_room (" +
                "_id, id, pageId, title, size, mask, roof, fileType, createTime, updateTime, md5, fileId, bucket) " +
                "SELECT _id, id, pageId, title, size, mask, roof, fileType, createTime, updateTime, md5, fileId, bucket " +
                "FROM cloud_belrafen_data");

        database.execSQL("DROP TABLE cloud_belrafen_data");

        database.execSQL("ALTER TABLE cloud_belrafen_data_tmp_room RENAME TO cloud_belrafen_data");
    }

    // Same copy-and-rename for cloud_belrafen_transfer. It then remaps transferStatus values and
    // prefixes localPath on transferType 1 rows.
    private static void rebuildTransferTableRoom(SupportSQLiteDatabase database) {
        if (null == database) {
            return;
        }
        // transferProgress is still TEXT at this step; it only becomes REAL in the 6 to 7 rebuild.
        database.execSQL("CREATE TABLE IF NOT EXISTS cloud_belrafen_transfer_tmp_room (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, pageId TEXT, title TEXT, size INTEGER, " +
                "fileType INTEGER, createTime INTEGER, updateTime INTEGER, md5 TEXT, bucket TEXT, fileId TEXT, " +
                "transferType INTEGER, transferStatus INTEGER, failReason INTEGER, transferProgress TEXT, " +
                "applyId TEXT, uniqueId TEXT, localPath TEXT, failReasonStr TEXT, uri TEXT, linkUrl TEXT, " +
                "linkId TEXT, collectId TEXT, collectStatus INTEGER, module TEXT, moduleFileState INTEGER" +
                ")");

        database.execSQL("INSERT INTO cloud_belrafen_transfer_tmp_room (" +
                "_id, id, pageId, title, size, fileType, createTime, updateTime, md5, bucket, fileId, " +
                "transferType, transferStatus, failReason, transferProgress, applyId, uniqueId, localPath, " +
                "failReasonStr, uri, linkUrl, linkId, collectId, collectStatus, module, moduleFileState) " +
                "SELECT _id, id, pageId, title, size, fileType, createTime, updateTime, md5, bucket, fileId, " +
                "transferType, transferStatus, failReason, transferProgress, applyId, uniqueId, localPath, " +
                "failReasonStr, uri, linkUrl, linkId, collectId, collectStatus, module, moduleFileState " +
                "FROM cloud_belrafen_transfer");
        database.execSQL("DROP TABLE cloud_belrafen_transfer");

        database.execSQL("ALTER TABLE cloud_belrafen_transfer_tmp_room RENAME TO cloud_belrafen_transfer");
        // These two updates must run in this order. Statuses below 10 collapse to 0 first, and
        // then 10 becomes 4. In the reverse order, the new 4 would be caught by the first rule and
        // end as 0. For example, 3 becomes 0, 10 becomes 4, 11 stays 11, and a null status stays
        // null because comparing NULL is never true.
        database.execSQL("UPDATE cloud_belrafen_transfer SET transferStatus = 0 WHERE transferStatus < 10");
        database.execSQL("UPDATE cloud_belrafen_transfer SET transferStatus = 4 WHERE transferStatus = 10");
        Cursor cursor = null;
        try {
            String sql = "select * from cloud_belrafen_transfer where transferType = 1";
            cursor = database.query(sql);
            // The count check matters because the do-while reads the first row before testing it,
            // which would fail on an empty cursor.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Prefix the stored local path of each matching transfer with the cloud drive directory
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String localPath = cursor.getString(cursor.getColumnIndex("localPath"));
                    CloudLog.debug(TAG, "migrateTableDalneTiaTransfer _id:" + id + " localPath:" + localPath);

                    String update_sql = "UPDATE cloud_belrafen_transfer SET localPath = ? WHERE _id = ?";
                    // The path and id are bound as arguments. Nothing is inserted between the two
                    // parts, so "a/b.jpg" becomes CLOUD_DRIVE_PATH immediately followed by
                    // "a/b.jpg".
                    database.execSQL(update_sql, new Object[]{StoragePaths.CLOUD_DRIVE_PATH + localPath, id});
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // The exception is only logged, so migrate returns normally and Room still records the
            // new version. Rows not yet reached keep their unprefixed localPath.
            CloudLog.debug(TAG, "migrateTableDalneTiaTransfer e:" + e);
        } finally {
            // Closes the cursor whether the loop finished, was skipped or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
