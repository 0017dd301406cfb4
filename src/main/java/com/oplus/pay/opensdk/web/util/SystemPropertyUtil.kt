/*
 * Reads Android system properties by reflecting on the hidden SystemProperties.get(key, default)
 * method. It returns a fallback instead of throwing.
 */
package com.oplus.pay.opensdk.web.util

object SystemPropertyUtil {
    @JvmStatic
    fun getSystemProperty(key: String): String {
        var result = ""
        try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val method = systemProperties.getDeclaredMethod("get", String::class.java, String::class.java)
            // The receiver is null because the method is static. Any failure, including a missing
            // class, keeps the empty string.
            result = method.invoke(null, key, "") as String
        } catch (_: Throwable) {
        }
        return result
    }

    @JvmStatic
    fun getSystemPropertyWithDefault(key: String, defaultValue: String): String {
        var result = defaultValue
        try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val method =
                systemProperties.getDeclaredMethod("get", String::class.java, String::class.java)
            // A missing property returns defaultValue from the call itself; a reflection failure
            // keeps the preset defaultValue.
            result = method.invoke(null, key, defaultValue) as String
        } catch (_: Throwable) {
        }
        return result
    }

}
