/*
 * Contract for returning a map of request headers chosen per URL.
 */
package net.ellazo

interface HeaderProvider {
    fun getHeaders(url: String): Map<String, String>
}
