package oplus.bootreg.util

import android.app.Activity
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import app.ui2.UIUtil
import java.util.Locale

/**
 * @ClassName CommonUtils
 */
object CommonUtils {
    private const val TAG = "CommonUtils"

    @JvmStatic
    fun getScreenWidth(activity: Activity?): Float {
        // A null activity gives 0, the same value callers get when both lookups fail.
        if (activity == null) {
            SdkLog.warn(TAG, "getScreenWidth, param error, return")
            return 0F
        }
        var screenWidth = 0F
        try {
            screenWidth = UIUtil.getScreenWidthRealSize(activity).toFloat()
        } catch (t: Throwable) {
            SdkLog.error(TAG, "getScreenWidth, UIUtil.getScreenWidthRealSize got an exception: ${t.message}")
        }
        // Zero means the real-size call either threw or reported no width; both cases fall through
        // to the display metrics.
        if (screenWidth != 0F) {
            SdkLog.debug(TAG, "getScreenWidth, screenWidth: $screenWidth")
            return screenWidth
        }
        // Fall back to the display metrics when the real size is unavailable
        try {
            val dm = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(dm)
            screenWidth = dm.widthPixels.toFloat()
        } catch (t: Throwable) {
            SdkLog.error(TAG, "getScreenWidth, got an exception: ${t.message}")
        }
        SdkLog.debug(TAG, "getScreenWidth, screenWidth: $screenWidth")
        return screenWidth
    }

    @JvmStatic
    fun getXOnScreen(view: View?): Float {
        if (view == null) {
            SdkLog.warn(TAG, "getXOnScreen, param error, return")
            return 0F
        }
        val result = try {
            val loc = IntArray(2)
            view.getLocationOnScreen(loc)
            loc[0].toFloat()
        } catch (t: Throwable) {
            SdkLog.error(TAG, "getXOnScreen, got an exception: ${t.message}")
            // Any failure gives 0, which looks the same as a view at the left screen edge.
            return 0F
        }
        return result
    }

    @JvmStatic
    fun isRtl(): Boolean {
        // If the locale lookup fails, the layout is treated as left-to-right.
        return try {
            (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)
        } catch (t: Throwable) {
            SdkLog.error(TAG, "isRtl, got an exception: ${t.message}")
            false
        }
    }

    /** The export (overseas) build. */
    @JvmStatic
    fun isExp(): Boolean = com.heytap.cloud.commonbase.utils.AppUtils.isExp()

    @JvmStatic
    fun isExpVersion(): Boolean = isExp()

    @JvmStatic
    fun isDomestic(): Boolean = !isExp()

    /** Shared albums are served in the domestic build only. */
    @JvmStatic
    fun isShareAtlasUnsupported(): Boolean = isExp()

    @JvmStatic
    fun isShareAtlasDisabled(): Boolean = isShareAtlasUnsupported()

    /** A user other than the phone's owner (secondary user, guest): backup and guides are off. */
    @JvmStatic
    fun isRestricted(): Boolean = !com.heytap.cloud.commonbase.utils.AppUtils.isBackupSupported(null)

    @JvmStatic
    fun isRestrictedMode(): Boolean = isRestricted()

    @JvmStatic
    fun isFeatureRestricted(): Boolean = isRestricted()

    /** The licence agreement is always checked. */
    @JvmStatic
    fun isLicenseCheckDisabled(): Boolean = false

    @JvmStatic
    fun isSellMode(context: android.content.Context): Boolean =
        com.heytap.cloud.commonbase.utils.AppUtils.isSellMode(context)

    /** The export build picks the modules on the switch page; the domestic one turns sync on at once. */
    @JvmStatic
    fun shouldOpenSwitchPage(): Boolean = isExp()

    /** Without a system page for the app's permissions, the app details page is opened instead. */
    @JvmStatic
    fun prefersAppDetailSettings(): Boolean {
        val context = app.support.AppContextHolder.getContext()
        val intent = android.content.Intent("android.intent.action.MANAGE_APP_PERMISSIONS")
        return intent.resolveActivity(context.packageManager) == null
    }
}
