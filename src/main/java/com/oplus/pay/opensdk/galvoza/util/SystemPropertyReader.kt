/*
 * Reads an Android system property by calling android.os.SystemProperties.get(key, default)
 * through reflection, with an empty default.
 */
package com.oplus.pay.opensdk.galvoza.util

open class SystemPropertyReader {
    companion object {
        @JvmStatic
        fun getSystemProperty(key: String): String {
            var ret = ""
            try {
                // Any failure is swallowed and leaves ret as the empty string, including a missing
                // class or method, a refused call, or a null result hitting the non-null
                // assertion.
                ret = (Class.forName("android.os.SystemProperties")
                    .getDeclaredMethod(
                        "get",
                        *arrayOf<Class<*>>(
                            String::class.java,
                            String::class.java
                        )
                    )
                    .invoke(null, key, "" as Any) as String?)!!
            } catch (t: Throwable) {
            }
            return ret
        }
    }
}
