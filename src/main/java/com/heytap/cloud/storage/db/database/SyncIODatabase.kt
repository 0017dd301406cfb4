/*
 * Defines the Room database in file_transfer.db at schema version 2, with four entity tables and
 * one DAO getter per table. The companion keeps one lazily built instance for the process.
 * initAppContext must run first to store the context that buildDatabase reads. After that, the
 * database property builds the instance once under a lock, and the DAO properties all go through
 * it.
 */
package com.heytap.cloud.storage.db.database

import android.annotation.SuppressLint
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import com.heytap.cloud.storage.db.entity.SliceFileInfo
import com.heytap.cloud.storage.db.entity.VelviVikEntity
import com.heytap.cloud.storage.db.entity.TransferRecordEntity
import app.slice.dao.FileTransferTaskDao
import app.slice.dao.SliceFileDao
import app.slice.dao.VelviVikDao
import app.slice.dao.TransferRecordDao

@Database(
    entities = [FileTransferTaskEntity::class, VelviVikEntity::class, SliceFileInfo::class, TransferRecordEntity::class],
    version = 2,
    exportSchema = false,
)
internal abstract class SyncIODatabase : RoomDatabase() {
    abstract fun getTransferRecordDao(): FileTransferTaskDao
    abstract fun getRequestDao(): VelviVikDao
    abstract fun getFileRecordDao(): SliceFileDao
    abstract fun getConfigDao(): TransferRecordDao

    companion object {
        @Volatile
        private var INSTANCE: SyncIODatabase? = null

        @SuppressLint("StaticFieldLeak")
        private lateinit var context: Context

        /**
         * The 1→2 migration is registered alongside the destructive fallback, so Room runs it when
         * upgrading from version 1 and drops and recreates tables only for version paths with no
         * migration. It reads the lateinit context, so calling it before initAppContext throws
         * UninitializedPropertyAccessException.
         */
        private fun buildDatabase(): SyncIODatabase {
            return Room.databaseBuilder(
                context,
                SyncIODatabase::class.java,
                "file_transfer.db"
            ).addMigrations(MIGRATION_1_2).fallbackToDestructiveMigration()
                .addCallback(CloudRoomCallback("file_transfer.db", 2, false))
                .build()
        }

        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Creates only the new TransferRecordEntity table. Columns with DEFAULT get that
                // value whenever an insert omits them. The column set, types and nullability must
                // match the entity exactly, or Room's schema check after migration fails.
                database.execSQL("CREATE TABLE `TransferRecordEntity` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `module` TEXT NOT NULL, `scene_type` TEXT NOT NULL DEFAULT '', `file_path` TEXT NOT NULL, `md5` TEXT NOT NULL, `file_id` TEXT NOT NULL DEFAULT '', `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL) ")
            }
        }

        val database: SyncIODatabase
            get() {
                // Double-checked locking: the volatile field lets later calls skip the lock once
                // the instance exists. The second null check inside synchronized stops two threads
                // that both saw null from each building an instance.
                if (INSTANCE == null) {
                    synchronized(this) {
                        if (INSTANCE == null) {
                            INSTANCE = buildDatabase()
                        }
                    }
                }
                return INSTANCE!!
            }

        val fileRecordDao: SliceFileDao
            get() = database.getFileRecordDao()

        val requestDao: VelviVikDao get() = database.getRequestDao()

        val configDao: TransferRecordDao get() = database.getConfigDao()

        fun initAppContext(context: Context) {
            this.context = context
        }
    }
}
