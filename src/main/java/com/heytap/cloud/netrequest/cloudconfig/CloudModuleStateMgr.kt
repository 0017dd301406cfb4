/*
 * Decides whether a cloud business module is enabled and whether it should show an upgrade prompt.
 * It checks the PRD config first, then a map of per-module states keyed by module key. The map is
 * looked up in a memory HashMap, then in the "module_cache" key-value store with an expiry check,
 * and finally fetched from the network. Successful non-empty network results are written back to
 * both layers. The public getters run synchronously off the main thread and return the caller's
 * default on failure, while reset drops both layers so the next query refetches.
 */
package com.heytap.cloud.netrequest.cloudconfig

import android.content.Context

import androidx.annotation.WorkerThread

import netrequest.api.DalneTiaApi
import app.context.GlobalContext
import app.proxy.BuildInfoProxy
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.utils.CloudCacheUtils
import app.netrequest.RequestExecutor
import kv.store.CachedKvStore

object CloudModuleStateMgr {
    /**
     * 模块状态配置的缓存
     */
    private val moduleStateCache = hashMapOf<String, Map<String, ModuleStateResp>?>()

    /**
     * Runs after each successful file write and empties two other key-value stores. Any exception
     * is logged and swallowed, so the new "module_cache" entry stays written.
     */
    private fun clearOldModuleStateCache(context: Context) {
        try {
            CachedKvStore.getInstance(context, "cloud_offline_config").clearAll()
            CachedKvStore.getInstance(context, "cloud_show_upgrade_config").clearAll()
            CloudLog.info(TAG, "clearOldModuleStateCache success ")
        } catch (e: Exception) {
            CloudLog.warn(TAG, "clearOldModuleStateCache: clear old cache failed, error: ${e.message}")
        }
    }

    /** 云盘业务离线业务开关结果包装 */
    private data class ModuleStateDataResult(
        val isSuccess: Boolean, // 是否获取成功
        val data: Map<String, ModuleStateResp>? // 模块状态数据, 成功时非空, 失败时为 null
    )

    /**
     * 获取云盘业务模块开关数据
     *
     * 决策流程：
     * 1. 检查内存缓存，命中则直接返回缓存数据
     * 2. 检查文件缓存，命中则：
     *     a. 更新内存缓存
     *     b. 直接返回文件缓存数据
     * 3. 文件缓存不存在或无效（文件缓存不存在或无效会返回空），则请求网络获取模块状态配置
     *
     * ⚠️ 注意: 该方法必须在非UI线程调用, 方法内部没有主动切换线程的代码
     */
    @Synchronized
    private fun fetchAndSaveModuleStateData(): ModuleStateDataResult {
        // 1. 检查内存缓存
        val cacheData = moduleStateCache[getModuleCacheKey()]
        /**
         * A hit here skips both disk and network. Because this method holds the object lock,
         * concurrent first callers wait while one of them loads, then find the entry here.
         */
        if (cacheData != null) {
            CloudLog.info(TAG, "fetchAndSaveModuleStateData from memory cache")
            return ModuleStateDataResult(true, cacheData)
        }

        // 2. 检查文件缓存
        val fileCache = getModuleStateDataFromFile()
        if (fileCache != null) {
            CloudLog.info(TAG, "fetchAndSaveModuleStateData from file cache")
            // Promotes the disk copy into memory so later calls skip JSON parsing. From then on
            // its saveTime is not rechecked, so the memory copy outlives the file expiry until
            // reset.
            moduleStateCache[getModuleCacheKey()] = fileCache
            return ModuleStateDataResult(true, fileCache)
        }

        // 3. 文件缓存不存在或无效，则请求网络获取模块状态配置
        return requestModuleStateDataFromNetwork()
    }

    /**
     * Both cache layers use this key, so a different return value from getEncryptSsoidKey misses
     * both and leads to a new network fetch.
     */
    private fun getModuleCacheKey(): String {
        return CloudCacheUtils.getEncryptSsoidKey("key_module_cache")
    }

