/*
 * Lazily opens one shared Room database, accumulate_report.db, holding AccumulateReportEntity
 * rows. Unlike the other databases here, it takes no context per call. init must store a context
 * first, and then getDatabase or getDao can build and reuse the instance.
 */
package com.cloud.track.accumulate

import accumulatedb.AccumulateReportDao
import accumulatedb.AccumulateReportEntity
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import download2.DatabaseCallback

@Database(entities = [AccumulateReportEntity::class], version = 1)
internal abstract class AccumulateReportDatabase : RoomDatabase() {
    abstract fun accumulateReportDao(): AccumulateReportDao

    companion object {
        @Volatile
        private var sDatabase: AccumulateReportDatabase? = null
        /**
         * lateinit: reading it before init throws UninitializedPropertyAccessException, so the
         * first getDatabase call must come after init.
         */
        private lateinit var appContext: Context

        private fun buildDatabase(): AccumulateReportDatabase {
            return Room.databaseBuilder(
                appContext,
                AccumulateReportDatabase::class.java,
                "accumulate_report.db"
            )
                .fallbackToDestructiveMigration()
                .addCallback(DatabaseCallback("accumulate_report.db", 1))
                .build()
        }

        /**
         * A second null check under the lock keeps concurrent first calls from creating two
         * instances.
         */
        fun getDatabase(): AccumulateReportDatabase {
            return sDatabase ?: synchronized(this) {
                sDatabase ?: buildDatabase().also { sDatabase = it }
            }
        }

        /**
         * Calling it again only swaps the stored context; a database that is already built keeps
         * its instance.
         */
        fun init(context: Context) {
            AccumulateReportDatabase.appContext = context
        }

        /**
         * Each call goes through getDatabase, so the first call also opens the database.
         */
        fun getDao(): AccumulateReportDao = getDatabase().accumulateReportDao()
    }
}
