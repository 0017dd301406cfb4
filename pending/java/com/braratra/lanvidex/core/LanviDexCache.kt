/*
 * Keeps an in-memory, per-appId index from resource URL to record, guarded by a read-write lock.
 * addCache merges new records into the app's existing map, and clearCache removes entries from
 * that same map in place, so both change one shared map object per appId. A shared instance is
 * exposed on the companion.
 */
package com.braratra.lanvidex.core

import android.text.TextUtils
import android.util.LruCache
import androidx.annotation.WorkerThread
import com.braratra.lanvidex.db.entity.LanviDexResRecord
import lanvidex.logging.LoggerHolder
import java.util.HashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

class LanviDexCache {

    /*
    外层 key appId
    内层 key url
     */
    private val cache = LruCache<String, MutableMap<String, LanviDexResRecord>>(5 * 1024 * 1024)

    private val lock = ReentrantReadWriteLock()


    companion object {

        private const val TAG = "LanviDexCacheManager"

        @JvmStatic
        val instance: LanviDexCache = LanviDexCache()
    }

    /**
     * 得到缓存
     *
     * @param appId 标识
     * @return 缓存内 url 到 record 的映射
     */

    private fun getMap(appId: String): MutableMap<String, LanviDexResRecord>? {
        lock.readLock().lock()
        try {
            return cache.get(appId)
        } finally {
            lock.readLock().unlock()
        }
    }

    /**
     * 添加缓存
     * @param appId 标识
     */
    fun addCache(appId: String, recordList: List<LanviDexResRecord>?) {
        lock.writeLock().lock()
        try {
            // The write lock is already held here; a write-lock holder may also take the read
            // lock, so this does not block.
            var map = getMap(appId)

            val newMap: MutableMap<String, LanviDexResRecord> =
                if (map == null) {
                    HashMap()
                } else {
                    map
                }
            // Records with an empty url are skipped and a repeated url keeps the last record; e.g.
            // existing {a} plus list [b, ""] yields {a, b}, size 2.
            recordList?.let {
                for (record in recordList) {
                    val url: String = record.url
                    if (!TextUtils.isEmpty(url)) {
                        newMap[url] = record
                    }
                }
                if (newMap.isNotEmpty()) {
                    LoggerHolder.getLogger().i(TAG, "add cache success, appId:$appId, cache size:${newMap.size}")

                    lock.writeLock().lock()
                    try {
                        cache.put(appId, newMap)
                    } finally {
                        lock.writeLock().unlock()
                    }
                    return
                }
            }
            // Reached when recordList is null or the merged map is still empty.
            LoggerHolder.getLogger().i(TAG, "add cache failed, appId:$appId, cache size is zero")
        } finally {
            lock.writeLock().unlock()
        }
    }

    @WorkerThread
    fun clearCache(appId: String, list: List<LanviDexResRecord>) {
        LoggerHolder.getLogger()
            .i(TAG, "clearCache begin, appId:  $appId, list size: ${list.size}, map size: ${cache[appId]?.size}")
        lock.writeLock().lock()
        try {
            // With no map for appId, the finally block releases the lock and the end log is
            // skipped.
            val map: MutableMap<String, LanviDexResRecord> = cache.get(appId) ?: return
            // Each record's fifth component is the key to remove; the cached map is changed in
            // place, so no put is needed.
            for ((_, _, _, _, url) in list) {
                map.remove(url)
            }
        } finally {
            lock.writeLock().unlock()
        }
        LoggerHolder.getLogger()
            .i(TAG, "clearCache end, appId:  $appId, list size: ${list.size}, map size: ${cache[appId]?.size}")
    }
}
