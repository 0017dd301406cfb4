package com.heytap.webview.extension.cache

import android.net.Uri
import android.text.TextUtils
import common.LogUtil
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Locale

object CacheUtils {

    private const val tag = "CacheUtils"
    private val cacheBeanList: MutableList<CacheBean> = ArrayList()

    val hexDigits = charArrayOf(
        '0',
        '1',
        '2',
        '3',
        '4',
        '5',
        '6',
        '7',
        '8',
        '9',
        'a',
        'b',
        'c',
        'd',
        'e',
        'f'
    )

    fun bufferToHex(bytes: ByteArray): String {
        return bufferToHex(bytes, 0, bytes.size)
    }

    /**
     * m is a start index and n an end index (exclusive), not a count. Each byte becomes two
     * lowercase hex digits, high nibble first, so the byte -1 gives "ff".
     */
    fun bufferToHex(bytes: ByteArray, m: Int, n: Int): String {
        val stringBuffer = StringBuffer(2 * n)
        for (k in m until n) {
            // Masking with 240 removes the sign extension that toInt() gives negative bytes, which
            // keeps the table index within 0..15.
            val high = hexDigits[(bytes[k].toInt() and 240) shr 4]
            val low = hexDigits[15 and bytes[k].toInt()]
            stringBuffer.append(high)
            stringBuffer.append(low)
        }
        return stringBuffer.toString()
    }

    /**
     * Extracts the charset value from a Content-Type header value,
     * falling back to the default charset.
     */
    fun getCharset(contentType: String?): String {
        var result = Charset.defaultCharset().name()
        if (!TextUtils.isEmpty(contentType)) {
            val lowerCaseType = contentType!!.lowercase(Locale.getDefault())
            val index = lowerCaseType.indexOf("charset")
            if (-1 != index) {
                // For "text/html; charset=UTF-8" this leaves "charset=utf-8" and the result is
                // "utf-8". The charset name comes back lowercased.
                val s = lowerCaseType.substring(index)
                    .replace(" ", "")
                var endIndex = s.indexOf("\"")
                if (-1 == endIndex) {
                    endIndex = s.length
                }
                result = s.substring("charset=".length, endIndex)
                if (TextUtils.isEmpty(result)) {
                    result = Charset.defaultCharset().name()
                }
            }
        }
        return result
    }

    fun getCharsetFromHeaders(headers: HashMap<String, String>?): String {
        var charset = Charset.defaultCharset().name()
        // The lookup is exact, so it matches only a lowercase "content-type" key, like the keys
        // built by getHeaderFromLocalCache.
        val key = "Content-Type".lowercase(Locale.getDefault())
        if (headers != null && headers.containsKey(key)) {
            val value = headers[key]
            if (!TextUtils.isEmpty(value)) {
                charset = getCharset(value)
            }
        }
        return charset
    }

    /**
     * Keeps the single-valued response headers, leaving out cookie and caching headers.
     */
    fun getFilteredHeaders(headers: Map<String, List<String>?>?): HashMap<String, String> {
        val map = HashMap<String, String>()
        try {
            if (headers != null) {
                for ((key, value) in headers.entries) {
                    if ("Set-Cookie".equals(key, ignoreCase = true) ||
                        "Cache-Control".equals(key, ignoreCase = true) ||
                        "Expires".equals(key, ignoreCase = true) ||
                        "Etag".equals(key, ignoreCase = true)
                    ) {
                        continue
                    }
                    // Headers with several values, or with a null list, are dropped rather than
                    // joined.
                    if (value != null && 1 == value.size) {
                        map[key] = value[0]
                    }
                }
            }
        } catch (e: Throwable) {
            LogUtil.e(tag, "getFilteredHeaders error! " + e.message)
        }
        return map
    }

    fun getHeaderFromLocalCache(cacheFileName: String?): Map<String, List<String>> {
        val headers = HashMap<String, MutableList<String>>()
        val cacheFile = File(cacheFileName)
        if (cacheFile.exists()) {
            val content = readFile(cacheFile)
            if (!TextUtils.isEmpty(content)) {
                // one "name : value" pair per line
                val rulers = content!!.split("\r\n".toRegex()).toTypedArray()
                if (rulers.size > 0) {
                    for (item in rulers) {
                        // The separator must be exactly " : ". A line with no separator, or with
                        // more than one, is skipped.
                        val rules = item.split(" : ".toRegex()).toTypedArray()
                        if (rules.size == 2) {
                            val key = rules[0].trim { it <= ' ' }
                            // Keys are lowercased, so repeated names in any case add their values
                            // to one list, in file order.
                            var values = headers[key.lowercase(Locale.getDefault())]
                            if (values == null) {
                                values = ArrayList(1)
                                headers[key.lowercase(Locale.getDefault())] = values
                            }
                            values.add(rules[1].trim { it <= ' ' })
                        }
                    }
                }
            }
        }
        return headers
    }

