/*
 * Holds cached DNS items and an expiry flag; toString reports size 0 when items is null.
 */
package dns

import java.util.Locale

class DnsResultCache<T> {
    var items: List<T>? = null
    var expired: Boolean = false

    override fun toString(): String {
        return String.format(Locale.US, "size:%d, expired:%b", items?.size ?: 0, expired)
    }
}
