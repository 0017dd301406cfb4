/*
 * Builds sync settings from a JSON tree. parseRoot reads the "sync_config" object and first turns
 * each "default" entry into a Bundle keyed by sync type and request source. It then turns each
 * module entry into a SyncConfig that takes the matching default Bundle as its defaults, so
 * defaults must be parsed before modules. getConfig serves SyncConfig objects from the module
 * cache; when no module entry exists, it builds one from defaults alone and caches it.
 */
package com.cloud.framework.schedule.impl.syncManager.policy

import android.content.Context
import android.os.Bundle
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import utils.CloudLog

class SyncJsonConfigParser(context: Context) : BaseSyncConfigParser(context) {

    /**
     * Default settings keyed by keyFor(syncType, requestSource); a later entry with the same pair
     * replaces an earlier one.
     */
    private val defaultConfigs = HashMap<String, Bundle>()
    /**
     * Per-module configs keyed by keyFor(moduleName, syncType, requestSource), filled both while
     * parsing and by the fallback in getConfig.
     */
    private val moduleConfigs = HashMap<String, SyncConfig>()

    private fun parseDefaultConfigs(syncConfig: JsonObject) {
        // Expects a "default" array; an empty one leaves defaultConfigs empty, so every module
        // config later logs a missing default.
        val defaultArray: JsonArray = syncConfig.getAsJsonArray("default")
        if (defaultArray.size() < 1) {
            return
        }

        var defaultJsonObject: JsonObject
        for (i in 0 until defaultArray.size()) {
            defaultJsonObject = defaultArray[i].asJsonObject
            parseDefaultConfig(defaultJsonObject)
        }
    }

    private fun parseDefaultConfig(root: JsonObject) {
        val configArray: JsonArray = root.getAsJsonArray("config")
        if (configArray.size() < 1) {
            return
        }

        // One requestSource covers every item in this entry's config array, with -1 passed as the
        // fallback when it is absent.
        val requestSource = getIntOrDefault(root, "requestSource", -1)

        var config: JsonObject
        var defaultConfig: Bundle
        var syncType: Int
        for (i in 0 until configArray.size()) {
            config = configArray[i].asJsonObject
            defaultConfig = Bundle()
            syncType = getIntOrDefault(config, "syncType", -1)
            defaultConfig.putInt("syncType", syncType)
            copyInt(config, defaultConfig, "syncType")
            copyLong(config, defaultConfig, "executeDelay")
            copyInt(config, defaultConfig, "requiredNetworkType")
            copyInt(config, defaultConfig, "retryTimes")
            copyBoolean(config, defaultConfig, "requiredCharging")
            copyString(config, defaultConfig, "repeatRule")
            // For example, syncType 2 with requestSource 1 is stored under
            // "_sync_type_2_request_source_1".
            defaultConfigs[keyFor(syncType, requestSource)] = defaultConfig
        }
    }

    private fun parseModuleConfig(root: JsonObject, moduleName: String) {
        val configArray: JsonArray = root.getAsJsonArray("config")
        if (configArray.size() < 1) {
            return
        }

        val requestSource = getIntOrDefault(root, "requestSource", -1)
        var config: JsonObject
        var syncConfig: Bundle
        var syncType: Int
        var syncConfigObject: SyncConfig
        var defaultConfig: Bundle?

        for (i in 0 until configArray.size()) {
            config = configArray[i].asJsonObject
            syncConfig = Bundle()
            syncType = getIntOrDefault(config, "syncType", -1)
            syncConfig.putInt("syncType", syncType)
            copyInt(config, syncConfig, "syncType")
            copyLong(config, syncConfig, "executeDelay")
            copyInt(config, syncConfig, "requiredNetworkType")
            copyInt(config, syncConfig, "retryTimes")
            copyBoolean(config, syncConfig, "requiredCharging")
            copyString(config, syncConfig, "repeatRule")
            syncConfigObject = SyncConfig(moduleName)
            // Only defaults parsed before this call can match, so a module whose pair has no
            // default still gets a SyncConfig, and an error is logged.
            defaultConfig = defaultConfigs[keyFor(syncType, requestSource)]
            if (defaultConfig != null) {
                syncConfigObject.setDefaults(defaultConfig)
            } else {
                CloudLog.error(TAG, "defaultConfig = null!!!")
            }
            // Module values are applied after the defaults, and syncType and requestSource are set
            // last.
            syncConfigObject.setValues(syncConfig)
            syncConfigObject.setSyncType(syncType)
            syncConfigObject.setRequestSource(requestSource)
            // For module "album", syncType 2 and requestSource 1, the key is
            // "album_sync_type_2_request_source_1", which is the default key prefixed with the
            // module name.
            moduleConfigs[keyFor(moduleName, syncType, requestSource)] = syncConfigObject
        }
    }

    private fun parseModules(syncConfig: JsonObject) {
        val modules: JsonArray = syncConfig.getAsJsonArray("modules")
        if (modules.size() < 1) {
            return
        }

        var moduleJsonObject: JsonObject
        for (i in 0 until modules.size()) {
            moduleJsonObject = modules[i].asJsonObject

            // Each key of a module object is taken as a module name, and its value must be an
            // array of config groups, each parsed like a default entry.
            for ((key, value) in moduleJsonObject.entrySet()) {
                val configArray: JsonArray = value.asJsonArray
                for (j in 0 until configArray.size()) {
                    val item: JsonObject = configArray[j].asJsonObject
                    parseModuleConfig(item, key)
                }
            }
        }
    }

    override fun parseRoot(root: JsonObject?) {
        // root must not be null, because the !! throws otherwise.
        val syncConfig: JsonObject = root!!.getAsJsonObject("sync_config")
        // Defaults go first because parseModuleConfig looks them up while building each module
        // config.
        parseDefaultConfigs(syncConfig)
        parseModules(syncConfig)
    }

    fun getConfig(moduleName: String, syncType: Int, requestSource: Int): SyncConfig {
        val syncCfgKey = keyFor(moduleName, syncType, requestSource)
        var syncConfig = moduleConfigs[syncCfgKey]

        if (syncConfig != null) {
            return syncConfig
        }
        // With no module entry, the config is built from defaults only and carries no module
        // values.
        syncConfig = SyncConfig(moduleName)

        val defKey = keyFor(syncType, requestSource)
        if (CloudLog.printLogEnabled) {
            CloudLog.debug(TAG, "mDefaultCache.get $defKey")
        }
        val defaultConfig = defaultConfigs[defKey]

        if (defaultConfig != null) {
            syncConfig.setDefaults(defaultConfig)
        } else {
            CloudLog.error(TAG, "defaultConfig = null!!!")
        }
        syncConfig.setSyncType(syncType)
        syncConfig.setRequestSource(requestSource)
        // Caching the fallback makes later calls with the same arguments return this same instance
        // without reading the defaults again.
        moduleConfigs[syncCfgKey] = syncConfig
        return syncConfig
    }

    companion object {
        private const val TAG = "SyncJsonConfigParser"

        // 用于生成缓存的key
        private fun keyFor(moduleName: String, syncType: Int, requestSource: Int): String =
            "${moduleName}_sync_type_${syncType}_request_source_${requestSource}"

        // 用于获取配置的key
        private fun keyFor(syncType: Int, requestSource: Int): String =
            "_sync_type_${syncType}_request_source_${requestSource}"
    }
}