    /**
     * 获取模块开关数据, 非UI线程执行, 该方法可能执行耗时操作
     */
    @WorkerThread
    private fun getCloudModuleStateResult(cloudModuleKey: String): CloudModuleStateResult {
        // Checks run in a fixed order: PRD failure, cloud disabled, feature flag off, then module
        // data. Only the last step touches the caches or the network.
        val isPrdSuccessful = CloudPRDConfigManager.getInstance().getPRDConfig().isSuccess()
        if (!isPrdSuccessful) {
            CloudLog.warn(TAG, "getCloudModuleStateResult: fetch data failed for module: $cloudModuleKey")
            return CloudModuleStateResult(false, null)
        }

        // PRD 配置获取成功后, 判断是否开启云, 未开启云时返回模块不可用
        val cloudConfig = CloudPRDConfigManager.getInstance().getPRDConfig().getCloudPRDConfig()
        if (cloudConfig == null || !cloudConfig.cloudEnabled) {
            CloudLog.warn(TAG, "getCloudModuleStateResult: isCloudEnabled false")
            // Counts as a success with enable=false, so getCloudModuleEnable returns false here
            // even when the caller's default is true.
            return CloudModuleStateResult(true, ModuleStateResp(false, false))
        }

        // 开关不可用时直接返回模块可用且不显示升级提示
        if (!AppUtils.isFeatureEnabled()) {
            // With the feature flag off, every module is reported enabled with no upgrade prompt,
            // and no module data is loaded.
            return CloudModuleStateResult(true, ModuleStateResp(true, false))
        }

        val moduleStateResult = fetchAndSaveModuleStateData()
        if (!moduleStateResult.isSuccess) {
            CloudLog.warn(TAG, "getCloudModuleStateResult: fetch data failed for module: $cloudModuleKey")
            return CloudModuleStateResult(false, null)
        }

        val responseData = moduleStateResult.data
        if (responseData == null) {
            CloudLog.warn(TAG, "getCloudModuleStateResult: response data is null for module: $cloudModuleKey")
            return CloudModuleStateResult(false, null)
        }
        // A key missing from the map counts as a failure, so callers get their own default rather
        // than the ModuleStateResp defaults.
        val moduleStateResp = responseData[cloudModuleKey]
        if (moduleStateResp == null) {
            CloudLog.warn(
                TAG,
                "getCloudModuleStateResult: module not found in response data, module: $cloudModuleKey"
            )
            return CloudModuleStateResult(false, null)
        }

        // Every success path above carries a non-null ModuleStateResp, which the public getters
        // depend on for their !! access.
        return CloudModuleStateResult(true, moduleStateResp)
    }

    /** 从文件缓存获取云盘业务离线配置 */
    private fun getModuleStateDataFromFile(): Map<String, ModuleStateResp>? {
        val context = GlobalContext.get()
        val mmkv = CachedKvStore.getInstance(context, "module_cache")
        val configStr = mmkv.getString(getModuleCacheKey(), "")
        // A missing entry reads back as the default value, so the caller falls through to the
        // network.
        if (configStr.isEmpty()) {
            CloudLog.warn(TAG, "getModuleStateDataFromFile configStr is empty")
            return null
        }
        val moduleStateWrapper = GsonUtil.fromJson2(configStr, CloudModuleStateWrapper::class.java)
        if (moduleStateWrapper == null) {
            CloudLog.warn(TAG, "getModuleStateDataFromFile moduleStateWrapper is null")
            return null
        }
        // Expiry is judged from the stored saveTime under the GLOBAL_MODULE rule. An expired entry
        // is left in place and is overwritten by the next successful network save.
        if (!CloudCacheUtils.isCacheValid(moduleStateWrapper.saveTime, CloudCacheUtils.CacheTimeOwner.GLOBAL_MODULE)) {
            CloudLog.warn(TAG, "getModuleStateDataFromFile cache expired")
            return null
        }
        CloudLog.warn(TAG, "getModuleStateDataFromFile moduleStateData: ${moduleStateWrapper.moduleStateData}")
        return moduleStateWrapper.moduleStateData
    }

