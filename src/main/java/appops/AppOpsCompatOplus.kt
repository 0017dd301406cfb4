/*
 * Applies an app-op mode change by passing the context and all four setMode arguments to b_2.a,
 * and turns any Exception into an error log.
 */
package appops

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import utils.CloudLog
import com.oplus.compat.app.b_2

@TargetApi(Build.VERSION_CODES.R)
open class AppOpsCompatOplus(private val context: Context) : AppOpsCompat {

    override fun setMode(opCode: Int, uid: Int, pkgName: String, mode: Int) {
        try {
            b_2.a(
                context, opCode, uid, pkgName, mode
            )
        } catch (e: Exception) {
            // Failures are swallowed here, so callers get no signal and must check the mode again
            // themselves.
            CloudLog.error("AppOpsManagerCompatVR", "setMode exception:$e")
        }
    }

    companion object
}
