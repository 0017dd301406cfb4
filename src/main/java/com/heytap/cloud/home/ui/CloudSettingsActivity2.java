/*
 * Hosts the cloud home page and sets up what it shows. Setup first themes the window, makes it
 * opaque and reads the intent extras. It then asks for privacy agreement, and only after that
 * loads the home fragment, queues the dialog presenters, watches login status and schedules
 * red-dot events. The field settingsViewModel is set only by initViewModels, so the later
 * lifecycle callbacks check it for null before use. On back press the page may create a launcher
 * shortcut once, and a persisted flag remembers that it did.
 */
package com.heytap.cloud.home.ui;

import track.EventSessionHelper;
import track.CloudTrackManagerV3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.cloud.dialog.NotificationPermissionPresenter;
import app.cloud.dialog.OperationDialogPresenter;
import app.cloud.dialog.SwitchGuidePresenter;
import app.cloud.dialog.SyncPermissionPresenter;
import app.cloud.dialog.WxGuidePresenter;
import utils.CloudLog;
import app.operation.OperationFacade;
import app.reddot4.RedDotManager;
import app.environment.EnvironmentConfig;
import app.shortcut.ShortcutUtils;
import kv.store.CachedKvStore;
import thread.ThreadUtils;
import cloud.fendarel.CloudRouter;
import analytics.HomepageEvents;
import uws.core.WebViewPool;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.clouddata.fragment.HomePageMainTabFragment;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.homepage.floatingnotice.FloatingNoticeMgr;
import com.heytap.cloud.homepage.fragment.HomePagePreferenceFragment;
import com.heytap.cloud.homepage.homedialog.viewmodel.NotificationPermissionDialogTaskViewModel;
import com.heytap.cloud.homepage.homedialog.viewmodel.OperationDialogTaskViewModel;
import com.heytap.cloud.homepage.homedialog.viewmodel.SpaceDialogTaskViewModel;
import com.heytap.cloud.homepage.homedialog.viewmodel.SwitchGuideDialogTaskViewModel;
import com.heytap.cloud.homepage.homedialog.viewmodel.SyncorePermissionCheckTaskViewModel;
import com.heytap.cloud.homepage.homedialog.viewmodel.WxGuideDialogTaskViewModel;
import com.heytap.cloud.homepage.utils.MainActivityTaskManager;
import com.heytap.cloud.homepage.utils.OpenSwitchVerifyUtils;
import com.heytap.cloud.homepage.viewmodel.CloudSettingsViewModel;
import com.heytap.cloud.performance.api.CloudPerformanceManager;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.router.service.IPriveLixProvider;
import com.heytap.cloud.secure.securepassword.SecureCallback;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.platform.usercenter.tech_support.visit.annotation.VisitPage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import account.manager.CloudAccountManager;

import account.callback.AccountLogoutListener;

import task.CloudPrivacyResultCallback;

import account.model.CloudAccountEntity;

@VisitPage(desc = "\u9996\u9875", pid = "homepage")
@Route(path = "/homepage/CloudSettingsActivity2")
public class CloudSettingsActivity2 extends CloudBaseActivity implements AccountLogoutListener, SecureCallback {
    private CloudAccountViewModel accountViewModel;
    /**
     * One runnable is reused for every red-dot trigger; triggerRedDotEvent cancels any pending
     * post before resetting its parameters, so only the latest intent and key run.
     */
    private final CloudSettingsActivity2.RedDotRunnable redDotTask = new CloudSettingsActivity2.RedDotRunnable();
    /**
     * Set from the newest intent by initIntent and passed to settingsViewModel.syncBundle on every
     * resume; a null intent leaves the previous value in place.
     */
    private Bundle extras;
    /**
     * Makes onResume upload the homepage detail view event only on this instance's first resume;
     * onNewIntent uploads the same event on its own.
     */
    private boolean hasResumed;
    private CloudSettingsViewModel settingsViewModel;

