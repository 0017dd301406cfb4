/*
 * Stores a user agent on HeyCenter by registering a UserAgentSupplier that returns a fixed string.
 * getUserAgent reads it back and gives null when the center is null or no supplier is found.
 */
package net.ellazo

import com.heytap.nearx.taphttp.core.HeyCenter

fun HeyCenter?.getUserAgent(): String? {
    return this?.getComponent(UserAgentSupplier::class.java)?.getUserAgent()
}

fun HeyCenter.registerUserAgent(userAgent: String) {
    this.regComponent(UserAgentSupplier::class.java, object : UserAgentSupplier {
        override fun getUserAgent(): String = userAgent
    })
}