    /**
     * Sends the installed version codes of the album and record packages, which are looked up
     * through BuildInfoProxy.
     */
    private fun buildModuleStateReq(context: Context): ModuleStateReq {
        val buildInfoProxy = BuildInfoProxy
        return ModuleStateReq(
            AppUtils.getVersionCode(context, buildInfoProxy.getAlbumPackageName()),
            AppUtils.getVersionCode(context, buildInfoProxy.getRecordPackageName())
        )
    }

    /** 调用模块开关接口,获取模块状态配置数据,并保存 */
    private fun requestModuleStateDataFromNetwork(): ModuleStateDataResult {
        CloudLog.info(TAG, "requestModuleStateDataFromNetwork start")
        // The request executes synchronously on the calling thread, which is why the public
        // callers are marked @WorkerThread.
        val dalneTiaApi = RequestExecutor.createDefaultService(DalneTiaApi::class.java)
        val context = GlobalContext.get()
        val response: CloudAppBaseResponse<Map<String, ModuleStateResp>> =
            RequestExecutor.execute<HashMap<String, ModuleStateResp>?>(
                dalneTiaApi.fetchModuleStates(buildModuleStateReq(context))
            ) as CloudAppBaseResponse<Map<String, ModuleStateResp>>
        CloudLog.warn(TAG, "requestModuleStateDataFromNetwork response code:${response.code} data:${response.data}")
        // Failed, null and empty responses are cached nowhere, so each later call retries the
        // network until one succeeds.
        if (!response.isSucceed) {
            CloudLog.warn(
                TAG,
                "requestModuleStateDataFromNetwork: network request failed, code: ${response.code}"
            )
            return ModuleStateDataResult(false, null)
        }

        val responseData = response.data
        if (responseData == null) {
            CloudLog.warn(TAG, "requestModuleStateDataFromNetwork: response data is null")
            return ModuleStateDataResult(false, null)
        }
        if (responseData.isEmpty()) {
            CloudLog.warn(TAG, "requestModuleStateDataFromNetwork: response data is empty")
            return ModuleStateDataResult(false, null)
        }

        // Writes memory and disk before returning. The map returned here is the same instance
        // stored in memory.
        saveModuleStateData(responseData)
        CloudLog.info(TAG, "requestModuleStateDataFromNetwork success")
        return ModuleStateDataResult(true, responseData)
    }

    /**
     * Wraps the map with the current time as saveTime, serializes it to JSON and stores it under
     * the cache key. The older stores are cleared only after that write. Exceptions are logged and
     * dropped, and the memory copy written by the caller stays in place.
     */
    private fun saveModuleStateDataToFile(moduleStateData: Map<String, ModuleStateResp>?) {
        if (moduleStateData == null) {
            CloudLog.warn(TAG, "moduleStateData is null")
            return
        }
        try {
            val moduleStateWrapper = CloudModuleStateWrapper()
            moduleStateWrapper.moduleStateData = moduleStateData
            moduleStateWrapper.saveTime = System.currentTimeMillis()
            val configStr = GsonUtil.toJson2(moduleStateWrapper)
            CloudLog.warn(TAG, "saveModuleStateDataToFile configStr: $configStr")
            val context = GlobalContext.get()
            val mmkv = CachedKvStore.getInstance(context, "module_cache")
            mmkv.putString(getModuleCacheKey(), configStr)
            clearOldModuleStateCache(context)
            CloudLog.info(TAG, "saveModuleStateDataToFile success, saved ${moduleStateData.size} modules")
        } catch (e: Exception) {
            CloudLog.warn(TAG, "saveModuleStateDataToFile: save data failed, error: ${e.message}")
        }
    }

    /**
     * 保存云盘业务离线配置
     */
    @Synchronized
    private fun saveModuleStateData(moduleStateData: Map<String, ModuleStateResp>?) {
        // Null or empty maps are stored in neither layer.
        if (moduleStateData.isNullOrEmpty()) {
            CloudLog.warn(TAG, "moduleStateData is null or empty")
            return
        }

        // 写入内存缓存
        moduleStateCache[getModuleCacheKey()] = moduleStateData

        // 写入文件缓存
        saveModuleStateDataToFile(moduleStateData)
    }

