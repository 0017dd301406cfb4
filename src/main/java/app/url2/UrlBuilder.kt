/*
 * Collects query parameters in insertion order. Build then sorts them by key, URL-encodes
 * non-empty values as UTF-8 and appends the joined query to the base URL. The companion's create
 * starts a chain of addParam and addParams calls that ends in build.
 */
package app.url2

import android.util.Pair
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Collections

/**
 * UrlBuilder
 * 支持：
 *   1.拼接在一个url后面生成一个新的url
 *   2.生成完整一个url
 */
class UrlBuilder(mUrl: String) {
    // 请求的url
    private val baseUrl: String = mUrl

    // 记录拼接的参数
    private val params: ArrayList<Pair<String, String?>> = ArrayList()
    /**
     * A null or empty key is dropped silently. Duplicate keys are kept, and each one is emitted.
     */
    fun addParam(key: String?, value: String): UrlBuilder {
        if (key != null) {
            if (key.isNotEmpty()) {
                params.add(Pair(key, value))
            }
        }
        return this
    }

    /**
     * Unlike addParam, keys from the map are not checked for emptiness. Entries are added in the
     * map's iteration order.
     */
    fun addParams(map: Map<String, String>?): UrlBuilder {
        if (map != null) {
            if (map.isNotEmpty()) {
                for (key in map.keys) {
                    params.add(Pair(key, map[key]))
                }
            }
        }
        return this
    }

    @Throws(IllegalArgumentException::class)
    fun build(): String {
        // With no parameters, the base URL comes back unchanged, with no "?" added.
        if (params.isEmpty()) {
            return baseUrl
        }
        // 根据key将参数排序
        Collections.sort(params, PAIR_COMPARATOR)
        // The sort above is stable and changes the list in place, so duplicate keys keep their
        // insertion order. Calling build again gives the same result.
        val builder = StringBuilder()
        try {
            for (pair in params) {
                if (builder.isNotEmpty()) {
                    builder.append("&")
                }
                // Keys are not encoded. A null or empty value yields "key=". For example, b="x y"
                // and a="" build "a=&b=x+y".
                if (pair.second != null && pair.second!!.isNotEmpty()) {
                    builder.append(pair.first).append("=")
                    builder.append(URLEncoder.encode(pair.second, "UTF-8"))
                } else {
                    builder.append(pair.first).append("=")
                }
            }
        } catch (e: UnsupportedEncodingException) {
            // UTF-8 is always supported on Java, so this path is not expected, but it is rethrown
            // as IllegalArgumentException.
            throw IllegalArgumentException(e.message)
        }
        return appendQuery(baseUrl, builder.toString())
    }

    companion object UrlHelper {
        /**
         * Uses String.compareTo, so ordering is case-sensitive and uppercase keys sort before
         * lowercase ones.
         */
        private val PAIR_COMPARATOR: Comparator<Pair<String, String?>> =
            Comparator { o1: Pair<String, String?>, o2: Pair<String, String?> ->
                o1.first.compareTo((o2.first))
            }

        /**
         * 创建UrlBuilder
         * @param url       需要拼接的url
         * @return          builder
         */
        fun create(url: String): UrlBuilder {
            return UrlBuilder(url)
        }

        /**
         * 拼接两个url
         * @param url     需要拼接的url
         * @param params  需要拼接的参数
         * @return        拼接的url
         */
        private fun appendQuery(url: String, params: String): String {
            // For example, "h/p?x=1" with "a=2" gives "h/p?x=1&a=2". "h/p?x=1&" gives
            // "h/p?x=1&a=2" without a second "&". "h/p" gives "h/p?a=2".
            if (url.contains("?")) {
                return if (url.endsWith("&")) {
                    url + params
                } else "$url&$params"
            }
            return "${url}?$params"
        }
    }
}
