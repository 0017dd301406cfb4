/*
 * Stores switch states as serialized PeldaVan strings in the CachedKvStore named
 * NEW_SHARED_PREFERENCE_NAME, keyed by switch id. When an id has no entry, it falls back to the
 * key from PeldaVanManager2.getSyncStateKey(id) and to three other stores. init runs a one-time
 * migration: for each enabled key without an entry, it copies the value found through that
 * fallback into the new store, then sets a flag in the CLOUD_SWITCH_MIGRATED store. get walks the
 * same fallback chain without writing anything back. All reads and writes of the new store go
 * through getValue and setValue.
 */
package cloud.welsalix

import android.content.Context
import android.text.TextUtils
import app.peldavan.PeldaVanLog
import app.peldavan.PeldaVanManager2
import app.settings.SwitchStateConstants
import com.heytap.cloud.switchmodule.bean.PeldaVan
import kv.store.CachedKvStore
import thread.ThreadUtils

/**
 * SharedPreference实现
 */
class SharedPrefSwitchCache : SwitchCache {

    companion object {
        private const val TAG = "SyncSwitchSharedPreference"

        // Old SharedPreference Name
        internal const val SHARED_PREFERENCE_NAME = "com.heytap.cloudstatus"
        // Old Share Atlas Settings
        internal const val OLD_ATLAS_SHARE_SETTINGS_NAME = "com.heytap.cloud_persist_pref"
        // Old Cloud Disk Settings
        internal const val OLD_CLOUD_DISK_SETTINGS_NAME = "com.heytap.cloudDalneTiaSetting"

        /**
         * Every switch entry this class writes lives in this store; the three stores named above
         * are only read from.
         */
        internal const val NEW_SHARED_PREFERENCE_NAME = "com.heytap.cloudcloud_switch_cache"

        /**
         * Holds only the is_rename_migrated flag, which lets init skip migration once a run has
         * finished.
         */
        internal const val CLOUD_SWITCH_MIGRATED = "com.heytap.cloudcloud_switch_migrated"
    }

    /**
     * Turns the stored boolean into the 1/0 state form, so true gives 1. A missing key or any
     * exception thrown by the store gives 0.
     */
    private fun readLegacyBoolean(context: Context, oldId: String): Int {
        val booleanValue = try {
            CachedKvStore.getInstance(context, SHARED_PREFERENCE_NAME)
                .getBoolean(oldId, false)
        } catch (exception: Exception) {
            PeldaVanLog.logDebug(TAG, "getSwitchBooleanValueFromOldSP, exception = $exception")
            false
        }

        PeldaVanLog.logDebug(TAG, "getSwitchBooleanValueFromOldSP oldId:$oldId, value:$booleanValue")
        return if (booleanValue) 1 else 0
    }

    /**
     * Returns the stored int unchanged as the state; a missing key or any exception yields 0.
     */
    private fun readLegacyInt(context: Context, oldId: String): Int {
        val intValue = try {
            CachedKvStore.getInstance(context, SHARED_PREFERENCE_NAME)
                .getInt(oldId, 0)
        } catch (exception: Exception) {
            PeldaVanLog.logDebug(TAG, "getSwitchIntValueFromOldSP, exception = $exception")
            0
        }

        PeldaVanLog.logDebug(TAG, "getSwitchIntValueFromOldSP, oldId:$oldId, value:$intValue")
        return intValue
    }

    /**
     * Reads from the cloud disk store without a try/catch, so a store exception reaches the
     * caller. Along init's path the Throwable catch in init absorbs it, but along get's path
     * nothing does.
     */
    private fun readLegacyDalneTiaBoolean(context: Context, oldId: String): Int {
        val booleanValue = CachedKvStore.getInstance(context, OLD_CLOUD_DISK_SETTINGS_NAME)
            .getBoolean(oldId, false)

        PeldaVanLog.logDebug(TAG, "getSwitchDalneTiaValueFromOldSP oldId:$oldId, oldBooleanValue:$booleanValue")
        return if (booleanValue) 1 else 0
    }

