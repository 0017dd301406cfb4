/*
 * Keeps a process-wide table of Preferences DataStores keyed by name and offers typed reads and
 * writes on them. Writes go through an edit transaction, and reads take the first snapshot of the
 * store's data flow. Each Async twin runs the same call on GlobalScope and returns a
 * CompletableFuture. Stores must be registered first, as initDataStores does: for an unknown name,
 * writes do nothing and reads return the type's default.
 */
package com.heytap.cloud.storage.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.future.future

object DatastoreHelper {
    /**
     * Filled only by registerStore; the key is the store name, which also names its file.
     */
    private val stores: MutableMap<String, DataStore<Preferences>> = mutableMapOf()
    @Volatile
    private var initialized = AtomicBoolean(false)

    suspend fun putBoolean(pref: String, key: String, value: Boolean) {
        val dataKey = booleanPreferencesKey(key)
        // edit applies the change in one transaction and suspends until it is written; with no
        // store under pref the safe call skips the write silently.
        stores[pref]?.edit {
            it[dataKey] = value
        }
    }

    /**
     * The future completes when putBoolean finishes; GlobalScope ties the work to no caller
     * lifecycle.
     */
    fun putBooleanAsync(
        pref: String,
        key: String,
        value: Boolean
    ) = GlobalScope.future {
        putBoolean(pref, key, value)
    }

    suspend fun putInt(pref: String, key: String, value: Int) {
        val dataKey = intPreferencesKey(key)
        stores[pref]?.edit {
            it[dataKey] = value
        }
    }

    fun putIntAsync(
        pref: String,
        key: String,
        value: Int
    ) = GlobalScope.future {
        putInt(pref, key, value)
    }

    suspend fun putLong(pref: String, key: String, value: Long) {
        val dataKey = longPreferencesKey(key)
        stores[pref]?.edit {
            it[dataKey] = value
        }
    }

    fun putLongAsync(pref: String, key: String, value: Long) = GlobalScope.future {
        putLong(pref, key, value)
    }

    suspend fun putString(pref: String, key: String, value: String) {
        val dataKey = stringPreferencesKey(key)
        stores[pref]?.edit {
            it[dataKey] = value
        }
    }

    fun putStringAsync(
        pref: String,
        key: String,
        value: String
    ) = GlobalScope.future {
        putString(pref, key, value)
    }

    // An unregistered store or a missing key yields false.
    suspend fun getBoolean(pref: String, key: String): Boolean {
        val dataKey = booleanPreferencesKey(key)
        return stores[pref]?.data?.map { it[dataKey] }?.first() ?: false
    }

    fun getBooleanAsync(
        pref: String,
        key: String
    ) = GlobalScope.future {
        getBoolean(pref, key)
    }

    suspend fun getInt(pref: String, key: String): Int {
        val dataKey = intPreferencesKey(key)
        // first() takes the current snapshot and stops collecting; a missing store or key gives
        // -1, so a stored -1 looks the same as absence.
        return stores[pref]?.data?.map { it[dataKey] }?.first() ?: -1
    }

    fun getIntAsync(
        pref: String,
        key: String
    ) = GlobalScope.future {
        getInt(pref, key)
    }

    suspend fun getLong(pref: String, key: String): Long {
        val dataKey = longPreferencesKey(key)
        // The Int literal -1 is widened here, giving -1L for a missing store or key.
        return stores[pref]?.data?.map { it[dataKey] }?.first() ?: -1
    }

    fun getLongAsync(pref: String, key: String) = GlobalScope.future {
        getLong(pref, key)
    }

    suspend fun getString(pref: String, key: String): String? {
        val dataKey = stringPreferencesKey(key)
        // No default here: null means the store or the key is missing.
        return stores[pref]?.data?.map { it[dataKey] }?.firstOrNull()
    }

    fun getStringAsync(
        pref: String,
        key: String
    ) = GlobalScope.future {
        getString(pref, key)
    }

    suspend fun clear(pref: String) {
        stores[pref]?.edit {
            // Removes every key in this store, whoever wrote it.
            it.clear()
        }
    }

    fun clearAsync(pref: String) = GlobalScope.future {
        clear(pref)
    }

    @Synchronized
    fun registerStore(context: Context, name: String) {
        // Registering a name again replaces the map entry with a new instance for the same file.
        stores[name] = PreferenceDataStoreFactory.create { context.preferencesDataStoreFile(name) }
    }

    fun initDataStores(context: Context) {
        with(DataStoreKeys) {
            // Registers the four stores named in DataStoreKeys; call this before any get or put.
            registerStore(context, anchorDataStoreName)
            registerStore(context, configDataStoreName)
            registerStore(context, agentDataStoreName)
            registerStore(context, redDotDataStoreName)
        }
    }
}
