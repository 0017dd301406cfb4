/*
 * Lazily creates a single Room database, sync_confirm.db, holding SyncConfirmEntity rows and
 * exposing confirmDao. getInstance builds it under double-checked locking on the companion. It
 * uses the application context, so a passed Activity is not kept, and the context argument is
 * ignored once the instance exists. Version changes drop and recreate the table.
 */
package com.heytap.cloud.storage.db.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.slice.dao.SyncConfirmDao
import com.heytap.cloud.storage.db.entity.SyncConfirmEntity

@Database(
    entities = [SyncConfirmEntity::class],
    version = 1,
    exportSchema = false
)
abstract class ConfirmDataBase : RoomDatabase() {

    abstract fun confirmDao(): SyncConfirmDao

    companion object{
        @Volatile
        private var instance: ConfirmDataBase? = null

        private fun buildDatabase(context: Context): ConfirmDataBase {
            return Room.databaseBuilder(
                context.applicationContext,
                ConfirmDataBase::class.java,
                "sync_confirm.db"
            )
                .fallbackToDestructiveMigration()
                .addCallback(CloudRoomCallback("sync_confirm.db", 1))
                .build()
        }

        fun getInstance(context: Context): ConfirmDataBase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }
    }
}
