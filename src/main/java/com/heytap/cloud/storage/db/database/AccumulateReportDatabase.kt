/*
 * Room database holding ReportRecordsEntity rows in accumulate_report.db, built once on the first
 * getInstance call from the Context stored by init. init must run before the first getInstance or
 * getDao, because buildDatabase reads the lateinit context and would throw
 * UninitializedPropertyAccessException. A schema version change drops and recreates the table, and
 * CloudRoomCallback logs create, open and destructive migration.
 */
package com.heytap.cloud.storage.db.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.slice.dao.ReportRecordDao
import com.heytap.cloud.storage.db.entity.ReportRecordsEntity

@Database(
    entities = [ReportRecordsEntity::class],
    version = 1,
    exportSchema = false
)
abstract class AccumulateReportDatabase : RoomDatabase() {

    abstract fun accumulateReportDao(): ReportRecordDao

    companion object {
        @Volatile
        private var instance: AccumulateReportDatabase? = null

        private lateinit var context: Context


        fun init(context: Context) {
            AccumulateReportDatabase.context = context
        }

        private fun buildDatabase(): AccumulateReportDatabase {
            return Room.databaseBuilder(
                context,
                AccumulateReportDatabase::class.java,
                "accumulate_report.db"
            )
                .fallbackToDestructiveMigration()
                .addCallback(CloudRoomCallback("accumulate_report.db", 1))
                .build()
        }

        fun getInstance(): AccumulateReportDatabase {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two racing threads from each
                // building a database.
                instance ?: buildDatabase().also { instance = it }
            }
        }

        fun getDao(): ReportRecordDao {
            return getInstance().accumulateReportDao()
        }
    }
}
