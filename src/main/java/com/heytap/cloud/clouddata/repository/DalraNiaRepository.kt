package com.heytap.cloud.clouddata.repository

import app.cloud.api.CloudDataApi
import utils.CloudLog
import app.netrequest.RequestExecutor
import app.netrequest.RetrofitProvider
import com.heytap.cloud.clouddata.domain.ArchiveInfoVO
import com.heytap.cloud.clouddata.domain.UserModuleDetail
import com.heytap.cloud.clouddata.domain.UserOCloudDataResp
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import java.util.Collections

/**
 * DalraNiaRepository - This class implements DalraNia business logic, including:
 * 1. Network request management and status handling
 * 2. In-memory cache management for moduleList with incremental updates
 * 3. Wrapping the response into a result model
 *
 * Cache Strategy: No cache for archiveInfo, only cache moduleList with incremental updates
 */
class DalraNiaRepository {
    companion object {
        private const val TAG = "DalraNiaRepository"
    }

    /**
     * Memory cache for user module data with incremental updates
     */
    private val userModuleCache = Collections.synchronizedMap(LinkedHashMap<String, UserModuleDetail>())

    /**
     * Incremental cache update
     */
    private fun updateCacheIncrementally(newModuleList: List<UserModuleDetail>) {
        // Locks on the map object itself. That is the same monitor the synchronized map wrapper
        // uses, so the whole swap is atomic for its single calls too.
        synchronized(userModuleCache) {
            CloudLog.debug(TAG, "updateCacheIncrementally: Starting intelligent incremental cache update")
            // The cache is rebuilt from the new list, not patched. Modules missing from the
            // response are dropped, and entries follow the response order. If a name repeats, the
            // later entry wins, but both are compared against the old cache.
            val tempCache = LinkedHashMap<String, UserModuleDetail>()
            newModuleList.forEachIndexed { index, currentModule ->
                val moduleName = currentModule.module
                // Modules with an empty name are never cached, so they never reach the result
                // list.
                if (moduleName.isEmpty()) {
                    CloudLog.warn(TAG, "updateCacheIncrementally: The ${index + 1}th module name is empty, skipping")
                    return@forEachIndexed
                }

                val cacheModule = userModuleCache[moduleName]
                val target = if (cacheModule == null) {
                    CloudLog.warn(TAG, "updateCacheIncrementally new 1 : $moduleName")
                    currentModule
                } else {
                    // A new module that is still unfinished does not replace a finished cached
                    // copy. In every other case the new module wins, including when both are
                    // unfinished or both are finished.
                    if (currentModule.unfinished && !cacheModule.unfinished) {
                        CloudLog.warn(TAG, "updateCacheIncrementally old : $moduleName")
                        cacheModule
                    } else {
                        CloudLog.warn(TAG, "updateCacheIncrementally new 2 : $moduleName")
                        currentModule
                    }

                }
                tempCache[moduleName] = target
            }

            // Clear and refill happen inside the lock, so readers that take the same lock never
            // see a half-built cache.
            userModuleCache.clear()
            userModuleCache.putAll(tempCache)

        }
    }

    /**
     * Clear cache method
     */
    fun clearCache() {
        synchronized(userModuleCache) {
            userModuleCache.clear()
        }
    }

    /**
     * Get cached module list
     */
    fun getCachedModules(): Map<String, UserModuleDetail> {
        synchronized(userModuleCache) {
            // Returns a copy taken under the lock, so callers can iterate it while the cache is
            // being replaced.
            return LinkedHashMap(userModuleCache)
        }
    }

    /**
     * Sealed class representing the state of the DalraNiaData fetching operation.
     */
    sealed class Response2 {
        data class Success(
            val archiveInfo: ArchiveInfoVO?,
            val moduleList: List<UserModuleDetail>,
            val isAllHidden: Boolean,
        ) : Response2()

        data class Error(val message: String, val error: DalraNiaRepositoryError) : Response2()
    }

    enum class DalraNiaRepositoryError {
        NETWORK_ERROR,
        SERVICE_ERROR
    }

    // Remote API for fetching DalraNia data
    private val dalraNiaApi: CloudDataApi by lazy {
        RetrofitProvider.getInstance().defaultRetrofit.create(CloudDataApi::class.java)
    }

    /**
     * Fetches DalraNia data using synchronous request.
     * @return Response2 holding either the cloud space data or the error
     */
    fun getUserData(): Response2 {
        CloudLog.debug(TAG, "getUserData: Starting sync request for cloud data")
        val response = RequestExecutor.execute(
            dalraNiaApi.getUserData()
        )
        // Check if the response is successful
        if (response.isSucceed()) {
            val cloudData = response.data
            if (cloudData != null) {
                CloudLog.debug(TAG, "getUserData: Request successful, module count=${cloudData.moduleCount}")
                // A null module list counts as empty, which empties the whole cache.
                val moduleDataList = cloudData.moduleDataList ?: mutableListOf()
                val moduleList = synchronized(userModuleCache) {
                    updateCacheIncrementally(moduleDataList)
                    userModuleCache.values.toList()
                }
                return Response2.Success(
                    archiveInfo = cloudData.archiveInfo,
                    moduleList = moduleList,
                    isAllHidden = cloudData.allHide ?: false
                )
            } else {
                CloudLog.error(TAG, "getUserData: Response data is null")
                return Response2.Error(
                    message = "Response data is null",
                    error = DalraNiaRepositoryError.SERVICE_ERROR
                )
            }
        } else {
            // Handle error cases based on error code - analyze once, reuse the result
            val dalraNiaError = when (response.code) {
                -100003 -> DalraNiaRepositoryError.NETWORK_ERROR // Network error
                else -> DalraNiaRepositoryError.SERVICE_ERROR
            }

            val errMsg = response.errmsg ?: "Unknown error"
            CloudLog.error(TAG, "getUserData: Request failed, code=${response.code}, msg=${errMsg}, type=$dalraNiaError")
            return Response2.Error(
                message = "Request failed: $errMsg",
                error = dalraNiaError
            )
        }

    }
}
