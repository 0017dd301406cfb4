/*
 * Keeps one Room database per process, stored in sync_confirm.db, which holds ConfirmEntity rows
 * that callers reach through confirmDao. getDatabase builds it lazily on first use and returns
 * that same instance afterwards.
 */
package com.cloud.framework.agent.common.confirm

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.ConfirmDao
import confirmdb.ConfirmEntity
import download2.DatabaseCallback

@Database(entities = [ConfirmEntity::class], version = 1)
internal abstract class ConfirmDataBase : RoomDatabase() {
    abstract fun confirmDao(): ConfirmDao

    companion object {
        /**
         * Marked volatile so a thread that reads it outside the lock sees a fully built instance.
         */
        @Volatile
        private var sDatabase: ConfirmDataBase? = null

        private fun buildDatabase(context: Context): ConfirmDataBase {
            // Uses the application context so the singleton holds no activity or service. When no
            // migration covers a version change, the tables are dropped and recreated.
            return Room.databaseBuilder(
                context.applicationContext,
                ConfirmDataBase::class.java,
                "sync_confirm.db"
            )
                .fallbackToDestructiveMigration()
                .addCallback(DatabaseCallback("sync_confirm.db", 1))
                .build()
        }

        fun getDatabase(context: Context): ConfirmDataBase {
            // The check runs once without the lock and again inside it, so threads racing on first
            // use still build only one database.
            return sDatabase ?: synchronized(this) {
                sDatabase ?: buildDatabase(context).also { sDatabase = it }
            }
        }
    }
}
