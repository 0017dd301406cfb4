/*
 * Describes one DNS lookup for a DnsIndex, with an optional id and url and an HTTP-retry flag that
 * callers can change.
 */
package dns

import com.heytap.httpdns.dnsList.DnsIndex

data class DnsRequest(
    private val id: String = "",
    val dnsIndex: DnsIndex,
    val url: String = "",
    var isHttpRetry: Boolean = false
) {
    /**
     * Not a constructor property, so the data-class equals, hashCode and copy ignore it, and a
     * copy starts with an empty map.
     */
    private val extras: MutableMap<String, Any> = LinkedHashMap()

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        // Returns defValue when the key is absent or holds a non-Boolean, such as a value stored
        // by putString.
        return extras[key] as? Boolean ?: defValue
    }

    fun putBoolean(key: String, value: Boolean) {
        extras[key] = value
    }

    fun putString(key: String, value: String) {
        extras[key] = value
    }
}