    /**
     * Builds four presenters in a fixed order and queues them together; each task view model comes
     * from a ViewModelProvider scoped to this activity, so the same instance is returned while the
     * activity's store is kept.
     */
    private void initDrariVo() {
        List list = new ArrayList<>();
        list.add(new SwitchGuidePresenter(this, false, true,
                (new ViewModelProvider(this)).get(SwitchGuideDialogTaskViewModel.class)));
        list.add(OperationFacade.INSTANCE.createSpaceDialog(this, false, false,
                (new ViewModelProvider(this)).get(SpaceDialogTaskViewModel.class)));
        list.add(new WxGuidePresenter(this, false, false,
                (new ViewModelProvider(this)).get(WxGuideDialogTaskViewModel.class)));

        OperationDialogTaskViewModel operationDialogTaskViewModel = (new ViewModelProvider(this))
                .get(OperationDialogTaskViewModel.class);
        // The operation id is set from the referrer before the presenter is built, so the
        // presenter gets a view model that already holds it.
        operationDialogTaskViewModel.setOperationId(com.heytap.cloud.commonbase.utils.ActivityUtils.getReferrer(this));
        list.add(new OperationDialogPresenter(this, false, false, operationDialogTaskViewModel));
        this.getDrariVoManager().enqueueList(list, false);
    }

