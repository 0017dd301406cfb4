/*
 * Drives a fragment's home page toolbar menu: it inflates the menu, shows or hides items as an
 * activity-scoped view model reports, and draws red dots on the welfare center and setting center
 * entries. Red dot state comes from RedDotManager and from the upgrade result. It is cached in two
 * boolean fields, pushed to the toolbar only when it changes, and re-applied when item visibility
 * changes. Clicks on setting center, desktop shortcut and online service act at once. Other items
 * must first pass a login check and then a PRD config check before they reach handleMenuItemClick.
 * On each ON_START the view model is asked to refresh menu visibility and the welfare center
 * button.
 */
package com.heytap.cloud.homepage.delegate;

import track.CloudTrackManagerV3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.account.CloudAccountViewModel;
import analytics.HomepageEvents;
import analytics.SpaceExchangeEvents;
import app.context.GlobalContext;
import utils.CloudLog;
import app.operation.OperationFacade;
import app.prd.PRDCheckManager;
import app.reddot4.RedDotManager;
import drarivo.DialogResult;
import com.heytap.cloud.R;
import com.heytap.cloud.homepage.menu.HomePageMenuEntryViewModel;
import com.heytap.cloud.operation.inspirit.InspiritButtonData;
import route.helper.RouteHelper;
import cloud.fendarel.CloudRouter;
import com.heytap.cloud.router.service.HomePageProvider;
import com.heytap.cloud.router.service.ProfileProvider;
import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider;
import upgrade.UpgradeRedDotPreference;
import upgradedialog.UpgradeDialogManager;
import com.heytap.upgrade.model.UpgradeInfo;

/**
 * 功能菜单入口区域的 Delegate 类
 */

public class HomePageMenuEntryDelegate implements LifecycleEventObserver, Toolbar.OnMenuItemClickListener {

    private final Fragment fragment;
    private final COUIToolbar toolbar;
    /**
     * These hold the last red dot states pushed to the toolbar. New values are compared against
     * them so that setRedDot runs only on a change, and they are read again when item visibility
     * changes.
     */
    private boolean luckyCenterRedDot;
    private boolean settingCenterRedDot;
    private final CloudAccountViewModel accountViewModel;
    private final HomePageMenuEntryViewModel homePageViewModel;

    /**
     * The fragment must be attached, since requireActivity is called. Both view models are
     * activity-scoped, so they are shared with other users in that activity. Menu visibility and
     * welfare data are observed with the activity as owner, and the red dots with the fragment. A
     * null toolbar skips inflation, but every observer is still registered.
     */
    public HomePageMenuEntryDelegate(Fragment fragment, COUIToolbar toolbar) {
        this.fragment = fragment;
        this.toolbar = toolbar;
        // 先 Inflate 显示 Menu
        if (toolbar != null) {
            toolbar.inflateMenu(R.menu.home_menu_main);
            toolbar.setOnMenuItemClickListener(this);
        }
        // 获取 HomePageMenuEntryViewModel
        homePageViewModel = new ViewModelProvider(fragment.requireActivity())
                .get(HomePageMenuEntryViewModel.class);
        // 监听 ViewModel 中的每个 MenuItem 的显隐
        homePageViewModel.getMenuVisibility()
                .observe(fragment.requireActivity(), this::onMenuItemVisibilityChanged);
        // 监听 福利中心数据变更
        homePageViewModel.getLuckyCenterButtonData()
                .observe(fragment.requireActivity(), HomePageMenuEntryDelegate::reportWelfareCenterExposure);
        // 监听福利中心入口红点变更
        RedDotManager.getInstance()
                .observeRedDot("cloud_elvotec_welfare_center_group", fragment, this::onLuckyCenterRedDotChanged);
        // 监听设置中心入口红点变更
        UpgradeDialogManager.getInstance()
                .getUpgradeViewModel(fragment.requireActivity())
                .getResult()
                .observe(fragment, this::onSettingCenterRedDotChanged);
        // 获取登录模块的 ViewModel
        accountViewModel = new ViewModelProvider(fragment.requireActivity()).get(CloudAccountViewModel.class);
        // 监听 所属页面的 生命周期
        fragment.getLifecycle().addObserver(this);
    }