    /**
     * 获取云盘业务模块是否可用.
     *
     * @param cloudModuleKey 云盘模块key
     * @param defaultEnable  获取配置失败时的默认值
     * @return true 模块可用, false 模块不可用; 获取配置失败时返回 defaultEnable
     */
    @WorkerThread
    fun getCloudModuleEnable(@CloudModuleKey cloudModuleKey: String, defaultEnable: Boolean): Boolean {
        val startTime = System.currentTimeMillis()
        val moduleStateResult = getCloudModuleStateResult(cloudModuleKey)
        CloudLog.debug(
            TAG,
            "getCloudModuleEnable cloudModuleKey:$cloudModuleKey,cost:" +
                    "${System.currentTimeMillis() - startTime}, $moduleStateResult"
        )
        // Any failure inside getCloudModuleStateResult maps to defaultEnable. A cloud-disabled PRD
        // is a success, so it returns false instead.
        if (!moduleStateResult.isSuccess) {
            return defaultEnable
        }
        return moduleStateResult.moduleStateResp!!.enable
    }

    /**
     * 判断云盘业务是否离线
     *
     * @param cloudModuleKey 云盘模块key,需使用CloudModuleKey中定义的常量
     * @return true 表示云盘业务不可用,false 表示云盘业务可用
     */
    @WorkerThread
    fun isCloudModuleDisabled(@CloudModuleKey cloudModuleKey: String): Boolean {
        val prdConfig = CloudPRDConfigManager.getInstance().getPRDConfig().getCloudPRDConfig()
        // Unless the PRD config exists with cloudEnabled set, this returns false (not disabled)
        // without any module lookup.
        if (prdConfig != null && prdConfig.cloudEnabled) {
            // 仅非 CN 地区进行云模块检查
            val routingRegion = CloudPRDConfigManager.getInstance().getPRDConfig().getCloudPRDConfig()
            // The comparison ignores case, so "cn" also skips the check. A null routingRegion is
            // not equal to "CN" and goes on to the lookup, where the default of false makes a
            // failed lookup report the module as disabled.
            if (!"CN".equals(routingRegion?.routingRegion, ignoreCase = true)) {
                return !getCloudModuleEnable(cloudModuleKey, false)
            }
        }
        return false
    }

    /**
     * 获取云盘业务是否显示升级提示
     *
     * @param cloudModuleKey 云盘模块key
     * @param defShowUpdate  是否显示升级提示的默认值
     * @return true 显示升级提示, false 不显示; 获取配置失败时返回 defShowUpdate
     */
    @WorkerThread
    fun getCloudModuleShowUpgrade(@CloudModuleKey cloudModuleKey: String, defShowUpdate: Boolean): Boolean {
        val startTime = System.currentTimeMillis()
        val moduleStateResult = getCloudModuleStateResult(cloudModuleKey)
        CloudLog.debug(
            TAG,
            "getCloudModuleShowUpgrade cloudModuleKey:$cloudModuleKey," +
                    "cost:${System.currentTimeMillis() - startTime}"
        )
        // Uses the same fallback as getCloudModuleEnable. The cloud-disabled and feature-off
        // branches both yield showUpdate=false.
        if (!moduleStateResult.isSuccess) {
            return defShowUpdate
        }
        return moduleStateResult.moduleStateResp!!.showUpdate
    }

    /**
     * Shares the object lock with the fetch and save methods, so it cannot interleave with a load
     * in progress. The two older stores cleared by clearOldModuleStateCache are not touched here.
     */
    @Synchronized
    fun reset() {
        CloudLog.warn(TAG, "reset")
        moduleStateCache.clear()
        CachedKvStore.getInstance(GlobalContext.get(), "module_cache").clearAll()
    }

    private const val TAG = "CloudModuleStateMgr"
}
