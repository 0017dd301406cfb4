/*
 * Hands out a new network-backed MetaDataFetcher on every call, so no two callers share one.
 */
package com.heytap.cloud.backuprestore.helper

import app.metadata.MetaDataFetcher
import app.metadata.NetMetaDataFetcher

/**
 * cache工厂类，用于创建CacheEntry实例
 * **/
object CacheFactory {
    // 创建缓存类，注意每次都会创建新实例
    fun createCacheEntry(): MetaDataFetcher {
        return NetMetaDataFetcher()
    }

}
