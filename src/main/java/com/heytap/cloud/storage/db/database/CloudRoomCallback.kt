package com.heytap.cloud.storage.db.database

import android.util.Log
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import sync.listener.ListenerHolder
import utils.CloudLog

/**
 * Logs Room lifecycle events. When trackDb is true it also reports them to the listener held by
 * ListenerHolder.
 */
class CloudRoomCallback(
    private val dbName: String,
    private val dbVersion: Int,
    private val trackDb: Boolean = true
) : RoomDatabase.Callback() {

    companion object {
        private const val TAG = "CloudRoomCallback"
    }

    /**
     * The method invoked when database is created from scratch.
     *
     * @param db The database.
     */
    override fun onCreate(db: SupportSQLiteDatabase) {
        CloudLog.info(TAG, "onCreate dbName = $dbName, dbVersion = $dbVersion")
    }

    /**
     * The method invoked when database has to be destructively recreated.
     *
     * @param db The database.
     */
    override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
        val msg =
            "onDestructiveMigration dbName = $dbName, newVersion = $dbVersion, oldVersion = ${db.version}"
        // The same message goes to both logcat and CloudLog.
        Log.i(TAG, msg)
        CloudLog.warn(TAG, msg)
        // If no listener is registered, nothing is called. An exception from the listener is
        // logged rather than passed into Room's open path.
        if (trackDb) {
            try {
                // The argument order is name, configured version, then db.version.
                ListenerHolder.getInstance().listener?.onComplete(dbName, dbVersion, db.version)
            } catch (e: Exception) {
                CloudLog.error(
                    TAG,
                    "onDestructiveMigration dbName = $dbName, trackDb fail:${e.message}"
                )
            }
        }
    }

    /**
     * The method invoked when the database is opened.
     *
     * @param db The database.
     */
    override fun onOpen(db: SupportSQLiteDatabase) {
        CloudLog.info(TAG, "onOpen dbName = $dbName, dbVersion = ${db.version}")
        if (trackDb) {
            try {
                // Reports the name and current version each time the database opens.
                ListenerHolder.getInstance().listener?.onProgress(dbName, db.version)
            } catch (e: Exception) {
                CloudLog.error(TAG, "onOpen dbName = $dbName, trackDb fail:${e.message}")
            }
        }
    }
}