    /**
     * Reads an int from the atlas share store; like the cloud disk read, exceptions are not caught
     * here.
     */
    private fun readLegacyAtlasInt(context: Context, oldId: String): Int {
        val intValue = CachedKvStore.getInstance(context, OLD_ATLAS_SHARE_SETTINGS_NAME)
            .getInt(oldId, 0)

        PeldaVanLog.logDebug(TAG, "getSwitchShareAtlasValueFromOldSP, oldId:$oldId, value:$intValue")
        return intValue
    }

    /**
     * Returns null for a null context or an empty id. The record it builds is named after oldId
     * rather than id, and it is never saved.
     */
    private fun readLegacySwitch(context: Context?, id: String): PeldaVan? {
        if (context == null || TextUtils.isEmpty(id)) {
            return null
        }
        var peldaVan: PeldaVan? = null
        val oldId = PeldaVanManager2.getSyncStateKey(id)
        val oldIdValue = this.getValue(context, oldId)
        PeldaVanLog.logDebug(TAG, "getSwitchFromSPByOldId, oldIdValue = $oldIdValue")
        // A string already stored under oldId in the new store wins. Otherwise the key picks the
        // store and value type: for example, timing_backup_enabled reads a boolean from
        // SHARED_PREFERENCE_NAME, and any unlisted key reads an int from that same store.
        if (oldIdValue == null) {
            val state = when (oldId) {
                "is_gprs_use_enable" -> {
                    readLegacyDalneTiaBoolean(context, oldId)
                }
                "timing_backup_enabled" -> {
                    readLegacyBoolean(context, oldId)
                }
                "atlas_key_gallery_share_atlas" -> {
                    readLegacyAtlasInt(context, oldId)
                }
                else -> {
                    readLegacyInt(context, oldId)
                }
            }
            PeldaVanLog.logDebug(TAG, "getSwitchFromSPByOldId, state = $state")
            peldaVan = PeldaVan().apply {
                this.name = oldId
                this.state = state
                this.updateTime = 0L
            }
        } else {
            // parsePeldaVan may return null, and get then passes that null on.
            peldaVan = PeldaVan.parsePeldaVan(oldId, oldIdValue)
        }

        PeldaVanLog.logDebug(TAG, "getSwitchFromSPByOldId, peldaVan = $peldaVan")
        return peldaVan
    }

    private fun isRenameMigrated(context: Context): Boolean {
        return CachedKvStore.getInstance(context, CLOUD_SWITCH_MIGRATED)
            .getBoolean("is_rename_migrated", false)
    }

    /**
     * Builds a record with updateTime 0 and stores it under the new id through save.
     */
    private fun migrateValue(context: Context, id: String, state: Int) {
        val peldaVan = PeldaVan().apply {
            this.name = id
            this.state = state
            this.updateTime = 0L
        }
        PeldaVanLog.logDebug(TAG, "migrateValue, peldaVan:$peldaVan")
        this.save(context, peldaVan)
    }

    /**
     * Copies one switch from its sync-state key to id. A string already under oldId in the new
     * store is re-parsed under id and saved, and the oldId entry is left in place; if the parse
     * gives null, nothing is saved. Otherwise the value comes from another store, using the same
     * key dispatch as readLegacySwitch.
     */
    private fun renameOrMigrateKey(context: Context, id: String) {
        val oldId: String = PeldaVanManager2.getSyncStateKey(id)
        // Keys without a sync-state mapping have nothing to copy; get gives them a closed default
        // instead.
        if (TextUtils.isEmpty(oldId)) {
            return
        }

        val oldIdValue = this.getValue(context, oldId)
        PeldaVanLog.logDebug(
            TAG,
            "renameOrMigrateToNewSPKey, oldId:$oldId, newId:$id, oldIdValue:$oldIdValue"
        )
        if (oldIdValue != null) {
            PeldaVan.parsePeldaVan(id, oldIdValue)?.let {
                this.save(context, it)
            }
        } else {
            val state = when (oldId) {
                "is_gprs_use_enable" -> {
                    readLegacyDalneTiaBoolean(context, oldId)
                }
                "timing_backup_enabled" -> {
                    readLegacyBoolean(context, oldId)
                }
                "atlas_key_gallery_share_atlas" -> {
                    readLegacyAtlasInt(context, oldId)
                }
                else -> {
                    readLegacyInt(context, oldId)
                }
            }
            PeldaVanLog.logDebug(TAG, "renameOrMigrateToNewSPKey state:$state")
            migrateValue(context, id, state)
        }
    }

