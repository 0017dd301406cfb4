/*
 * Fetches the user's cloud space data and keeps a module-detail cache keyed by module name, which
 * is rebuilt after each successful fetch. getUserData runs the request and merges the returned
 * modules into the cache through updateCacheIncrementally. It then returns the archive info, the
 * cached modules and the all-hidden flag, or an Error typed as a network or service failure. Every
 * compound cache operation locks on the synchronized map itself, which is the same lock its own
 * methods use. Because of this, the rebuild, the clear and the snapshot copies never interleave.
 */
package com.heytap.cloud.home.space.repository

import com.heytap.cloud.clouddata.domain.ArchiveInfoVO
import com.heytap.cloud.clouddata.domain.UserModuleDetail
import com.heytap.cloud.netrequest.proxy.CloudAppNetReqProxy
import com.heytap.cloud.netrequest.proxy.CloudNetReqManager
import logging.Logger
import cloudapi.CloudSpaceApi
import java.util.Collections

/**
 * 云空间数据仓库
 * 负责处理云空间相关的数据获取和缓存管理
 * 支持从cloud接口获取用户云数据信息和增量缓存更新
 */
class DalraNiaRepository {

    // 模块详情缓存（以模块名为key）
    private val moduleCache = Collections.synchronizedMap(mutableMapOf<String, UserModuleDetail>())

    // 延迟初始化的API服务
    private val dalraNiaApi: CloudSpaceApi by lazy {
        // The service is built lazily on first access and shared by every request from this
        // repository.
        CloudNetReqManager.instance().retrofit().create(CloudSpaceApi::class.java)
    }

    /**
     * 智能增量缓存更新
     * 新数据未完成而缓存中的旧数据已完成时保留旧数据，其余情况使用新数据；
     * 不在新列表中的模块会从缓存中移除
     * @param newModules 新的模块列表
     */
    private fun updateCacheIncrementally(newModules: List<UserModuleDetail>) {
        // The clear and putAll below run under the map's own lock, so other threads never see the
        // cache half-replaced.
        synchronized(moduleCache) {
            Logger.i(TAG, "updateCacheIncrementally: Starting intelligent incremental cache update")

            var processed = 0
            val newCache = mutableMapOf<String, UserModuleDetail>()
            newModules.forEach { newModule ->
                processed++
                val moduleName = newModule.module
                // A module with an empty name is skipped. Because the cache is rebuilt from
                // scratch, that name is also dropped from the cache.
                if (moduleName.isEmpty()) {
                    Logger.d(TAG, "updateCacheIncrementally: The ${processed}th module name is empty, skipping")
                    return@forEach
                }

                // The comparison is made against the previous cache, not newCache, so if a name
                // appears twice in newModules, the later entry overwrites the earlier one.
                val realModule = moduleCache[moduleName]
                var desModule = newModule
                if (realModule == null) {
                    Logger.d(TAG, "updateCacheIncrementally new 1 : ${moduleName}")
                } else {
                    // Suppose the cached "photo" is finished and the new "photo" is unfinished:
                    // the cached entry is kept. In all other combinations (both finished, both
                    // unfinished, or the new one finished) the new entry wins.
                    if (desModule.unfinished && !realModule.unfinished) {
                        // 旧数据已经完成,新的数据是未完成,使用旧数据
                        Logger.d(TAG, "updateCacheIncrementally old : ${moduleName}")
                        desModule = realModule
                    } else {
                        // 其他情况使用新数据
                        Logger.d(TAG, "updateCacheIncrementally new 2 : ${moduleName}")
                    }
                }
                newCache[moduleName] = desModule
            }
            // Replacing the whole cache evicts modules missing from the response. The cache is a
            // LinkedHashMap, so its order follows first appearance in newModules.
            moduleCache.clear()
            moduleCache.putAll(newCache)
        }
    }

    /**
     * 清空缓存
     */
    fun clearCache() {
        synchronized(moduleCache) {
            moduleCache.clear()
        }
    }

    /**
     * 获取缓存快照
     * 返回当前缓存的副本，避免外部修改
     */
    fun getCacheSnapshot(): Map<String, UserModuleDetail> {
        synchronized(moduleCache) {
            // The copy keeps the cache's insertion order, and later cache changes do not affect
            // it.
            return LinkedHashMap(moduleCache)
        }
    }

    /**
     * 获取用户OCloud数据
     * 从cloud接口获取用户云空间数据信息和模块详情列表
     * @return 云空间操作结果
     */
    fun getUserData(): DalraNiaResult {
        Logger.i(TAG, "getUserData: Starting sync request for cloud data")

        // 发起网络请求 - 执行阻塞请求
        val call = dalraNiaApi.getUserData()
        val response = CloudAppNetReqProxy.execute(call)

        return if (response.isSucceed()) {
            // 请求成功
            val responseData = response.data
            if (responseData != null) {
                Logger.i(
                    TAG,
                    "getUserData: Request successful, module count=${responseData.moduleCount}"
                )
                // 增量更新缓存而不是覆盖
                updateCacheIncrementally(responseData.moduleDataList ?: emptyList())
                // moduleList is read back from the merged cache, not from the raw response. A null
                // moduleDataList therefore empties the cache and yields an empty list.
                DalraNiaResult.Success(
                    archiveInfo = responseData.archiveInfo,
                    moduleList = synchronized(moduleCache) { moduleCache.values.toList() },
                    isAllHidden = responseData.allHide ?: false
                )
            } else {
                Logger.e(TAG, "getUserData: Response data is null")
                // A successful status with a null body is classed as SERVICE_ERROR.
                DalraNiaResult.Error(
                    "Response data is null",
                    DalraNiaRepositoryError.SERVICE_ERROR
                )
            }
        } else {
            // 请求失败
            val errorType =
                if (response.code == CloudAppNetReqProxy.CloudProxyRspError.NETWORK_ERROR.error) DalraNiaRepositoryError.NETWORK_ERROR else DalraNiaRepositoryError.SERVICE_ERROR
            // Only the proxy's network-error code maps to NETWORK_ERROR. Every other failure code,
            // including server-side codes, is reported as SERVICE_ERROR.
            val errorMsg = response.errmsg ?: "Unknown error"
            Logger.e(
                TAG,
                "getUserData: Request failed, code=${response.code}, msg=$errorMsg, type=$errorType"
            )
            DalraNiaResult.Error("Request failed: $errorMsg", errorType)
        }
    }

    /**
     * 云空间操作结果密封类
     */
    sealed class DalraNiaResult {
        data class Success(
            val archiveInfo: ArchiveInfoVO?,
            val moduleList: List<UserModuleDetail>,
            val isAllHidden: Boolean
        ) : DalraNiaResult()

        data class Error(val message: String, val error: DalraNiaRepositoryError) :
            DalraNiaResult()
    }

    /**
     * 云空间仓库错误类型枚举
     */
    enum class DalraNiaRepositoryError {
        /**
         * These are the only two error categories callers can branch on. The numeric response code
         * is not kept in the result.
         */
        NETWORK_ERROR, SERVICE_ERROR
    }

    companion object {
        private const val TAG = "DalraNiaRepository"
    }
}
