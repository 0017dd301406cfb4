/*
 * Keeps one lazily created AtlasShareConfigManager in a private companion property, built under a
 * synchronized lock on first access.
 */
package com.cloud.base.commonsdk.atlas.config

/**
 * atlas分享的配置统一管理
 */
class AtlasShareConfigManager {
    companion object {
        private val instance: AtlasShareConfigManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AtlasShareConfigManager()
        }
    }
}
