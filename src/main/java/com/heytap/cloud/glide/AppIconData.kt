/*
 * Identifies an installed app's icon for Glide by package name alone: equality, hash and the
 * disk-cache digest all come from packageName, so two instances for the same package share one
 * cache entry.
 */
package com.heytap.cloud.glide

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * 已安装包的图标加载数据
 *
 * 使用 packageName 计算缓存 key，确保不同应用的图标不会冲突
 */
class AppIconData(
    val packageName: String,
) : Key {
    @Volatile
    private var cachedBytes: ByteArray? = null

    /**
     * Encodes packageName with Key.CHARSET once and reuses the array; concurrent first calls may
     * each encode, producing identical bytes.
     */
    private fun loadBytes(): ByteArray {
        if (cachedBytes == null) {
            cachedBytes = packageName.toByteArray(Key.CHARSET)
        }
        return cachedBytes!!
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        val that = other as AppIconData

        if (packageName != that.packageName) return false

        return true
    }

    override fun hashCode(): Int {
        return packageName.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(loadBytes())
    }
}
