/*
 * Builds and handles the home page toolbar menu for a fragment. The menu list comes from a
 * fragment-scoped HomePageMenuViewModel, and the upgrade state comes from an activity-scoped
 * UpgradeDialogTaskViewModel. A welfare red-dot group also feeds the menu, and each change calls
 * invalidateOptionsMenu so the host calls populateOptionsMenu again. The delegate watches the
 * fragment lifecycle: it refreshes the menu on every start and unregisters on destroy. Clicks are
 * matched to a Style by item id; items that need login wait for the first login-state value before
 * dispatching.
 */
package com.heytap.cloud.homepage.delegate

import android.content.Context
import android.util.Pair
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import ck.TraceLogger
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloud.R
import com.heytap.cloud.homepage.menu.HomePageMenuContract.Style
import com.heytap.cloud.homepage.menu.HomePageMenuViewModel
import com.heytap.cloud.homepage.menu.MenuItemData
import com.heytap.cloud.router.service.BackupProvider
import com.heytap.cloud.router.service.HomePageProvider
import com.heytap.cloud.router.service.ProfileProvider
import com.heytap.cloud.upgrade.wrapper.UpgradeDialogTaskViewModel
import com.heytap.upgrade.model.UpgradeInfo
import app.reddot4.RedDotManager
import el.Navigator
import fj.PageUtils
import jk.EventBus
import h4.AppLogger
import jm.ServiceManager
import lh.EventMessages
import m2.CoinHelper
import app.upgrade2.UpgradePrefs
import com.oplus.pay.opensdk.galvoza.util.ShortcutHelper
import com.heytap.cloud.ui.utils.ToastUtils
import com.cloud.base.commonsdk.baseutils.PermissionUtils
import app.support.AppContextHolder

/**
 * The constructor reads fragment.viewLifecycleOwner, so the delegate must be created after the
 * fragment's view exists, or that call throws.
 */
class HomePageMenuDelegate(private val fragment: Fragment) : LifecycleEventObserver {
    private val viewModel: HomePageMenuViewModel

    /**
     * Last seen state of the welfare red dot; populateOptionsMenu uses it to swap the lucky-center
     * icon.
     */
    private var hasRedDot = false

    private val upgradeTaskViewModel: UpgradeDialogTaskViewModel

    private var settingToolbar: COUIToolbar? = null

    private var settingItem: MenuItemData? = null

    /**
     * Guards against adding a second upgrade-info observer each time the menu is rebuilt.
     */
    private var upgradeObserved = false

    init {
        TraceLogger.begin(TAG, "init")
        viewModel = ViewModelProvider(fragment)[HomePageMenuViewModel::class.java]
        viewModel.getMenuItemsLiveData().observe(fragment.viewLifecycleOwner) {
            AppLogger.debug(TAG, "invalidateOptionsMenu")
            fragment.activity?.invalidateOptionsMenu()
        }
        // Scoped to the activity rather than the fragment, so the upgrade info is shared with
        // anything else in the same activity that reads this view model.
        upgradeTaskViewModel =
            ViewModelProvider(fragment.requireActivity())[UpgradeDialogTaskViewModel::class.java]
        RedDotManager.getInstance().observe("cloud_elvotec_welfare_center_group", fragment) { elem ->
            AppLogger.debug(TAG, "RED_DOT_WELFARE_CENTER_GROUP = $elem")
            val dotAppeared = elem > 0
            // The menu is invalidated only when the dot flips between shown and hidden, not on
            // every count update; for example, counts 2 then 3 trigger one rebuild.
            if (dotAppeared != hasRedDot) {
                hasRedDot = dotAppeared
                fragment.activity?.invalidateOptionsMenu()
            }
        }
        fragment.lifecycle.addObserver(this)
        TraceLogger.end(TAG, "init")
    }

    fun populateOptionsMenu(menu: Menu, toolbar: COUIToolbar?) {
        val menuList = viewModel.getMenuItems()
        AppLogger.debug(TAG, "onCreateOptionsMenu size = ${menuList.size}")
        menuList.forEach { item ->
            val style = item.style
            // Style.index doubles as the menu item id, so an existing item is reused on rebuilds
            // and a new one is added only the first time.
            val menuItem = menu.findItem(style.index) ?: menu.add(0, style.index, 0, style.title)
            var iconId = style.icon
            if (style == Style.LUCKY_CENTER && hasRedDot) {
                iconId = R.drawable.icon_red_dot
            }
            if (iconId > 0) {
                menuItem.setIcon(iconId)
            } else {
                menuItem.setIcon(null)
            }
            menuItem.isVisible = item.visible
            menuItem.setShowAsAction(style.showAction)
            if (style == Style.SETTING_CENTER) {
                settingToolbar = toolbar
                settingItem = item
                // The observer reads the settingToolbar and settingItem fields rather than
                // captured values, so later rebuilds that pass a new toolbar are still honoured.
                // On rebuilds after the first, the current upgrade value is applied directly
                // instead.
                if (!upgradeObserved) {
                    upgradeObserved = true
                    upgradeTaskViewModel.getUpgradeInfoLiveData()
                        .observe(fragment.requireActivity()) {
                            settingItem?.let { data -> updateUpgradeBadge(settingToolbar, data, it) }
                        }
                } else {
                    updateUpgradeBadge(toolbar, item, upgradeTaskViewModel.getUpgradeInfoLiveData().value)
                }
            }
        }
    }

