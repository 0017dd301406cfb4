/*
 * Provides one lazily created Room database, cloud_sync2.db at version 1, holding only
 * SyncRequestEntity rows behind a single DAO. getDatabase builds it once with double-checked
 * locking on the volatile INSTANCE and returns that same instance on every later call, whatever
 * context is passed.
 */
package com.heytap.cloud.storage.db.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.heytap.cloud.storage.db.entity.SyncRequestEntity
import app.slice.dao.SyncPoolDao

@Database(
        entities = [SyncRequestEntity::class],
        version = 1,
        exportSchema = false,
)
abstract class SyncRequestDataBase : RoomDatabase() {
    abstract fun getSyncRequestDao(): SyncPoolDao

    companion object {

        @Volatile
        private var INSTANCE: SyncRequestDataBase? = null

        fun getDatabase(context: Context): SyncRequestDataBase {
            if (INSTANCE == null) {
                // only one thread of execution at a time can enter this block of code
                synchronized(this){
                    if (INSTANCE == null) {
                        // Builds from the application context rather than the context passed in,
                        // because the instance is cached for the process. No migrations are
                        // registered, so any schema version change drops and recreates the table.
                        INSTANCE = Room.databaseBuilder(
                                context.applicationContext,
                                SyncRequestDataBase::class.java,
                                "cloud_sync2.db"
                        )
                                .fallbackToDestructiveMigration()
                                .addCallback(CloudRoomCallback("cloud_sync2.db", 1))
                                .build()
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
