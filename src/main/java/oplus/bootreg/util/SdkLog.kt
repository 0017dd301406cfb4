/*
 * Prefixes the tag of each debug, warn and error call and writes to android.util.Log only while
 * enabled is true. Enabled starts false and changes only in reset, which reads a system property.
 */
package oplus.bootreg.util

import android.util.Log
import com.oplus.wrapper.os.SystemProperties

/**
 * @ClassName SdkLog
 */
object SdkLog {
    // tag prefix
    private var tagPrefix = "DemoBootRegUISDK_1.0.6: "

    private var enabled = false

    @JvmStatic
    fun reset() {
        enabled = false
        // If reading the property throws, logging stays off, since enabled was cleared just
        // before.
        updateLevel()
    }

    @JvmStatic
    fun debug(tag: String, info: String) {
        val reTag = tagPrefix + tag
        if (enabled) {
            Log.d(reTag, info)
        }
    }

    @JvmStatic
    fun warn(tag: String, info: String) {
        val reTag = tagPrefix + tag
        if (enabled) {
            Log.w(reTag, info)
        }
    }

    @JvmStatic
    fun error(tag: String, info: String) {
        val reTag = tagPrefix + tag
        if (enabled) {
            Log.e(reTag, info)
        }
    }

    private fun updateLevel() {
        try {
            // The false default keeps logging off when the property is unset.
            enabled = SystemProperties.getBoolean("persist.sys.assert.panic", false)
        } catch (t: Throwable) {
            Log.e(tagPrefix, "updateLevel got an exception")
        }
    }
}
