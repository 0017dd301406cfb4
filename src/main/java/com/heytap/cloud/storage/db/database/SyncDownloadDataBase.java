/*
 * Provides one lazily built, process-wide instance of a database holding SyncDownloadInfo rows,
 * with SyncDownloadCodeConverter registered for field conversion.
 */
package com.heytap.cloud.storage.db.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

import app.context.GlobalContext;

import app.converter.SyncDownloadCodeConverter;

import app.slice.dao.SyncDownloadInfoDao;

@TypeConverters({SyncDownloadCodeConverter.class})
@Database(entities = {SyncDownloadInfo.class}, exportSchema = false, version = 1)
public abstract class SyncDownloadDataBase extends RoomDatabase {
    // Volatile makes the instance written inside the lock fully visible to threads reading it
    // without the lock.
    private static volatile SyncDownloadDataBase instance;

    public abstract SyncDownloadInfoDao getSyncDownloadDao();

    // Double-checked locking builds at most one instance; later calls return it without taking the
    // lock.
    public static SyncDownloadDataBase getInstance() {
        if (instance == null) {
            synchronized (SyncDownloadDataBase.class) {
                if (instance == null) {
                    instance = buildDatabase();
                }
            }
        }
        return instance;
    }

    private static SyncDownloadDataBase buildDatabase() {
        // With destructive fallback, a version change without a matching migration drops and
        // recreates the tables, discarding stored rows.
        return Room.databaseBuilder(GlobalContext.getContext(), SyncDownloadDataBase.class, "sync_download.db").fallbackToDestructiveMigration().build();
    }
}
