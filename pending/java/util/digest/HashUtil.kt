/*
 * Turns strings into digests: one method picks which of two strings to hash and hands its bytes to
 * DigestHelper, the other computes SHA-256 itself and renders it as lowercase hex.
 */
package util.digest

import android.text.TextUtils
import com.oplus.pay.opensdk.statistic.helper.DigestHelper
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * 提供了与散列算法相关的工具方法
 */
object HashUtil {

    /**
     * 第二个参数非空时对其做摘要，否则对第一个参数做摘要（为 null 时使用空串）
     */
    fun digestPreferred(fallback: String?, preferred: String?): String {
        val content = if (!TextUtils.isEmpty(preferred)) preferred!! else fallback ?: ""
        return DigestHelper.d(content.toByteArray())
    }

    /**
     * 利用 Sha256 算法生成 HEX码输出摘要
     */
    fun sha256Hex(input: String): String {
        return try {
            // Hashes the UTF-8 bytes of the input.
            val bytes = MessageDigest.getInstance("SHA-256")
                .digest(input.toByteArray())
            var sha256Str = ""
            for (b in bytes) {
                // %02x on each byte gives two lowercase hex digits, negative bytes included, so
                // the 32-byte hash yields 64 characters.
                sha256Str += String.format("%02x", b)
            }
            sha256Str
        } catch (e: NoSuchAlgorithmException) {
            // If SHA-256 is unavailable, the input comes back unchanged instead of a hash.
            input
        }
    }
}