    /**
     * Sends the welfare center exposure event each time the button data changes. The trackId falls
     * back to "" when the data or its id is null. The status is "1" if any red dot in the welfare
     * group exists, else "0".
     */
    private static void reportWelfareCenterExposure(InspiritButtonData data) {
        String mTrackId = "";
        if (data != null && data.getTrackId() != null) {
            mTrackId = data.getTrackId();
        }
        boolean mNewStatus = RedDotManager.getInstance().hasAnyRedDot("cloud_elvotec_welfare_center_group");
        // 上报福利中心曝光事件埋点
        CloudTrackManagerV3.getInstance().upload2(HomepageEvents.welfareCenterView(
                mNewStatus ? "1" : "0", "cloud_elvotec_welfare_center_group",
                mTrackId));
    }

    /**
     * Forwards only a true result, and forwards it as true; a false result or a null observer ends
     * the chain with no call.
     */
    private static void notifyIfTrue(Observer<Boolean> observer, Boolean aBoolean) {
        if (!aBoolean) {
            return;
        }
        if (observer != null) {
            observer.onChanged(true);
        }
    }

    /**
     * This is the second step of the login chain. Only when the user is logged in does it run the
     * PRD config check with the activity, so the observer fires only if both checks report true.
     */
    private void onLoginStateChecked(Observer<Boolean> observer, Boolean aBoolean) {
        if (!aBoolean) {
            return;
        }
        PRDCheckManager.getInstance().checkPRDConfig(fragment.requireActivity(), configChecked -> notifyIfTrue(observer, configChecked));
    }

    /**
     * The flag is not read, because this is reached only through notifyIfTrue, which always passes
     * true.
     */
    private void onLoginResultForMenuItem(MenuItem item, Boolean aBoolean) {
        handleMenuItemClick(item);
    }

    /**
     * 打开优惠兑换页面
     * @param url 优惠兑换页面 Url
     */
    private void openDiscountExchangeUrl(String url) {
        // An empty or null URL is logged and dropped; any other URL opens through RouteHelper with
        // the remaining arguments set to false or null.
        if (TextUtils.isEmpty(url)) {
            CloudLog.e("HomePageMenuEntryDelegate", "loadDiscountExchangeUrl: url is empty");
            return;
        }
        RouteHelper.openWebPageWithFlags(fragment.requireContext(), url, null,
                false, false, null);
    }

    /**
     * 检测登录态，结果观察
     *
     * @param observer 观察者
     */
    private void observeLoginState(Observer<Boolean> observer) {
        // Each call subscribes a new observer, bound to the fragment lifecycle, to the LiveData
        // that checkLogin returns.
        accountViewModel.checkLogin().observe(fragment, aBoolean -> onLoginStateChecked(observer, aBoolean));
    }

    private void onLuckyCenterRedDotChanged(int redDotCount) {
        CloudLog.infoKeptInFile("HomePageMenuEntryDelegate", "onLuckyCenterRedDotChanged redDotCount = " + redDotCount);
        // For example, a count of 2 shows the dot, a later count of 2 changes nothing, and a count
        // of 0 clears it.
        final boolean visible = redDotCount > 0;
        if (luckyCenterRedDot != visible) {
            luckyCenterRedDot = visible;
            setMenuRedDot(R.id.action_lucky_center, visible);
        }
    }

    private void onMenuItemVisibilityChanged(SparseBooleanArray items) {
        // Items are keyed by menu id. Ids not found in the menu are skipped, and only items whose
        // visibility differs from the requested value are touched.
        long startTime = System.currentTimeMillis();
        if (toolbar != null) {
            Menu menu = toolbar.getMenu();
            // When the menu holds no items, home_menu_sub is inflated first so that findItem can
            // resolve the ids.
            if (menu.size() == 0) {
                // 如果开始创建 Menu 的时候 Menu 还没显示，那么就把 Menu 显示出来
                toolbar.inflateMenu(R.menu.home_menu_sub);
            }
            // The setting dot is re-applied from the cached flag on every update, whether or not
            // that item changed.
            setMenuRedDot(R.id.action_setting_center, settingCenterRedDot);
            for (int i = 0; i < items.size(); i++) {
                int menuId = items.keyAt(i);
                boolean visible = items.valueAt(i);
                MenuItem item = menu.findItem(menuId);
                if (item != null && item.isVisible() != visible) {
                    item.setVisible(visible);
                    // The welfare item's cached dot is re-applied only when that item actually
                    // flips visibility.
                    if (menuId == R.id.action_lucky_center) {
                        // 针对福利中心特殊处理
                        setMenuRedDot(R.id.action_lucky_center, luckyCenterRedDot);
                    }
                }
            }
        }
        CloudLog.infoKeptInFile("HomePageMenuEntryDelegate", "onMenuItemVisibilityChanged cost = " + (System.currentTimeMillis() - startTime));
    }

