package com.heytap.cloud.storage.db.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.heytap.cloud.storage.db.entity.HistoryContactsEntity

@Database(
    entities = [HistoryContactsEntity::class],
    version = 1,
    exportSchema = false
)
/**
 * Room database over HistoryContactsEntity. No DAO accessor is declared here.
 */
abstract class HistoryContactsDataBase : RoomDatabase() {

    companion object
}
