/*
 * Static package helpers for Java and Kotlin callers: whether an app is enabled or installed, its
 * version, a LiveData feed of newly added packages, and pinned-shortcut support for this app. Most
 * calls delegate to ThirdAppInfoHelper, ShortcutHelper and ShortcutUtils.
 */
package app.util2

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.shortcut.ShortcutUtils
import app.support.AppContextHolder
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper
import com.oplus.pay.opensdk.galvoza.util.ShortcutHelper

object PackageUtils {

    /**
     * Returns true below Android R without any lookup; from R on it returns the package's enabled
     * flag, or null when the context, its PackageManager or the name is null or the package is not
     * found. Example: an installed but disabled package on API 30 gives false.
     */
    @JvmStatic
    fun isAppEnabled(context: Context?, packageName: String?): Boolean? {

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
            e.message?.let { Log.d("PackageUtils", it) }
        }
        return  null
    }

    /** The name of the last package installed on the phone, for pages that wait for an install. */
    @JvmStatic
    val packageAdded = MutableLiveData<String>()

    /**
     * postValue lets any thread report an install; LiveData keeps only the latest name, and a null
     * name is dropped.
     */
    @JvmStatic
    fun onPackageAdded(packageName: String?) {
        packageName?.let { packageAdded.postValue(it) }
    }

    @JvmStatic
    fun isPackageInstalled(context: Context?, packageName: String?): Boolean =
        context != null && ThirdAppInfoHelper.isPackageInstalled(context, packageName)

    @JvmStatic
    fun getVersionCode(context: Context, packageName: String?): Long =
        ThirdAppInfoHelper.getInstalledVersionCode(context, packageName)

    @JvmStatic
    fun getVersionName(context: Context, packageName: String?): String =
        ThirdAppInfoHelper.getVersionName(context, packageName)

    /** The launcher takes pinned shortcuts of this package. */
    @JvmStatic
    fun canAddShortcut(packageName: String?): Boolean {
        val context = AppContextHolder.getContext()
        // True only for this app's own package, on Android O or later, when pinning is supported;
        // any other package name gives false without asking ShortcutHelper.
        return packageName == context.packageName && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && ShortcutHelper.isPinShortcutSupported(context)
    }

    @JvmStatic
    fun hasShortcut(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ShortcutHelper.isShortcutPinned(context, context.packageName)

    /** Asks the launcher to pin the app's shortcut; the callback gets the launcher's answer. */
    @JvmStatic
    fun showShortcutDialog(context: Context, keyWay: String, callback: (Context, Intent) -> Unit): Boolean =
        ShortcutUtils.createShortcut(context, keyWay) { ctx, intent -> callback(ctx, intent) }
}
