/*
 * Computes the MD5 of one file by streaming it through MessageDigest in 8 KB chunks and returns it
 * as a lowercase hex string inside MD5Result. calculate runs the read loop on the caller's thread.
 * stop, which may be called from another thread, sets a shared flag that the loop checks before
 * each chunk. A stop or any exception yields succeed false with an empty value.
 */
package com.heytap.cloud.disk.transfer.task

import utils.CloudLog
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicBoolean

class FileMd5CalcTask(private val file: File) {
    companion object {
        private const val TAG = "FileMD5CalcTask"
    }
    data class MD5Result(
        val succeed: Boolean,
        val value: String = "",
    )

    /**
     * Set by stop and read inside the loop; once set it is never cleared, so a stopped instance
     * cannot produce a hash again.
     */
    private val stopped = AtomicBoolean(false)

    private fun computeMd5(): MD5Result {
        var inputStream: FileInputStream? = null
        return try {
            inputStream = FileInputStream(file)
            val digest = MessageDigest.getInstance("MD5")
            var byteArray = ByteArray(1024 * 8)
            var len = inputStream.read(byteArray, 0, byteArray.size)
            // read returns -1 at end of file, and at least one byte otherwise, because the buffer
            // is never empty.
            while (len > 0) {
                if (stopped.get()) {
                    CloudLog.warn(TAG, "calcMd5 failed by call stop file_path:${file.path}")
                    return MD5Result(false)
                }
                digest.update(byteArray, 0, len)
                len = inputStream.read(byteArray, 0, byteArray.size)
            }
            val b = digest.digest()
            MD5Result(true, toHex(b))
        } catch (e: Exception) {
            CloudLog.warn(TAG, "calcMd5 failed by Exception:$e, file_path:${file.path}")
            MD5Result(false)
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    private fun toHex(bytes: ByteArray): String {
        val buf = StringBuilder("")
        var `val`: Int
        var i = 0
        val len = bytes.size
        while (i < len) {
            `val` = bytes[i].toInt()
            // Bytes are signed, so negatives are shifted into 0..255, e.g. -1 becomes 255 and
            // prints "ff"; values under 16 get a leading zero, so 10 prints "0a".
            if (`val` < 0) `val` += 256
            if (`val` < 16) buf.append("0")
            buf.append(`val`.toString(16))
            i++
        }
        return buf.toString()
    }

    fun calculate(): MD5Result {
        return computeMd5()
    }

    fun stop() {
        stopped.set(true)
    }
}
