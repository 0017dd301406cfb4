/*
 * Keeps a name-keyed registry of Preferences DataStore instances and offers typed reads, writes
 * and clearing on them. Each operation comes as a suspend function and as an Async wrapper that
 * returns a CompletableFuture for callers outside coroutines. initialize must run before use: it
 * registers four stores named by DatastoreConfig. Until a name is registered, every operation on
 * it does nothing and reads return their defaults.
 */
package com.cloud.base.commonsdk.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.createDataStore
import config.DatastoreConfig
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.future.future

object DatastoreHelper {
    /**
     * Maps each store name to its DataStore. Only createStore writes to it, and a repeated name
     * replaces the earlier entry. Readers access it without a lock.
     */
    var stores: MutableMap<String, DataStore<Preferences>> = mutableMapOf()
        private set

    private val isInitialized = AtomicBoolean(false)

    /**
     * Synchronized, so concurrent registrations never mutate the map at the same time.
     */
    @Synchronized
    fun createStore(context: Context, name: String) {
        context.createDataStore(name = name)
        stores[name] = context.createDataStore(name = name)
    }


    /**
     * When pref has no registered store, the safe call skips the edit and returns normally.
     */
    suspend fun clear(pref: String) {
        stores[pref]?.edit { preferences -> preferences.clear() }
    }

    /**
     * Reads a single snapshot: first() takes one emission of data and maps it to this key's value.
     * A missing key and an unregistered store both give false, so a stored false looks the same as
     * an absent one.
     */
    suspend fun getBoolean(pref: String, key: String): Boolean {
        val preferencesKey = booleanPreferencesKey(key)
        return stores[pref]?.data?.map { preferences -> preferences[preferencesKey] }
            ?.first() ?: false
    }

    /**
     * An absent value gives -1, so a stored -1 cannot be told apart from a missing key.
     */
    suspend fun getInt(pref: String, key: String): Int {
        val preferencesKey = intPreferencesKey(key)
        return stores[pref]?.data?.map { preferences -> preferences[preferencesKey] }?.first() ?: -1
    }

    suspend fun getLong(pref: String, key: String): Long {
        val preferencesKey = longPreferencesKey(key)
        return stores[pref]?.data?.map { preferences -> preferences[preferencesKey] }?.first()
            ?: -1L
    }

    /**
     * Gives null for a missing store or key; firstOrNull also gives null if the flow completes
     * without emitting.
     */
    suspend fun getString(pref: String, key: String): String? {
        val preferencesKey = stringPreferencesKey(key)
        return stores[pref]?.data?.map { preferences -> preferences[preferencesKey] }?.firstOrNull()
    }

    /**
     * Each Async method starts its suspend counterpart in GlobalScope. The future completes with
     * that result, or completes exceptionally if the call throws.
     */
    fun clearAsync(pref: String): CompletableFuture<Unit> =
        GlobalScope.future { clear(pref = pref) }

    fun getBooleanAsync(pref: String, key: String): CompletableFuture<Boolean> =
        GlobalScope.future { getBoolean(pref = pref, key = key) }

    fun getIntAsync(pref: String, key: String): CompletableFuture<Int> =
        GlobalScope.future { getInt(pref = pref, key = key) }

    fun getLongAsync(pref: String, key: String): CompletableFuture<Long> =
        GlobalScope.future { getLong(pref = pref, key = key) }

    fun getStringAsync(pref: String, key: String): CompletableFuture<String?> =
        GlobalScope.future { getString(pref = pref, key = key) }

    /**
     * Registers four stores, one per name from DatastoreConfig. Gets and puts on those names take
     * effect only after this runs.
     */
    fun initialize(context: Context) {
        DatastoreConfig.let {
            createStore(context, it.firstStoreName())
            createStore(context, it.secondStoreName())
            createStore(context, it.thirdStoreName())
            createStore(context, it.fourthStoreName())
        }
    }

    /**
     * edit applies the change as one transaction. A write to an unregistered pref is silently
     * dropped.
     */
    suspend fun putBoolean(pref: String, key: String, value: Boolean) {
        stores[pref]?.edit { preferences ->
            preferences[booleanPreferencesKey(key)] = value
        }
    }

    suspend fun putInt(pref: String, key: String, value: Int) {
        stores[pref]?.edit { preferences ->
            preferences[intPreferencesKey(key)] = value
        }
    }

    suspend fun putLong(pref: String, key: String, value: Long) {
        stores[pref]?.edit { preferences ->
            preferences[longPreferencesKey(key)] = value
        }
    }

    /**
     * The value is non-null, and no single-key removal is offered; clear empties the whole store.
     */
    suspend fun putString(pref: String, key: String, value: String) {
        stores[pref]?.edit { preferences ->
            preferences[stringPreferencesKey(key)] = value
        }
    }

    /**
     * These futures complete with Unit once the edit has finished.
     */
    fun putBooleanAsync(pref: String, key: String, value: Boolean): CompletableFuture<Unit> =
        GlobalScope.future { putBoolean(pref = pref, key = key, value = value) }

    fun putIntAsync(pref: String, key: String, value: Int): CompletableFuture<Unit> =
        GlobalScope.future { putInt(pref = pref, key = key, value = value) }

    fun putLongAsync(pref: String, key: String, value: Long): CompletableFuture<Unit> =
        GlobalScope.future { putLong(pref = pref, key = key, value = value) }

    fun putStringAsync(pref: String, key: String, value: String): CompletableFuture<Unit> =
        GlobalScope.future { putString(pref = pref, key = key, value = value) }
}
