/*
 * Supplies a user-agent string; registerUserAgent registers a fixed-string implementation on
 * HeyCenter.
 */
package net.ellazo

interface UserAgentSupplier {
    fun getUserAgent(): String
}