    /**
     * Sets the badge on the settings item from the upgrade pair's second value; a null pair or
     * null info leaves the badge untouched.
     */
    private fun updateUpgradeBadge(
        toolbar: COUIToolbar?,
        menuItemData: MenuItemData,
        pair: Pair<*, UpgradeInfo?>?
    ) {
        pair ?: return
        val upgradeInfo = pair.second ?: return
        // When a new version name arrives, it is stored and the viewed flag is reset. For example,
        // stored "1.0" and incoming "1.1" make the badge reappear even if the user viewed the 1.0
        // upgrade.
        val context = AppContextHolder.getCurrApplicationContext()
        if (UpgradePrefs.getLastVersionName(context) != upgradeInfo.versionName) {
            UpgradePrefs.setLastVersionName(context, upgradeInfo.versionName)
            UpgradePrefs.setUpgradeViewed(context, false)
        }
        // The badge value is 0 only when upgradeFlag isn't 1 and the upgrade hasn't been viewed;
        // otherwise it is -1.
        if (upgradeInfo.upgradeFlag != 1 &&
            !UpgradePrefs.isUpgradeViewed(AppContextHolder.getCurrApplicationContext())
        ) {
            toolbar?.setRedDotByIndex(menuItemData.style.index, 0)
        } else {
            toolbar?.setRedDotByIndex(menuItemData.style.index, -1)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // The menu data is reloaded on every ON_START, so returning to the page picks up
            // changes such as a newly added shortcut.
            Lifecycle.Event.ON_START -> viewModel.refreshMenu()
            Lifecycle.Event.ON_DESTROY -> source.lifecycle.removeObserver(this)
            else -> Unit
        }
    }

    /**
     * Returns true for any known item, even when dispatch is deferred behind the login check; ids
     * with no matching Style return false.
     */
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            fragment.activity?.finish()
            return true
        }
        val menuItem = viewModel.getMenuItems().firstOrNull {
            it.style.index == id
        }
        menuItem ?: return false
        AppLogger.debug(TAG, "onOptionsItemSelected style = ${menuItem.style.name}")
        if (menuItem.style.needLogin) {
            val loginState = viewModel.getLoginState()
            // The one-shot observer removes itself on the first value it receives. If that value
            // isn't true, the click is dropped silently.
            loginState.observe(fragment.viewLifecycleOwner, object : Observer<Boolean?> {
                override fun onChanged(hasLogin: Boolean?) {
                    loginState.removeObserver(this)
                    if (hasLogin == true) dispatchMenuItem(menuItem)
                }
            })
        } else {
            dispatchMenuItem(menuItem)
        }
        return true
    }

    private fun dispatchMenuItem(item: MenuItemData) {
        when (item.style) {
            Style.LUCKY_CENTER -> {
                openLuckyCenter(item)
            }

            Style.ONLINE_SERVICE -> {
                openOnlineService(item)
            }

            Style.DISCOUNT_EXCHANGE -> {
                CoinHelper.getInstance().openDiscountExchange(fragment.requireContext())
            }

            Style.RESTORE_CONTACT -> {
                openRestoreContact()
            }

            Style.RECYCLE_BIN -> {
                openRecycleBin(fragment.context)
            }

            Style.SETTING_CENTER -> {
                // Opening settings marks the upgrade as viewed, so the next badge update clears
                // the settings red dot.
                UpgradePrefs.setUpgradeViewed(AppContextHolder.getCurrApplicationContext(), true)
                ServiceManager.getInstance().getService(ProfileProvider::class.java)
                    ?.openSettings(fragment.requireContext())
            }

            Style.ADD_DESKTOP_ICON -> {
                fragment.activity?.also {
                    ShortcutHelper.addShortcut(it.applicationContext, "SHORTCUT_MENU_TYPE") { context, intent ->
                        if (ShortcutHelper.hasShortcut(context)) {
                            viewModel.refreshMenu()
                            if ("SHORTCUT_MENU_TYPE" == intent.getStringExtra(ShortcutHelper.EXTRA_SHORTCUT_TYPE)) {
                                // The toast appears only when background permission is missing,
                                // but the permission request below is made either way.
                                if (!PermissionUtils.hasBackgroundPermission(context)) {
                                    ToastUtils.show(
                                        context,
                                        R.string.always_allow_background_permission_tips
                                    )
                                }
                                PermissionUtils.requestBackgroundPermission(context)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun openRecycleBin(context: Context?) {
        ServiceManager.getInstance().getService(BackupProvider::class.java)?.openRecycleBin(context)
        EventBus.getInstance().post(EventMessages.recycleBinClick())
    }

    private fun openRestoreContact() {
        val context = fragment.requireActivity()
        ServiceManager.getInstance().getService(HomePageProvider::class.java)
            ?.openRestoreContact(context)
        EventBus.getInstance().post(EventMessages.restoreContactClick())
    }

    private fun openLuckyCenter(item: MenuItemData) {
        Navigator.openUrl(
            fragment.requireContext(),
            item.extra.getString("url")
        )
        // The dot state is read before clearRedDot, so the click event reports whether it was
        // showing: "1" if shown, "0" if not. trackId defaults to an empty string.
        val isShowRedDot = RedDotManager.getInstance()
            .isRedDotShow("cloud_elvotec_welfare_center_group")
        EventBus.getInstance().post(EventMessages.luckyCenterClick(if (isShowRedDot) "1" else "0", "cloud_elvotec_welfare_center_group", item.extra.getString("trackId", "")))
        RedDotManager.getInstance().clearRedDot("cloud_elvotec_welfare_center_group")
    }

    private fun openOnlineService(item: MenuItemData) {
        PageUtils.openCustomerService(fragment.activity, true)
        EventBus.getInstance().post(EventMessages.onlineServiceClick())
    }

    companion object {
        private const val TAG = "HomePageMenuLifecycleObserver"
    }
}
