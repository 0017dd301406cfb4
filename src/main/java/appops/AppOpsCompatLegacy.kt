/*
 * Fallback app-op helper whose setMode changes no mode at all and only writes an error log, so the
 * mode stays as it was.
 */
package appops

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import utils.CloudLog

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
open class AppOpsCompatLegacy(private val context: Context) : AppOpsCompat {
    override fun setMode(opCode: Int, uid: Int, pkgName: String, mode: Int) {
        CloudLog.error("AppOpsManagerCompatVL", "android version bellow R not support")
    }

    companion object
}
