/*
 * Routed service that opens each module's settings screen and dispatches external requests to
 * those screens. The four open methods each navigate one route and pass enterId as enter_from.
 * setSwitchState with action "setting" maps a module name to one of these screens. Any other
 * action opens the home page through HomePageProvider, tagged with the package that owns the
 * module.
 */
package app.homepage.provider

import android.content.Context
import android.os.Bundle
import app.config3.AppConstants
import utils.CloudLog
import cloud.fendarel.CloudRouter
import com.alibaba.android.arouter.facade.annotation.Route
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper
import com.heytap.cloud.router.service.HomePageProvider
import com.heytap.cloud.router.service.ISwitchSettingProvider

/**
 * <p>云服务功能模块入口跳转提供实现
 *
 */
@Route(path = "/switchsetting/provider")
class SwitchSettingProviderImpl : ISwitchSettingProvider {

    override fun init(context: Context?) {
    }

    override fun openSwitchSetting(context: Context, enterId: String?) {
        val postcard =
            CloudRouter.getInstance().route("/switchsetting/RecordSettingActivity")
        postcard.withString("enter_from", enterId)
        postcard.navigateWith(context)
    }

    override fun syncSwitchSetting(context: Context, enterId: String?) {
        val postcard =
            CloudRouter.getInstance().route("/switchsetting/GallerySettingActivity")
        postcard.withString("enter_from", enterId)
        postcard.navigateWith(context)
    }

    override fun querySwitchSetting(context: Context, enterId: String?) {
        val postcard =
            CloudRouter.getInstance().route("/switchsetting/NoteSettingActivity")
        postcard.withString("enter_from", enterId)
        postcard.navigateWith(context)
    }

    override fun resetSwitchSetting(context: Context, enterId: String?) {
        val postcard =
            CloudRouter.getInstance().route("/switchsetting/PrivateSafeSettingActivity")
        postcard.withString("enter_from", enterId)
        postcard.navigateWith(context)
    }

    override fun setSwitchState(context: Context, action: String?, module: String?, enterId: String?) {
        if ("setting" == action) {
            // Only record, album, note and privatesafe are recognized. In this branch an unknown
            // module is only logged and nothing opens.
            when (module) {
                "record" -> openSwitchSetting(context, enterId)
                "album" -> syncSwitchSetting(context, enterId)
                "note" -> querySwitchSetting(context, enterId)
                "privatesafe" -> resetSwitchSetting(context, enterId)
                else -> CloudLog.warn(TAG, "handleObtaLin unknown module=$module")
            }
        } else {
            // A null or empty module ends here. A non-empty unknown module still opens the home
            // page, with an empty enter_from taken from resolveModulePackage.
            if (module.isNullOrEmpty()) {
                return
            }
            if (CloudLog.isEnabled()) {
                CloudLog.warn(TAG, "handleObtaLin jump to main, module=$module")
            }
            openHomePageSettings(context, resolveModulePackage(context, module))
        }
    }

    /**
     * arg becomes the enter_from extra, the same key the settings screens use for enterId.
     */
    private fun openHomePageSettings(context: Context, arg: String?) {
        val b = Bundle()
        b.putString("enter_from", arg)
        CloudRouter.getInstance().getService(HomePageProvider::class.java)
            .startHomePage(
                context,
                b
            )
    }

    private fun resolveModulePackage(context: Context, module: String): String = when (module) {
        "album" -> AppConstants.PACKAGE_GALLERY
        "privatesafe" -> AppConstants.getPrivateSafePackage()
        "record" -> AppConstants.PACKAGE_SOUNDRECORDER
        "note" -> {
            // Notes prefer NOTE_PACKAGE and fall back to PACKAGE_NOTE_COMPAT only when the first
            // is not installed. The fallback package is not itself checked for installation.
            var pkg = AppConstants.NOTE_PACKAGE
            if (!ThirdAppInfoHelper.isPackageInstalled(context, pkg)) {
                pkg = AppConstants.PACKAGE_NOTE_COMPAT
            }
            pkg
        }
        else -> ""
    }

    companion object {
        private const val TAG: String = "SwitchSettingProviderImpl"
    }
}