    fun getMime(url: String): String {
        // Only the path is checked, so a query such as "?v=2" does not hide the suffix. Suffix
        // matching is case-sensitive.
        val uri = Uri.parse(url)
        val path = uri.path
        if (null == path) {
            return "text/html"
        }

        if (path.endsWith(".css")) {
            return "text/css"
        }

        if (path.endsWith(".js")) {
            return "text/javascript"
        }

        if (path.endsWith(".jpg") || path.endsWith(".gif") || path.endsWith(".png") || path.endsWith(
                ".jpeg"
            ) || path.endsWith(".webp") || path.endsWith(".bmp") || path.endsWith(".ico")
        ) {
            return "image/*"
        }

        if (path.endsWith(".html")) {
            return "text/html"
        }

        return if (path.endsWith(".svg")) {
            "image/svg+xml"
        } else "text/plain"
    }

    fun getSha1(file: File): String {
        try {
            val fileInputStream = FileInputStream(file)
            val sha1 = try {
                val messageDigest = MessageDigest.getInstance("SHA-1")
                // This allocates a 10 MiB buffer on every call.
                val buffer = ByteArray(10 * 1024 * 1024)
                while (true) {
                    val read = fileInputStream.read(buffer)
                    if (read <= 0) {
                        break
                    }
                    messageDigest.update(buffer, 0, read)
                }
                // Signum 1 keeps the value non-negative, but leading zero bytes are lost. A digest
                // starting with 0x00 gives 38 digits and needs 2 zeros of padding.
                var hex = BigInteger(1, messageDigest.digest()).toString(16)
                // left-pad to the full 40 hex digits of a SHA-1 digest
                val missing = 40 - hex.length
                if (missing > 0 && missing >= 0) {
                    for (index in 0 until missing) {
                        hex = "0$hex"
                    }
                }
                hex
            } catch (e: Throwable) {
                try {
                    fileInputStream.close()
                } catch (ignored: Throwable) {
                }
                return ""
            }
            fileInputStream.close()
            return sha1
        } catch (e: Throwable) {
            return ""
        }
    }

    fun getUlrRequestFile(url: String): String {
        val index = url.lastIndexOf("/")
        if (index != -1 && index != url.length - 1) {
            return url.substring(index + 1)
        }
        return ""
    }

    fun readFile(file: File?): String? {
        // A null, missing or unreadable file returns null, and so does a read error.
        if (!(null == file || !file.exists() || !file.canRead())) {
            var result: String? = null
            var reader: InputStreamReader? = null
            var bufferedInputStream: BufferedInputStream? = null
            try {
                bufferedInputStream = BufferedInputStream(FileInputStream(file))
                reader = InputStreamReader(bufferedInputStream)
                val length = file.length().toInt()
                // The threshold compares the file's byte length, not its char count. Files above
                // 12288 bytes are read in 4096-char chunks. Smaller ones use one read into a
                // buffer the size of the byte length.
                result = if (length > 3 * 4096) {
                    val buffer = CharArray(4096)
                    val builder = StringBuilder(3 * 4096)
                    while (true) {
                        val read: Int = reader.read(buffer)
                        if (-1 == read) {
                            break
                        }
                        builder.appendRange(buffer, 0, read)
                    }
                    builder.toString()
                } else {
                    val chars = CharArray(length)
                    val read = reader.read(chars)
                    String(chars, 0, read)
                }
            } catch (e: Throwable) {
                LogUtil.e(tag, "readFile error:" + (("(\" + file.name + \")  " + e.message)))
            } finally {
                // Both the stream and the reader are closed here, each in its own try block, so a
                // failure closing one does not skip the other.
                if (null != bufferedInputStream) {
                    try {
                        bufferedInputStream.close()
                    } catch (e: Exception) {
                        LogUtil.e(
                            tag,
                            "readFile close error:(\" + file.name + \") " + e.message
                        )
                    }
                }
                if (null != reader) {
                    try {
                        reader.close()
                    } catch (e: Exception) {
                        LogUtil.e(
                            tag,
                            "readFile close error:(\" + file.name + \") " + e.message
                        )
                    }
                }
            }
            return result
        }
        return null
    }
}
