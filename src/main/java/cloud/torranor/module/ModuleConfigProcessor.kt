/*
 * Resolves one module's configuration object of type T for the current account. It tries an
 * in-memory map first, then a saved file, then the server, and falls back to the descriptor's
 * default. getConfig and clearModuleCache are synchronized on the instance and marked for worker
 * threads, since the file and network steps block. Parsed results, defaults included, stay in
 * memory until clearModuleCache runs, so a failed parse is not retried on later calls. Server
 * fetches send the local content version and per-category versions, and the reply is merged into
 * the saved data before parsing.
 */
package cloud.torranor.module

import androidx.annotation.WorkerThread
import app.account.AccountProviderHolder
import app.context.GlobalContext
import app.moduleconfig.ConfigFileUtils
import cloud.torranor.module2.ModuleConfigRepository
import com.heytap.cloud.commonbase.utils.Md5Utils
import com.heytap.cloud.server.config.module.core.bean.ModuleConfigResp
import java.util.concurrent.ConcurrentHashMap
import kv.store.CachedKvStore
import module.config.cache.ModuleConfigCacheData
import module.config.cache.ModuleConfigDesc
import utils.CloudLog

class ModuleConfigProcessor<T>(
    private val moduleConfigDesc: ModuleConfigDesc<T>,
) {
    private val moduleName = moduleConfigDesc.moduleName
    private val logTag = "ModuleConfigProcessor.$moduleName"

    /**
     * This key is used when the license flag is off or no token is available, so all such calls
     * share one entry.
     */
    private val unLoginKey = "unLogin"
    private val configCache = ConcurrentHashMap<String, T>()

    /**
     * The ssoid parameters in this class hold the key from getCacheKey, not a raw token. When
     * parsing gave null, the descriptor default is stored instead, and the returned value comes
     * from the map either way.
     */
    private fun cacheConfig(
        ssoid: String,
        config: T?,
    ): T {
        if (config == null) {
            configCache[ssoid] = moduleConfigDesc.loadConfig()
            CloudLog.warn(logTag, "getAndUpdateConfigCache default: ${moduleConfigDesc.loadConfig()}")
        } else {
            configCache[ssoid] = config
            CloudLog.warn(logTag, "getAndUpdateConfigCache: $config")
        }
        return configCache[ssoid]!!
    }

    private fun buildServerResp(cacheData: ModuleConfigCacheData<T>?): ModuleConfigResp? {
        val subConfigVersions = collectLocalVersions(cacheData)
        val contentVersion = cacheData?.resp?.contentVersion ?: 0L
        return ModuleConfigRepository.fetchConfig(moduleName, moduleConfigDesc.version, contentVersion, subConfigVersions)
    }

    /**
     * Sends a version for each category the descriptor lists, or 0 when it is absent locally. For
     * example, categories [a, b] with only a saved at version 5 give {a=5, b=0}. Categories that
     * are only saved locally are not sent.
     */
    private fun collectLocalVersions(cacheData: ModuleConfigCacheData<T>?): Map<String, Long> {
        val subConfigVersions = mutableMapOf<String, Long>()
        val localConfigs = cacheData?.resp?.configs
        moduleConfigDesc.categoryList.forEach { category ->
            if (localConfigs != null && localConfigs.containsKey(category)) {
                val prevCategoryConfig = localConfigs[category]
                subConfigVersions[category] = prevCategoryConfig!!.version
            } else {
                subConfigVersions[category] = 0L
            }
        }
        return subConfigVersions
    }

    private fun getSsoid(): String? {
        var ssoid: String? = null
        val shouldShow =
            CachedKvStore
                .getInstance(GlobalContext.getContext(), "com.heytap.cloud_persist_pref")
                .getBoolean("key_show_license", false)
        if (!shouldShow) {
            CloudLog.warn(logTag, "getSsoid not agree cta")
            return null
        }
        AccountProviderHolder.instance.accountProvider?.let { account ->
            ssoid = account.getToken()
        }
        return ssoid
    }

    /**
     * Hashes the token with MD5 so the raw token is not used as the map key.
     */
    private fun getCacheKey(): String {
        val ssoid = getSsoid()
        if (ssoid.isNullOrEmpty()) return unLoginKey
        return Md5Utils.md5OfString(ssoid!!)
    }

    private fun loadCacheFromLocal(ssoid: String): ModuleConfigCacheData<T>? {
        CloudLog.warn(logTag, "loadCacheFromLocal")
        val localData = ConfigFileUtils.readConfigFromFile<T>(moduleName, ssoid)
        if (localData == null) {
            CloudLog.warn(logTag, "local config is null")
            return null
        }
        // 检查协议版本
        if (localData.protocolVersion != moduleConfigDesc.version) {
            CloudLog.warn(logTag, "clearModuleCache by protocolVersion upgrade: ${localData.protocolVersion} -> ${moduleConfigDesc.version}")
            // Deleting the stale file and returning null makes getConfig ask the server with zero
            // versions.
            ConfigFileUtils.deleteConfigFile(moduleName)
            return null
        }
        return localData
    }

    private fun loadCacheFromServer(
        ssoid: String,
        cacheData: ModuleConfigCacheData<T>?,
    ): ModuleConfigResp? {
        CloudLog.warn(logTag, "loadCacheFromServer")
        val targetResp = buildServerResp(cacheData)
        if (targetResp == null) {
            CloudLog.warn(logTag, "loadCacheFromServer data is null")
            return null
        }
        // Returns the resp of the merged, saved data rather than targetResp itself.
        return updateCacheFromServer(ssoid, cacheData, targetResp).resp
    }

    private fun parseAndCache(
        ssoid: String,
        resp: ModuleConfigResp?,
    ): T {
        val finalConfig = parseData(ssoid, resp)
        return cacheConfig(ssoid, finalConfig)
    }

    private fun parseData(
        ssoid: String,
        resp: ModuleConfigResp?,
    ): T? {
        resp?.let { targetResp ->
            try {
                // Any exception from createConfig or parse is caught and turned into null, which
                // cacheConfig replaces with the default.
                val config = moduleConfigDesc.createConfig().parse(targetResp)
                CloudLog.warn(logTag, "parserData: successfully for ssoid: $ssoid, categories: ${targetResp.configs.keys}")
                return config
            } catch (e: Exception) {
                CloudLog.error(logTag, "parserData: failed for ssoid: $ssoid, error: ${e.message}")
                e.printStackTrace()
                return null
            }
        }
        CloudLog.warn(logTag, "parserData: targetResp is null")
        return null
    }

    private fun updateCacheFromServer(
        ssoid: String,
        cacheData: ModuleConfigCacheData<T>?,
        targetResp: ModuleConfigResp,
    ): ModuleConfigCacheData<T> {
        // With no local data, a fresh record stamped with the current time and protocol version is
        // built. The save result is only logged, so a failed write still returns the data.
        val finalCacheData =
            cacheData?.merge(targetResp) ?: ModuleConfigCacheData(
                protocolVersion = moduleConfigDesc.version,
                saveTime = System.currentTimeMillis(),
                resp = targetResp,
            )
        val result = ConfigFileUtils.saveConfigToFile(moduleName, finalCacheData, ssoid)
        CloudLog.warn(logTag, "updateCacheFromServer result: $result")
        return finalCacheData
    }

    @WorkerThread
    @Synchronized
    fun clearModuleCache() {
        CloudLog.warn(logTag, "clearModuleCache")
        // Clears entries for every account key, not only the current one.
        configCache.clear()
        ConfigFileUtils.deleteConfigFile(moduleName)
        CloudLog.warn(logTag, "clearModuleCache end")
    }

    @WorkerThread
    @Synchronized
    fun getConfig(): T {
        val ssoid = getCacheKey()
        configCache[ssoid]?.let {
            return configCache[ssoid]!!
        }
        val localData = loadCacheFromLocal(ssoid)
        // 如果本地数据可用
        if (localData != null && !localData.needsUpdate(moduleConfigDesc)) {
            CloudLog.warn(logTag, "localData enable")
            return parseAndCache(ssoid, localData.resp)
        }

        // If the server returns nothing, the stale local data is parsed instead. With neither,
        // parseData gives null and the default is cached.
        val serverResp = loadCacheFromServer(ssoid, localData) ?: localData?.resp
        return parseAndCache(ssoid, serverResp)
    }
}
