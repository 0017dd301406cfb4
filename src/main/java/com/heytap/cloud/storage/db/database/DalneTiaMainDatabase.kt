/*
 * Single Room database cloud_belrafen_main.db at version 2, holding folder and category list rows
 * with a DAO for each. It takes its Context from GlobalContext, so no setup call is needed before
 * getInstance. Files at version 1 are upgraded by MIGRATION_1_2. Any other version gap drops and
 * recreates the tables, which CloudRoomCallback reports.
 */
package com.heytap.cloud.storage.db.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.context.GlobalContext
import app.slice.dao.DalneTiaCategoryDao
import app.slice.dao.DalneTiaFolderDao
import com.heytap.cloud.storage.db.entity.DalneTiaCategoryListData
import com.heytap.cloud.storage.db.entity.DalneTiaFolderListData
import utils.CloudLog

@Database(
    entities = [
        DalneTiaFolderListData::class,
        DalneTiaCategoryListData::class
    ],
    version = 2
)
abstract class DalneTiaMainDatabase : RoomDatabase() {

    abstract fun folderDao(): DalneTiaFolderDao

    abstract fun categoryDao(): DalneTiaCategoryDao

    companion object {

        @Volatile
        private var instance: DalneTiaMainDatabase? = null

        private fun buildDatabase(): DalneTiaMainDatabase {
            val context = GlobalContext.get()
            return Room.databaseBuilder(
                context,
                DalneTiaMainDatabase::class.java,
                "cloud_belrafen_main.db"
            )
                .addMigrations(MIGRATION_1_2)
                .fallbackToDestructiveMigration()
                .addCallback(CloudRoomCallback("cloud_belrafen_main.db", 2))
                .build()
        }


        fun getInstance(): DalneTiaMainDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase().also { instance = it }
            }
        }

        /**
         * Adds a fileExtension column, NOT NULL with an empty-string default, to both tables, so
         * every existing row gets a value for the new non-null column.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    CloudLog.debug("DalneTiaMainDatabase", "MIGRATE_1_2 start")
                    database.execSQL("ALTER TABLE cloud_belrafen_folder_list_data ADD COLUMN fileExtension  TEXT NOT NULL DEFAULT '' ")
                    database.execSQL("ALTER TABLE cloud_belrafen_category_list_data ADD COLUMN fileExtension  TEXT NOT NULL DEFAULT '' ")
                    CloudLog.debug("DalneTiaMainDatabase", "MIGRATE_1_2 end")
                } catch (e: Exception) {
                    // Any exception from either ALTER statement is logged here and not rethrown,
                    // so migrate still returns normally.
                    CloudLog.error("DalneTiaMainDatabase", "cloud_belrafen_main.db MIGRATE_1_2 Exception:${e.message}")
                }
            }
        }
    }
}
