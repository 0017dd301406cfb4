/*
 * Holds one cached module config response together with the time it was saved and the protocol
 * version it was built for. needsUpdate compares that state against a ModuleConfigDesc to decide
 * whether the cache must be refreshed. merge folds a newer response into this same object and
 * restamps saveTime, which is the private mutable state that both paths share.
 */
package module.config.cache

import utils.CloudLog
import com.heytap.cloud.server.config.module.core.bean.ModuleConfigResp

/**
 * Description : 模块配置缓存数据结构
 */
data class ModuleConfigCacheData<T>(
    val protocolVersion: Int,
    private var saveTime: Long, // 用于判断配置是否过期
    val resp: ModuleConfigResp
) {

    private fun isCategorySizeSame(categorySize: Int) : Boolean{
        CloudLog.warn(TAG, "isCategorySizeSame: categorySize = $categorySize, resp.configs.size = ${resp.configs.size}")
        return ( resp.configs.size == categorySize )
    }

    private fun isInvalid(): Boolean {
        CloudLog.warn(TAG, "isInvalid: currentTimeMillis = ${System.currentTimeMillis()}, " +
            "saveTime = ${saveTime}, expiredTimeMillis = ${resp.expiredTimeMillis}")
        // A cache saved at 1000 with expiredTimeMillis 500 counts as expired at 1600 (600 > 500),
        // but not at exactly 1500.
        return System.currentTimeMillis() - saveTime > resp.expiredTimeMillis
    }

    private fun isProtocolSame(newVersion: Int) : Boolean{
        CloudLog.warn(TAG, "isProtocolSame: newVersion = $newVersion, protocolVersion = $protocolVersion")
        return protocolVersion == newVersion
    }

    /**
     * The || chain short-circuits: once the cache has expired, the size and version checks and
     * their logs do not run.
     */
    fun needsUpdate(moduleConfigDesc: ModuleConfigDesc<T>) =  isInvalid() || !isCategorySizeSame(moduleConfigDesc.categoryList.size)
            || !isProtocolSame(moduleConfigDesc.version)

    fun merge(newResp: ModuleConfigResp): ModuleConfigCacheData<T> {
        saveTime = System.currentTimeMillis()

        // A zero expiry or a null contentVersion in newResp leaves the cached value unchanged.
        if (newResp.expiredTimeMillis != 0L) {
            resp.expiredTimeMillis = newResp.expiredTimeMillis
        }
        if (newResp.contentVersion != null) {
            resp.contentVersion = newResp.contentVersion
        }
        // Keys in newResp overwrite the cached entries, and keys missing from newResp stay; resp
        // is changed in place rather than copied.
        newResp.configs.forEach {
            (resp.configs as MutableMap)[it.key] = it.value
        }

        // Returns the same instance, not a copy.
        return this
    }

    companion object {
        private const val TAG = "ModuleConfigCacheData"
    }
}
