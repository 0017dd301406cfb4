package useragent

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.context.GlobalContext
import app.device.DeviceInfoHelper
import com.heytap.cloud.backuprestore.module.base.util.AppMarketUserAgentInfo

/**
 * The phone and app market description that the backup server's APK download request carries, so
 * the server can pick APKs the market on this phone can install.
 */
object MarketUserAgentHelper {
    private val MARKET_PACKAGES = arrayOf("com.oppo.market", "com.heytap.market")

    @JvmStatic
    fun getAppMarketUserAgentInfo(): AppMarketUserAgentInfo {
        val info = AppMarketUserAgentInfo()
        info.brand = Build.BRAND
        info.model = Build.MODEL
        info.androidVersion = Build.VERSION.SDK_INT.toString()
        info.androidVersionName = Build.VERSION.RELEASE
        info.colorOsVersion = DeviceInfoHelper.getRomVersion()
        info.marketVersion = marketVersionCode(GlobalContext.getContext())
        return info
    }

    /** The installing environment: this app's package and version, and the market installed (if any). */
    @JvmStatic
    fun getEventInfoMap(context: Context): Map<String, String> {
        val map = HashMap<String, String>()
        map["callerPkg"] = context.packageName
        map["callerVersion"] = DeviceInfoHelper.getVersionCode(context) ?: ""
        marketPackage(context)?.let { map["marketPkg"] = it }
        return map
    }

    private fun marketPackage(context: Context): String? =
        MARKET_PACKAGES.firstOrNull { isInstalled(context.packageManager, it) }

    private fun marketVersionCode(context: Context): String {
        val pkg = marketPackage(context) ?: return ""
        return context.packageManager.getPackageInfo(pkg, 0).longVersionCode.toString()
    }

    private fun isInstalled(pm: PackageManager, pkg: String): Boolean = try {
        pm.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
