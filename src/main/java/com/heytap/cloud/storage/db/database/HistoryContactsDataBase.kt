/*
 * Keeps one Room database, history_contacts.db, for HistoryContactsEntity, created on the first
 * getInstance call with the context from AppContextHolder. No migration or destructive fallback is
 * registered, so a version bump without a migration makes Room throw when it opens the file.
 */
package com.heytap.cloud.storage.db.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.support.AppContextHolder
import com.heytap.cloud.storage.db.entity.HistoryContactsEntity

@Database(
    entities = [HistoryContactsEntity::class],
    version = 1,
    exportSchema = false
)
/**
 * Room database over HistoryContactsEntity. No DAO accessor is declared here: history.HistoryContactsDao runs plain SQL
 * over it.
 */
abstract class HistoryContactsDataBase : RoomDatabase() {

    companion object {
        @Volatile
        private var instance: HistoryContactsDataBase? = null

        @JvmStatic
        fun getInstance(): HistoryContactsDataBase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(AppContextHolder.getContext(), HistoryContactsDataBase::class.java, "history_contacts.db")
                    .build().also { instance = it }
            }
    }
}
