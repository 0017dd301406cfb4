/*
 * Routed service that opens the cloud home pages and sync settings and flips sync switches for
 * modules. The page openers use CloudRouter routes; getHomePageIntent resolves a route to its
 * activity class so it can build an Intent instead of navigating. setSyncSwitch and jumpToHomeTab
 * both load the module's config on a background thread. Switching then goes to SwitchManager, or
 * to a debug flag for CODEBOOK. Opening hops back to the main thread and shows a switch page, a
 * per-module settings page through ISwitchSettingProvider, or the home page. refreshHomePage
 * targets the user-center family-share screen.
 */
package app.homepage.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import app.peldavan.PeldaVanKeys
import utils.CloudLog
import app.proxy.BuildInfoProxy
import cloud.fendarel.CloudRouter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.heytap.cloud.home.ui.CloudSettingsActivity2
import com.heytap.cloud.homepage.activity.HomePageRestoreActivity
import com.heytap.cloud.router.service.HomePageProvider
import com.heytap.cloud.router.service.ISwitchSettingProvider
import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider
import com.heytap.cloud.sync.module.constants.SyncModuleType
import peldavan.SwitchManager
import peldavan.SwitchResultListener
import com.heytap.cloud.switchmodule.bean.SwitchResult
import java.lang.ref.WeakReference
import com.heytap.android.orouter.core.LogisticsCenter
import sync.config.SyncModuleConfig
import sync.module.SyncModuleConfigManager
import thread.ThreadUtils
import track.EnterId

@Route(path = "/homepage/provider")
class HomepageProviderImpl : HomePageProvider {

    /**
     * Left empty; no other method in this class relies on initialization.
     */
    override fun init(context: Context?) {

    }

    override fun openHomePage(context: Context) {
        context.startActivity(
            Intent(
                context,
                HomePageRestoreActivity::class.java
            )
        )
    }