    /**
     * Returns true only when reading the extras throws, and callers then finish the activity; a
     * null intent returns false and keeps the old extras.
     */
    private boolean initIntent(@Nullable Intent intent) {
        try {
            if (intent != null) {
                this.extras = intent.getExtras();
                return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            CloudLog.error("CloudSettingsActivity2", "initIntent error " + e);
            return true;
        }
    }

    private void initViewModels() {
        this.settingsViewModel = (new ViewModelProvider(this)).get(CloudSettingsViewModel.class);
        this.accountViewModel = (new ViewModelProvider(this)).get(CloudAccountViewModel.class);
    }

    /**
     * All four checks must pass: not opened from the launcher, the persisted flag still false, the
     * package in the uninstallable list, and no pinned shortcut; onBackPressedCompat sets the flag
     * after a successful creation, so the offer succeeds at most once.
     */
    private boolean shouldShowCreateShortCut() {
        return !com.heytap.cloud.commonbase.utils.ActivityUtils.isLauncher(this)
                && !CachedKvStore.getInstance(this.getApplicationContext(), "com.heytap.cloud_persist_pref")
                .getBoolean("key_show_create_short_cut", false)
                && ShortcutUtils.isPackageInUninstallableList(this.getApplicationContext().getPackageName())
                && !ShortcutUtils.isShortcutPinned(this.getApplicationContext());
    }

    private static void postCreateDialogRequest() {
        // Builds the base tracking parameters for a shortcut-dialog request on the homepage and
        // uploads them.
        HashMap<String, String> params = EventSessionHelper.buildBaseParams("guide_create_dialog_request", "homepage", "view");
        CloudTrackManagerV3.getInstance().upload2(params);
    }

    /**
     * Only a true agreement schedules work; the 200 ms delayed post acts as a debounce, so
     * triggers from several observers within that window run once, with the last intent and key.
     */
    private void triggerRedDotEvent(String key, Intent intent, Boolean agree) {
        if (!agree) {
            return;
        }
        CloudLog.debug("RedDotMgr", "triggerRedDotEvent.." + key);
        ThreadUtils.removeMainCallbacks(this.redDotTask);
        this.redDotTask.setParams(intent, key);
        ThreadUtils.postMainDelayed(this.redDotTask, 200L);
    }

    /**
     * Picks the main tab fragment only for a launcher entry with the feature disabled, and
     * otherwise the preference fragment; the class name doubles as the tag.
     */
    private void loadFragment() {
        boolean aibusCard = com.heytap.cloud.commonbase.utils.ActivityUtils.isLauncher(this);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        CloudLog.warn("CloudSettingsActivity2", "home page, isFromDesktopLauncher = " + aibusCard);
        String fragName;
        if (aibusCard && !AppUtils.isFeatureEnabled()) {
            fragName = HomePageMainTabFragment.class.getName();
        } else {
            fragName = HomePagePreferenceFragment.class.getName();
        }

        CloudLog.info("CloudSettingsActivity2", "loadFragment fragment = " + fragName + ",isFromDesktopLauncher = " + aibusCard);
        // A fragment already present under the same tag is kept, so a repeated onNewIntent does
        // not rebuild it; switching to the other class finds no tag and replaces the content.
        if (fragmentManager.findFragmentByTag(fragName) == null) {
            Fragment fragment = fragmentManager.getFragmentFactory().instantiate(this.getClassLoader(), fragName);
            // The commit runs synchronously and allows state loss, so the fragment is in place as
            // soon as this returns, even when called after state has been saved.
            fragmentManager.beginTransaction().replace(android.R.id.content, fragment, fragName).commitNowAllowingStateLoss();
        }

    }

    private void preCreate() {
    }

    /**
     * dismissCurrent has to run on the main thread, so calls from other threads (for example from
     * a logout callback) are posted there.
     */
    private void removeCurrentDialog() {
        CloudLog.debug("CloudSettingsActivity2", "removeCurrentRunningDialog");
        if (ThreadUtils.isMainThread()) {
            this.getDrariVoManager().dismissCurrent();
        } else {
            ThreadUtils.postMain(getDrariVoManager()::dismissCurrent);
        }

    }

    /**
     * From API 30 the public setTranslucent is used; older versions call the hidden
     * Activity.convertFromTranslucent by reflection, and a failure is only logged, leaving the
     * window as it was.
     */
    private void setOpaqueBackground() {
        this.getWindow().setBackgroundDrawable(new ColorDrawable(this.getWindowBackground()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.setTranslucent(false);
        } else {
            try {
                Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
                method.setAccessible(true);
                method.invoke(this);
            } catch (Exception e) {
                CloudLog.error("CloudSettingsActivity2", "setOpaqueBackground fail:" + e.getMessage());
            }
        }

    }

    /**
     * The tracking upload runs off the main thread so back handling is not delayed by it.
     */
    private void scheduleCreateDialogRequest() {
        ThreadUtils.runAsync(() -> postCreateDialogRequest());
    }

    /**
     * Each call registers another observer tied to this activity, so onRestart and onNewIntent add
     * to the one from the privacy callback; the debounce in triggerRedDotEvent merges their
     * triggers when they fire within 200 ms.
     */
    private void observeRedDotState(Intent intent, String key) {
        this.settingsViewModel.observeLicenseAgreed().observe(this, (agree) ->
                triggerRedDotEvent(key, intent, agree));
    }

    /**
     * Cancels a pending red-dot run so it cannot fire after destroy, and removes the logout
     * listener added in onCreateInSuper.
     */
    private void unregisterListeners() {
        ThreadUtils.removeMainCallbacks(this.redDotTask);
        CloudAccountManager.getInstance().removeLogoutListener(this);
    }

    /**
     * Runs only after privacy agreement, and before initDrariVo, so the fragment exists and these
     * two tasks are queued ahead of the other four.
     */
    private void initData() {
        CloudLog.warn("CloudSettingsActivity2", "initData checkPrivacyAgreementIsAgreed");

        // 初始化Fragment
        loadFragment();
        // The notification permission dialog is added as a priority task, and the sync permission
        // check as a normal one. initDrariVo adds its four tasks after these.
        this.getDrariVoManager().enqueue(new NotificationPermissionPresenter(this, true, false,
                (new ViewModelProvider(this)).get(NotificationPermissionDialogTaskViewModel.class)));

        this.getDrariVoManager().enqueue(new SyncPermissionPresenter(this, true, false,
                (new ViewModelProvider(this)).get(SyncorePermissionCheckTaskViewModel.class)));
    }

    private void initView() {
        // The floating notice manager follows this activity's lifecycle events from here on.
        this.getLifecycle().addObserver(FloatingNoticeMgr.INSTANCE);
    }

    @Override
    protected boolean isInterceptBackPressed() {
        // Uses the same condition that onBackPressedCompat checks, so back is intercepted only
        // when a shortcut could be offered.
        return this.shouldShowCreateShortCut();
    }

    @Override
    protected boolean isInterceptSuperOnCreate(@Nullable Bundle savedInstanceState) {
        // Delegates launcher-entry handling; onDestroy reads isInterceptedSuperOnCreate to skip
        // cleanup for registrations that onCreateInSuper would have made.
        return MainActivityTaskManager.INSTANCE.handleLauncherEntry(this);
    }

    @Override
    public void onAccountLogout(CloudAccountEntity account) {
        CloudLog.debug("CloudSettingsActivity2", "onAccountLogout deleteData = " + account.isCheckDeleteData());
        this.removeCurrentDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // The result is forwarded to the router-provided service only when one is registered;
            // any exception is logged so result handling cannot crash the page.
            IPriveLixProvider priveLixProvider = CloudRouter.getInstance()
                    .<IPriveLixProvider>getService(IPriveLixProvider.class);
            if (null != priveLixProvider) {
                priveLixProvider.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            CloudLog.error("CloudSettingsActivity2", "dispatchResultToSyncSingle error " + e);
        }

    }

    @Override
    public void onBackPressedCompat() {
        // Example: the first back press from a non-launcher entry with no pinned shortcut logs the
        // request, creates the shortcut, stores the flag and returns without finishing; the next
        // press sees the flag and finishes.
        if (this.shouldShowCreateShortCut()) {
            scheduleCreateDialogRequest();

            String createBackBehavior = "SHORTCUT_BACK_TYPE";
            if (ShortcutUtils.createShortcut(this.getApplicationContext(), createBackBehavior, null)) {
                CachedKvStore.getInstance(this.getApplicationContext(), "com.heytap.cloud_persist_pref")
                        .putBoolean("key_show_create_short_cut", true);
                // Refreshes the back-press callback now that the stored flag makes shortcutting
                // false.
                this.updateBackPressCallBack();
                CloudLog.info("CloudSettingsActivity2", "showCreateShortCutPage");
                return;
            }
        }

        // Reached when no shortcut is offered or creating it fails.
        this.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        preCreate();
        // The start-up monitor starts before super.onCreate, so the measured span includes the
        // base class's create work.
        CloudPerformanceManager.INSTANCE.getStartUpMonitor().onActivityCreateStart();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateInSuper(@Nullable Bundle savedInstanceState) {
        CloudLog.debug("CloudSettingsActivity2", "onCreateInSuper intent = " + this.getIntent());
        // The activity count increases before any early finish; onDestroy decreases it whenever
        // create was not intercepted, which keeps the two balanced.
        MainActivityTaskManager.INSTANCE.increaseActivityCount(this);
        // The theme overlay and the opaque background are applied before any fragment is loaded.
        COUIThemeOverlay.getInstance().applyThemeOverlays(this);
        this.setOpaqueBackground();
        OpenSwitchVerifyUtils.verifyFromIntent(this.getApplicationContext(), this.getIntent());
        CloudLog.warn("CloudSettingsActivity2", "onCreate");
        // An extras failure finishes here, before the view models and the privacy request are set
        // up, which is why later callbacks can see a null settingsViewModel.
        if (this.initIntent(this.getIntent())) {
            this.finish();
            return;
        }
        this.initView();
        this.initViewModels();
        (new CloudPrivacyManager()).requestPrivacyAgreement(this, new CloudPrivacyResultCallback() {
            @Override
            public void onResult(boolean isAgree) {
                if (isAgree) {
                    CloudSettingsActivity2.this.observeRedDotState(CloudSettingsActivity2.this.getIntent(), "initview");
                    CloudLog.debug("CloudSettingsActivity2", "cta agree Guide");
                    CloudSettingsActivity2.this.accountViewModel.getLoginStatus().observe(CloudSettingsActivity2.this, (aBoolean) -> handleLoginStatus(aBoolean));
                    CloudSettingsActivity2.this.initData();
                    CloudSettingsActivity2.this.initDrariVo();
                }

            }

            private void handleLoginStatus(Boolean isLogin) {
                // An observed false login status starts the login flow, and it does so again on
                // each later false value.
                if (!isLogin) {
                    CloudSettingsActivity2.this.accountViewModel.startLogin();
                }
            }
        });

        // Registered whether or not privacy is agreed; unregisterListeners removes it on destroy.
        CloudAccountManager.getInstance().addLogoutListener(this);
        // Non-release builds show a toast naming the test, pre-release or dev environment; the
        // release build shows none.
        if (!EnvironmentConfig.isReleaseEnvironment()) {
            if (EnvironmentConfig.isTestEnvironment()) {
                ToastUtils.showToast(this, "this is test environment.");
            } else if ( EnvironmentConfig.isPreEnvironment()) {
                ToastUtils.showToast(this, "this is preRelease environment.");
            } else if (EnvironmentConfig.isDevEnvironment()) {
                ToastUtils.showToast(this, "this is dev environment.");
            }
        }

        CloudPerformanceManager.INSTANCE.getStartUpMonitor().onActivityCreateEnd();
    }


    @Override
    protected void onDestroy() {
        // Cleanup is done only when onCreateInSuper ran, matching the count increase and listener
        // registration made there.
        if (!this.isInterceptedSuperOnCreate) {
            MainActivityTaskManager.INSTANCE.decreaseActivityCount(this);
            this.unregisterListeners();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CloudLog.debug("CloudSettingsActivity2", "onNewIntent");
        // Replacing the stored intent lets onStart and onRestart read the new one through
        // getIntent.
        this.setIntent(intent);
        // A new intent goes through the same extras check and loads the fragment again, subject to
        // the tag check in loadFragment.
        if (this.initIntent(intent)) {
            this.finish();
            return;
        }
        this.loadFragment();
        OpenSwitchVerifyUtils.verifyFromIntent(this.getApplicationContext(), intent);
        if (this.settingsViewModel != null) {
            this.observeRedDotState(intent, "onNewIntent");
        } else {
            CloudLog.error("CloudSettingsActivity2", "onNewIntent mViewModel is null");
        }

        // Each new intent counts as another homepage view, separate from the one-time upload in
        // onResume.
        CloudTrackManagerV3.getInstance().upload2(HomepageEvents.homepageDetailView());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CloudLog.debug("CloudSettingsActivity2", "onRestart...");
        if (this.settingsViewModel != null) {
            this.observeRedDotState(this.getIntent(), "onRestart");
        } else {
            CloudLog.error("CloudSettingsActivity2", "onRestart mViewModel is null");
        }

    }

    @Override
    protected void onResume() {
        CloudPerformanceManager instance = CloudPerformanceManager.INSTANCE;
        instance.getStartUpMonitor().onActivityResumeStart();
        super.onResume();
        if (this.settingsViewModel != null) {
            // The latest extras are synced on every resume, not only the first one.
            this.settingsViewModel.syncBundle(this.extras);
        } else {
            CloudLog.error("CloudSettingsActivity2", "onResume mViewModel is null");
        }

        if (!this.hasResumed) {
            this.hasResumed = true;
            CloudTrackManagerV3.getInstance().upload2(HomepageEvents.homepageDetailView());
        }

        // The web view pool preload runs on every resume, between the start and end marks of the
        // start-up monitor.
        WebViewPool.getInstance().preload();
        instance.getStartUpMonitor().onActivityResumeEnd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.settingsViewModel != null) {
            // The enter id is refreshed from whichever intent is current, including one replaced
            // in onNewIntent.
            this.settingsViewModel.updateEnterIdFromIntent(this.getIntent());
        } else {
            CloudLog.error("CloudSettingsActivity2", "onStart mViewModel is null");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        CloudPerformanceManager.INSTANCE.getStartUpMonitor().onWindowFocusChanged(hasFocus, this);
    }

    /**
     * Holds the intent and key from the latest trigger until the delayed run on the main thread.
     */
    private class RedDotRunnable implements Runnable {
        private Intent intent;
        private String key;

        /**
         * An empty or null event is reported with flag "0", any other event with "1" plus the
         * event itself.
         */
        private static void postRedDotEvent(String event) {
            CloudTrackManagerV3.getInstance().upload2(
                    HomepageEvents.desktopIconClick(TextUtils.isEmpty(event) ? "0" : "1", event));
        }

        public void setParams(Intent intent, String key) {
            this.intent = intent;
            this.key = key;
        }

        @Override
        public void run() {
            CloudLog.debug("RedDotMgr", "triggerRedDotEvent..run " + this.key);
            // The app-start handling runs before onMainPageShow, and its callback uploads the
            // desktop icon click event.
            RedDotManager.getInstance().onAppStart(this.intent, (event) -> postRedDotEvent(event));
            RedDotManager.getInstance().onMainPageShow();
        }
    }
}
