package app.util2

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build

object PackageUtils {

    @JvmStatic
    fun isAppEnabled(context: Context?, packageName: String?): Boolean? {

        // Below Android R the state is not queried, and the app is always reported enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true
        }
        //flag : 128   int GET_META_DATA
        var info: ApplicationInfo? = null
        try {
            val packageManager: PackageManager? = context?.packageManager
            if (packageName != null && packageManager != null) {
                info =
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            }
            if (info != null) {
                return info.enabled;
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.message?.let { Log.d(it) }
        }
        // null means unknown: the context or package name is missing, or the package is not found.
        return  null
    }
}
