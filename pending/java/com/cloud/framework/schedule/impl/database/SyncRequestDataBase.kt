/*
 * Gives the whole process a single Room database in cloud_sync2.db holding SyncRequestEntity rows,
 * reached through syncRequestDao. The first getDatabase call creates it, and later calls reuse it.
 */
package com.cloud.framework.schedule.impl.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import download2.DatabaseCallback
import syncdb.SyncRequestDao
import com.heytap.cloud.storage.db.entity.SyncRequestEntity

@Database(entities = [SyncRequestEntity::class], version = 1)
internal abstract class SyncRequestDataBase : RoomDatabase() {
    abstract fun syncRequestDao(): SyncRequestDao

    companion object {
        /**
         * Volatile makes the assignment inside the lock visible to the unlocked read in
         * getDatabase.
         */
        @Volatile
        private var sDatabase: SyncRequestDataBase? = null

        private fun buildDatabase(context: Context): SyncRequestDataBase {
            // The application context keeps the cached instance from pinning a shorter-lived
            // component. A version bump with no migration wipes and rebuilds the tables.
            return Room.databaseBuilder(
                context.applicationContext,
                SyncRequestDataBase::class.java,
                "cloud_sync2.db"
            )
                .fallbackToDestructiveMigration()
                .addCallback(DatabaseCallback("cloud_sync2.db", 1))
                .build()
        }

        fun getDatabase(context: Context): SyncRequestDataBase {
            // Double-checked locking: after waiting on the lock, a thread re-reads the field and
            // reuses the instance another thread just built.
            return sDatabase ?: synchronized(this) {
                sDatabase ?: buildDatabase(context).also { sDatabase = it }
            }
        }
    }
}