    override fun getHomePageIntent(context: Context, b: Bundle?): Intent {
        val postcard: Postcard =
            CloudRouter.getInstance().route("/homepage/CloudSettingsActivity2").postcard
        // Completes the postcard's route data so that destination can be read and used as the
        // class of an explicit Intent.
        LogisticsCenter.completion(postcard)
        val destination = postcard.destination
        val intent = Intent(context, destination)
        b?.let {
            intent.putExtras(it)
        }
        // NEW_TASK allows starting from a non-Activity context, and CLEAR_TOP drops any activities
        // above an existing instance of the home page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }

    override fun getHomePageClass(): Class<*> {
        return CloudSettingsActivity2::class.java
    }

    /**
     * Uses the same route and flags as getHomePageIntent but navigates immediately. A null bundle
     * is passed to withBundle unchanged.
     */
    override fun startHomePage(context: Context, b: Bundle?) {
        CloudRouter.getInstance().route("/homepage/CloudSettingsActivity2")
            .withBundle(b)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .navigateWith(context)
    }

    override fun refreshHomePage(context: Context?) {
        if (context == null) {
            return
        }
        // Any failure, such as ActivityNotFoundException when no matching activity exists, is
        // caught and only logged.
        try {
            val intent = Intent(USER_CENTER_FAMILY_SHARE_ACTION)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            intent.putExtra("jump_to_family_main_view", false)
            // The package of the activity resolved with MATCH_ALL is preferred. BuildInfoProxy's
            // user-center package is the fallback when nothing resolves or the resolved package
            // name is empty.
            val info = context.packageManager.resolveActivity(intent, PackageManager.MATCH_ALL)
            if (info != null) {
                val userCenterPackage = info.activityInfo.applicationInfo.packageName
                if (!TextUtils.isEmpty(userCenterPackage)) {
                    intent.setPackage(userCenterPackage)
                } else {
                    intent.setPackage(BuildInfoProxy.getUserCenterPackage())
                }
            } else {
                intent.setPackage(BuildInfoProxy.getUserCenterPackage())
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            CloudLog.error(TAG, "startUserCenterFamilySharePage error = " + e.message)
        }
    }

    override fun updateHomePageState(context: Context, isFromThird: Boolean) {
        CloudLog.debug(TAG, "jumpToManageDalraNia isFromThird=$isFromThird")
        // Ignores any home-page state; it only opens the storage settings route with the
        // is_from_third flag.
        CloudRouter.getInstance().route("/homepage/StorageSettingsActivityV0")
            .withBoolean("is_from_third", isFromThird)
            .navigateWith(context)
    }

    override fun isHomePageEnabled(module: String): Boolean {
        CloudLog.warn(TAG, "isSyncSwitchModule module=$module")
        // True when module equals the moduleId of any SyncModuleType constant, for example
        // GALLERY's id. An unknown string returns false.
        return SyncModuleType.values().any {
            it.moduleId == module
        }
    }

    override fun setSyncSwitch(activity: Activity, module: String, isChecked: Boolean) {
        CloudLog.warn(TAG, "setSyncSwitch module=$module,isChecked=$isChecked")
        // Only the application context goes into the background task, so the activity is not held
        // while the config loads.
        val appContext = activity.applicationContext
        ThreadUtils.runInBackground { applySyncSwitch(appContext, module, isChecked) }
    }

    override fun jumpToHomeTab(activity: Activity, module: String) {
        CloudLog.warn(TAG, "openSyncSettings module=$module")
        // The activity is held weakly during the background load. If it is gone by the time the
        // main-thread step runs, nothing is opened.
        val contextRef: WeakReference<Activity> = WeakReference(activity)
        val appContext = activity.applicationContext
        ThreadUtils.runInBackground {
            openSyncSettingsAsync(
                appContext,
                module,
                contextRef,
                this
            )
        }
    }

    private fun openSyncSettingsAsync(
        appContext: Context,
        module: String,
        contextRef: WeakReference<Activity>,
        instance: HomepageProviderImpl
    ) {
        val syncModuleConfig = SyncModuleConfigManager.loadModuleInfo(appContext, module)
        CloudLog.warn(TAG, "openSyncSettings $syncModuleConfig")
        // An empty moduleId in the loaded config means the module is not known, and nothing is
        // opened.
        if (!TextUtils.isEmpty(syncModuleConfig.moduleId)) {
            ThreadUtils.runOnMainThread {
                openSyncSettingsOnUi(
                    contextRef,
                    instance,
                    syncModuleConfig
                )
            }
        }
    }

    private fun openSyncSettingsOnUi(
        contextRef: WeakReference<Activity>,
        instance: HomepageProviderImpl,
        syncModuleConfig: SyncModuleConfig
    ) {
        contextRef.get()?.let {
            instance.openSyncModule(it, syncModuleConfig)
        }
    }

    private fun openSyncModule(activity: Activity, syncModuleConfig: SyncModuleConfig) {
        // An enabled module opens its switch page. Otherwise GALLERY, NOTE, RECORD and PRIVATESAFE
        // each open their own settings screen through ISwitchSettingProvider. Any other module
        // falls back to the home page with enter_from set to H5.
        if (syncModuleConfig.enabled) {
            SyncModuleConfigManager.jumpToSwitchPage(activity, syncModuleConfig)
        } else {
            val moduleId = syncModuleConfig.moduleId
            if (moduleId == SyncModuleType.GALLERY.moduleId) {
                CloudRouter.getInstance().getService(ISwitchSettingProvider::class.java)
                    .syncSwitchSetting(activity, EnterId.enterId)
            } else if (moduleId == SyncModuleType.NOTE.moduleId) {
                CloudRouter.getInstance().getService(ISwitchSettingProvider::class.java)
                    .querySwitchSetting(activity, EnterId.enterId)
            } else if (moduleId == SyncModuleType.RECORD.moduleId) {
                CloudRouter.getInstance().getService(ISwitchSettingProvider::class.java)
                    .openSwitchSetting(activity, EnterId.enterId)
            } else if (moduleId == SyncModuleType.PRIVATESAFE.moduleId) {
                CloudRouter.getInstance().getService(ISwitchSettingProvider::class.java)
                    .resetSwitchSetting(activity, EnterId.enterId)
            } else {
                val bundle = Bundle()
                bundle.putString("enter_from", "H5")
                startHomePage(activity, bundle)
            }
        }
    }

    private fun applySyncSwitch(appContext: Context, module: String, isChecked: Boolean) {
        val syncModuleConfig = SyncModuleConfigManager.loadModuleInfo(appContext, module)
        CloudLog.warn(TAG, "setSyncSwitch $syncModuleConfig")
        // The switch is changed only when the loaded config has a moduleId; an unknown module does
        // nothing.
        if (!TextUtils.isEmpty(syncModuleConfig.moduleId)) {
            // CODEBOOK does not use a switch key; its checked state goes to the sync core's debug
            // flag instead.
            if (SyncModuleType.CODEBOOK.moduleId == module) {
                CloudRouter.getInstance().getService(CloudSyncCoreProvider::class.java)
                    .setDebug(isChecked)
            } else {
                // The target state is derived from the checked flag and the module's switch key.
                // The result arrives later at SyncSwitchCallback, which only logs it.
                val targetState = PeldaVanKeys.resolveSwitchState(isChecked, syncModuleConfig.switchKey)
                val switchResultListener: SwitchResultListener = SyncSwitchCallback()
                SwitchManager.getInstance().setSwitch(
                    syncModuleConfig.switchKey,
                    targetState,
                    true, switchResultListener
                )
            }
        }
    }

    companion object {
        private const val TAG = "HomepageProviderImpl"

        /**
         * 用户中心家庭好友action
         */
        private const val USER_CENTER_FAMILY_SHARE_ACTION =
            "com.heytap.user.familyshare.family.entry"
    }

    /**
     * A nested, non-inner class: it reads the companion's TAG and holds no reference to a provider
     * instance.
     */
    class SyncSwitchCallback : SwitchResultListener {
        override fun onResult(id: String, switchResult: SwitchResult) {
            CloudLog.warn(
                TAG,
                "setSyncSwitch id=$id,switchResult=$switchResult"
            )
        }
    }
}
