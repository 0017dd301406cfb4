/*
 * Glide model and cache key for a downloaded file, identified by the string
 * globalId+localPath+serverMd5. Equality, hashCode and the disk-cache digest all come from that
 * string, so fileSize and iconRes never affect which cache entry is used.
 */
package com.heytap.cloud.glide

import com.bumptech.glide.load.Key
import java.security.MessageDigest

data class GlideLocalDownloadInfo(
    private val globalId: String,
    val localPath: String,
    val serverMd5: String,
    val fileSize: Long,
    var iconRes: Int
) : Key {

    @Volatile
    private var cachedBytes: ByteArray? = null

    private fun getCacheKeyBytes(): ByteArray {
        if (cachedBytes == null) {
            cachedBytes = key.toByteArray(Key.CHARSET)
        }
        return cachedBytes!!
    }

    /**
     * Example: globalId g1, localPath /a.png and serverMd5 ff give g1+/a.png+ff.
     */
    val key: String
        get() = "$globalId+$localPath+$serverMd5"

    override fun equals(obj: Any?): Boolean {
        if (obj is GlideLocalDownloadInfo) {
            return key == obj.key
        }
        return false
    }
    private var hashCache = 0
    override fun hashCode(): Int {
        if (hashCache == 0) {
            hashCache = key.hashCode() * 31
        }
        return hashCache
    }


    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(getCacheKeyBytes())
    }
}
