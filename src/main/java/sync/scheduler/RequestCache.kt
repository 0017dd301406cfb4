/*
 * Keeps a process-wide list of sync requests, skipping adds that match an existing entry and
 * dropping entries 60 seconds past their scheduled time. Public methods synchronize on the object,
 * and containsRequest is reached only from them, so the list is read and changed under one lock.
 */
package sync.scheduler

import cloud.dalvetec.request.CloudSyncRequest

object RequestCache {
    private val requests: MutableList<CloudSyncRequest> = mutableListOf()

    /**
     * 判断缓存中是否已有模块、请求参数及账号一致的请求
     */
    private fun containsRequest(requestCloud: CloudSyncRequest?): Boolean {
        if (requestCloud == null) {
            return false
        }
        if (requests.isEmpty()) {
            return false
        }
        var found = false
        for (item in requests) {
            // A match needs all seven of these fields equal. Accounts then match when they are
            // equal or when either side has no account, so a null accountId matches any account.
            if (item.module == requestCloud.module
                    && item.requestId == requestCloud.requestId
                    && item.networkType == requestCloud.networkType
                    && item.isCharging == requestCloud.isCharging
                    && item.retryTimes == requestCloud.retryTimes
                    && item.syncType == requestCloud.syncType
                    && item.requestSource == requestCloud.requestSource) {
                if (item.accountId == null || requestCloud.accountId == null
                        || item.accountId == requestCloud.accountId) {
                    found = true
                }
            }
        }
        return found
    }

    @Synchronized
    fun isRequestCached(requestCloud: CloudSyncRequest?): Boolean {
        return containsRequest(requestCloud)
    }

    @Synchronized
    fun addRequest(requestCloud: CloudSyncRequest) {
        if (!containsRequest(requestCloud)) {
            requests.add(requestCloud)
        }
    }

    @Synchronized
    fun removeRequest(requestCloud: CloudSyncRequest?) {
        if (isRequestCached(requestCloud)) {
            requests.remove(requestCloud)
        }
    }

    @Synchronized
    fun evictExpired() {
        val iterator = requests.iterator()
        val currentTime = System.currentTimeMillis()
        while (iterator.hasNext()) {
            val requestCloud = iterator.next()
            // Expiry is commit time plus delay plus 60,000 ms; for example, commitTime 1,000,000
            // and executeDelay 5,000 expire once the clock passes 1,065,000.
            if (requestCloud.executeDelay + requestCloud.commitTime + 60000L < currentTime) {
                iterator.remove()
            }
        }
    }
}
