/*
 * Supplies the Random for ThrowableSuppressionHelper: PlatformRandom when the SDK level is at
 * least UPSIDE_DOWN_CAKE, otherwise the superclass's Random. The SDK level is read once by
 * reflection into a lazily initialized holder; when that read fails or yields a non-positive
 * value, the device counts as new enough.
 */
package app.random.compat

import android.os.Build
import app.random.platform.PlatformRandom
import app.util.throwable.ThrowableSuppressionHelper
import kotlin.random.Random

open class CompatRandom: ThrowableSuppressionHelper() {

    override fun createRandom(): Random {
        return if (isAtLeastSdk(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
            return PlatformRandom()
        } else {
            super.createRandom()
        }
    }

    private fun isAtLeastSdk(sdk: Int): Boolean {
        val version = SdkVersionHolder.sdkInt ?: return true
        return version >= sdk
    }

    private object SdkVersionHolder {
        val sdkInt: Int? = try {
            val buildClass = Class.forName("android.os.Build\$VERSION")
            val field = buildClass.getField("SDK_INT")
            val v = field.get(null)
            (v as? Int)?.takeIf { it > 0 }
        } catch (_: Throwable) {
            null
        }
    }
}