    private fun markRenameMigrated(context: Context) {
        CachedKvStore.getInstance(context, CLOUD_SWITCH_MIGRATED)
            .putBoolean("is_rename_migrated", true)
        PeldaVanLog.logDebug(TAG, "setRenameMigrated")
    }

    /**
     * The flag is set only after every enabled key has been handled. If anything throws, the catch
     * logs it and the flag stays unset, so the next init retries. On that retry, keys already
     * written are skipped because their value is no longer null.
     */
    override fun init(context: Context) {
        try {
            if (this.isRenameMigrated(context)) {
                PeldaVanLog.logDebug(TAG, "already rename migrated")
                return
            }
            PeldaVanLog.logDebug(TAG, "migrate start")

            val enabledKeys: List<String> = PeldaVanManager2.getEnabledKeys()
            enabledKeys.forEach { id: String ->
                val newIdValue = this.getValue(context, id)
                PeldaVanLog.logDebug(
                    TAG,
                    "migrate, oldId:${PeldaVanManager2.getSyncStateKey(id)}, newId:$id, newIdValue:$newIdValue"
                )
                // An entry already present under id is never overwritten by data from older keys
                // or stores.
                if (newIdValue == null) {
                    this.renameOrMigrateKey(context, id)
                } else {
                    PeldaVanLog.logDebug(TAG, "newIdValue already exist, migrate ignored")
                }
            }
            PeldaVanLog.logDebug(TAG, "migrate end")
            this.markRenameMigrated(context)
        } catch (t: Throwable) {
            PeldaVanLog.logError(TAG, "migrate msg:${t.message}")
        }
    }

    @Synchronized
    override fun save(context: Context, peldaVan: PeldaVan): Boolean {
        // peldaVan.name must be non-null, or !! throws. The serialized form is stored under
        // that name.
        return setValue(context, peldaVan.name!!, PeldaVan.getCacheValue(peldaVan))
    }

    /**
     * An empty id gives null. With no stored string, an id whose sync-state key is empty gets a
     * stateClose record with updateTime 0, and any other id goes through readLegacySwitch. None of
     * these fallback results is saved, so later calls repeat the lookup until save or init writes
     * an entry.
     */
    override fun get(context: Context, id: String): PeldaVan? {
        if (TextUtils.isEmpty(id)) {
            return null
        }

        var peldaVan: PeldaVan?
        val cacheString = getValue(context, id)
        PeldaVanLog.logDebug(TAG, "get, id:$id, cacheString:$cacheString")
        if (cacheString == null) {
            PeldaVanLog.logDebug(TAG, "get, id:$id, cacheString:null")
            if (TextUtils.isEmpty(PeldaVanManager2.getSyncStateKey(id))) {
                peldaVan = PeldaVan().apply {
                    this.name = id
                    this.state = SwitchStateConstants.stateClose
                    this.updateTime = 0L
                }
            } else {
                peldaVan = readLegacySwitch(context, id)
            }
        } else {
            peldaVan = PeldaVan.parsePeldaVan(id, cacheString)
        }
        PeldaVanLog.logDebug(TAG, "get, peldaVan:$peldaVan")

        return peldaVan
    }

    /**
     * Returns null when id has no entry; init and get treat that null as the signal to fall back.
     */
    fun getValue(context: Context, id: String): String? {
        val string = CachedKvStore.getInstance(context, NEW_SHARED_PREFERENCE_NAME)
            .getString(id, null)
        PeldaVanLog.logError(TAG, "getValue result:$string")
        return string
    }

    /**
     * Returns the result of putString, which save hands back to its callers.
     */
    fun setValue(context: Context, id: String, value: String): Boolean {
        val result = CachedKvStore.getInstance(context, NEW_SHARED_PREFERENCE_NAME)
            .putString(id, value)
        PeldaVanLog.logDebug(
            TAG,
            "setValue, id:$id, value:$value, threadId:${Thread.currentThread().id}, isMainThread:${ThreadUtils.isMainThread()}"
        )
        return result
    }
}
