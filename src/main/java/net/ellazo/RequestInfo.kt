/*
 * Supplies the base URL parts, user id and debug flag, plus an asynchronous callback-based
 * request.
 */
package net.ellazo

interface RequestInfo {
    fun getBaseUrl(): String
    fun getScheme(): String
    fun getHost(): String
    fun getUserId(): String
    fun requestAsync(callback: () -> String)
    fun isDebug(): Boolean
}
