/*
 * Reads an Android system property by reflection on the hidden
 * android.os.SystemProperties.get(key, default) with "" as default; any failure, such as a missing
 * class or method, is swallowed and also yields "".
 */
package app.util2

open class SystemProperties2 {

    companion object {
        @JvmStatic
        fun readProperty(key: String?): String{
            var roStaticBridgeOsDisplayVersion = ""
            try {
                val c: Class<*> = Class.forName("android.os.SystemProperties")
                val get = c.getDeclaredMethod("get", String::class.java, String::class.java)
                roStaticBridgeOsDisplayVersion =get.invoke(null, key, "") as String
            } catch (ex: Throwable) {
            }
            return roStaticBridgeOsDisplayVersion
        }
    }
}