    /**
     * 处理功能菜单点击事件
     */
    private void handleMenuItemClick(MenuItem item) {
        // Handles items that passed both the login check and the PRD check; any id not matched
        // here does nothing.
        int itemId = item.getItemId();
        if (itemId == R.id.action_lucky_center) {
            // 处理福利中心菜单点击事件
            CloudLog.infoKeptInFile("HomePageMenuEntryDelegate", "clkLuckyCenterMenuItem");
            // Uses the latest cached button data without fetching. If no data has arrived yet, the
            // click is logged and no event is sent.
            InspiritButtonData buttonData = homePageViewModel.getLuckyCenterButtonData().getValue();
            if (buttonData == null) {
                CloudLog.e("HomePageMenuEntryDelegate", "clkLuckyCenterMenuItem buttonData is null");
                return;
            }
            String url = buttonData.getUrl();
            OperationFacade.INSTANCE.refreshInspiritStars(fragment.requireContext(), url);
            // The dot status is read before consume, so the click event reports whether a dot was
            // showing at the moment of the click.
            boolean status = RedDotManager.getInstance().hasAnyRedDot("cloud_elvotec_welfare_center_group");
            if (status) {
                // 存在红点，则进行消费
                RedDotManager.getInstance().consume("cloud_elvotec_welfare_center_group");
            }
            String trackId = TextUtils.isEmpty(buttonData.getTrackId()) ? "" : buttonData.getTrackId();
            CloudTrackManagerV3.getInstance().upload2(HomepageEvents.welfareCenterClick(
                    status ? "1" : "0", "cloud_elvotec_welfare_center_group", trackId));
            return;
        }
        if (itemId == R.id.action_discount_exchange) {
            // 处理优惠兑换菜单点击事件
            CloudLog.infoKeptInFile("HomePageMenuEntryDelegate", "clkDiscountExchangeMenuItem");
            // Each click adds an observer bound to the view lifecycle. openDiscountExchangeUrl
            // then runs on the current value and on every later one while the view lives.
            homePageViewModel.getDiscountExchangeUrl()
                    .observe(fragment.getViewLifecycleOwner(), this::openDiscountExchangeUrl);
            // 上报空间兑换入口点击埋点
            CloudTrackManagerV3.getInstance().upload2(SpaceExchangeEvents.spaceExchangeClick());
            return;
        }
        if (itemId == R.id.action_restore_contact) {
            // 处理恢复联系人菜单点击事件
            CloudLog.infoKeptInFile("HomePageMenuEntryDelegate", "clkRestoreContactMenuItem");
            CloudRouter.getInstance().getService(CloudSyncCoreProvider.class).setupSync(fragment.requireContext());
            CloudTrackManagerV3.getInstance().upload2(HomepageEvents.recoverContactClick());
            return;
        }
        if (itemId == R.id.action_recycler_bin) {
            // 处理回收站菜单点击事件
            CloudLog.infoKeptInFile("HomePageMenuEntryDelegate", "clkRecyclerBinMenuItem");
            CloudRouter.getInstance().getService(HomePageProvider.class).openHomePage(fragment.requireContext());
            CloudTrackManagerV3.getInstance().upload2(HomepageEvents.recycleBinClick());
        }
    }

