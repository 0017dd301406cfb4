/*
 * Applies an app-op mode change by passing the four setMode arguments to b_2.a without a context,
 * and logs any Throwable, Errors included, instead of rethrowing it.
 */
package appops

import android.content.Context
import utils.CloudLog
import com.oplusx.sysapi.app.b_2

class AppOpsCompatVendor(private val context: Context) : AppOpsCompat {
    override fun setMode(opCode: Int, uid: Int, pkgName: String, mode: Int) {
        try {
            b_2.a(
                opCode, uid, pkgName, mode
            )
        } catch (throwable: Throwable) {
            CloudLog.error("AppOpsManagerCompatVU", "setMode $throwable")
        }
    }

    companion object
}
