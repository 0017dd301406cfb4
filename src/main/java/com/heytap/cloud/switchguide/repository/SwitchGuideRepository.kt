/*
 * Fetches the switch-id-to-state map from the server and keeps the last successful result in a
 * process-wide cache. USE_CACHE returns the cache when it holds data. FORCE_NETWORK, or an empty
 * cache, goes to the network. A successful response replaces the cache, and a failed one leaves it
 * unchanged and returns null.
 */
package com.heytap.cloud.switchguide.repository

import utils.CloudLog
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.switchguide.bean.FetchSwitchReq
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import app.netrequest.RequestExecutor

object SwitchGuideRepository {
    private const val TAG = "SwitchGuideRepository"

    private val cache = ConcurrentHashMap<String, Int>()

    fun fetchSwitch(requestType: SwitchRequestType = SwitchRequestType.USE_CACHE): Map<String, Int>? {
        // An empty cache always goes to the network, even with USE_CACHE. This includes a
        // successful response whose map was empty, which is refetched on every call.
        if (cache.isNotEmpty() && requestType == SwitchRequestType.USE_CACHE) {
            CloudLog.info(TAG, "fetchSwitch from cache")
            // Returns the live cache itself, so a later clear or refill is visible to the caller.
            return cache
        }
        CloudLog.info(TAG, "fetchSwitch start requestType = ${requestType.value}")
        val response = RequestExecutor.execute(
            RequestExecutor.createDefaultService(SwitchGuideApi::class.java)
                .fetchSwitch(FetchSwitchReq(requestType.value))
        )
        CloudLog.info(TAG, "fetchSwitch response:${GsonUtil.toJson2(response)}")
        if (response.isSucceed && response.data != null) {
            // Clear then putAll is two steps, so a reader in between can see an empty cache.
            cache.clear()
            cache.putAll(response.data as HashMap<String, Int>)
            // Returns the response map itself rather than the cache.
            return response.data as HashMap<String, Int>
        }
        return null
    }

    fun clearCache() {
        cache.clear()
    }

    fun getCachedSwitches(): Map<String, Int> {
        // A copy, so callers see a snapshot unaffected by later fetches or clearCache.
        return HashMap(cache)
    }
}