    private void onSettingCenterRedDotChanged(DialogResult<Pair<Integer, UpgradeInfo>> dialogResult) {
        // Results without an UpgradeInfo in the pair's second slot are ignored.
        if (dialogResult == null || dialogResult.getValue() == null || dialogResult.getValue().second == null) {
            return;
        }
        final UpgradeInfo upgradeInfo = dialogResult.getValue().second;
        CloudLog.infoKeptInFile("HomePageMenuEntryDelegate", "onSettingCenterRedDotChanged upgradeInfo = " + upgradeInfo);
        // 版本更新红点集中处理
        final Context context = GlobalContext.getContext();
        UpgradeRedDotPreference.Store store = UpgradeRedDotPreference.instance;
        String savedVersionName = store.getSavedVersionName(context);
        // A new version name resets the dismissed flag so that the dot can show again. For
        // example, a saved version of 1.0 and an offered version of 1.1 leave 1.1 saved and the
        // dismissed flag false.
        if (!TextUtils.equals(savedVersionName, upgradeInfo.versionName)) {
            store.saveVersionName(context, upgradeInfo.versionName);
            store.setRedDotDismissed(context, false);
        }
        // For example, a dot that was not dismissed with upgradeFlag 2 is shown, while upgradeFlag
        // 1 hides the dot whatever the dismissed flag says.
        final boolean visible = !store.isRedDotDismissed(context)
                && 1 != upgradeInfo.upgradeFlag;
        if (settingCenterRedDot != visible) {
            settingCenterRedDot = visible;
            setMenuRedDot(R.id.action_setting_center, visible);
        }
    }

    private void setMenuRedDot(int action, boolean visible) {
        CloudLog.infoKeptInFile("HomePageMenuEntryDelegate", "setMenuRedDot itemId = " + action + ",visible = " + visible);
        if (toolbar == null) {
            return;
        }
        // Passes 0 to show the dot and -1 to hide it.
        toolbar.setRedDot(action, visible ? 0 : -1);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Setting center, desktop shortcut and online service skip the login check, and every
        // other id goes through observeLoginState. This method returns true for every item.
        int itemId = item.getItemId();
        if (itemId == R.id.action_setting_center) {
            // 处理设置中心菜单点击事件
            CloudLog.infoKeptInFile("HomePageMenuEntryDelegate", "clkSettingCenterMenuItem");
            CloudRouter.getInstance().getService(ProfileProvider.class).refreshProfile(fragment.requireContext());
            // The stored flag, settingCenterRedDot and the toolbar dot are all cleared here.
            UpgradeRedDotPreference.instance.setRedDotDismissed(GlobalContext.getContext(), true);
            settingCenterRedDot = false;
            setMenuRedDot(R.id.action_setting_center, false);
            return true;
        }
        if (itemId == R.id.action_desktop_shortcut) {
            // 处理添加桌面快捷入口菜单点击事件
            CloudLog.infoKeptInFile("HomePageMenuEntryDelegate", "clkDesktopShortcutMenuItem");
            // Only asks the view model to register its shortcut receiver; no tracking event is
            // sent here.
            homePageViewModel.registerShortcutReceiver();
            return true;
        }
        if (itemId == R.id.action_online_service) {
            // 处理在线客服菜单点击事件
            CloudLog.infoKeptInFile("HomePageMenuEntryDelegate", "clkOnlineServiceMenuItem");
            OperationFacade.INSTANCE.handleActivity(fragment.requireActivity(), true);
            CloudTrackManagerV3.getInstance().upload2(HomepageEvents.onlineServiceClick());
            return true;
        }
        // The item is captured so that the click can be replayed once the login and PRD checks
        // both report true; otherwise nothing happens.
        observeLoginState(aBoolean -> onLoginResultForMenuItem(item, aBoolean));
        return true;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // 监听 所属页面的 生命周期
        if (event == Lifecycle.Event.ON_START) {
            // Runs on each ON_START, so menu visibility and the welfare button are refreshed every
            // time the fragment starts. All other lifecycle events are ignored.
            CloudLog.infoKeptInFile("HomePageMenuEntryDelegate", "refreshMenuItemVisibility");
            // 刷新菜单显隐
            homePageViewModel.refreshMenuItemVisibility();
            // 刷新福利中心入口
            homePageViewModel.refreshLuckyCenterButton();
        }
    }
}
