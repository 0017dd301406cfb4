/*
 * Full-screen guide that lets the user turn on cloud sync, backup and, where applicable, phone
 * finding, and then hands off to the cloud settings or home page. setupPreferences gets the view
 * models, builds the views and shows the all-files permission dialog once the preference fragment
 * is attached. The turn-on button records privacy consent if needed and waits for the account view
 * model's login check. After a successful login, onLoginSuccess reads the three switch
 * preferences. setAllSyncSwitches either applies the choices in the background or passes them to
 * the home page in a bundle. The enterFrom value parsed from the intent is set as the enter id
 * before every tracking event.
 */
package com.heytap.cloud.backup.activity;

import com.heytap.cloud.R;

import track.CloudTrackManagerV3;
import track.EnterId;
import track.EventSessionHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.heytap.cloud.commonbase.utils.SwitchGuideUtils;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;
import com.heytap.cloud.privacy.BasePreferenceFragment;
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.router.service.AtlasProvider;
import com.heytap.cloud.router.service.HomePageProvider;
import com.heytap.cloud.switchguide.old.viewmodel.AllFilePermissionDialogTaskViewModel;
import com.heytap.cloud.switchguide.old.viewmodel.SwitchGuideOldViewModel;
import com.heytap.cloud.sync.module.constants.SyncModuleType;
import com.heytap.cloud.ui.view.CloudLargeCouiButton;
import com.heytap.cloud.ui.utils.SpanUtils;

import app.context.GlobalContext;
import app.veldavex.AvoidFastClickListener;
import peldavan.SwitchManager;
import app.config3.AppConstants;
import xc.feature.FindMyPhoneMgr;
import guide.SwitchGuideJumpHelper;
import utils.CloudLog;
import permission.dialog.AllFilesPermissionPresenter;
import cloud.fendarel.CloudRouter;
import utils.ScreenUtils;
import app.settings.SwitchStateConstants;
import app.peldavan.PeldaVanKeys;
import sync.module.SyncModuleConfigManager;
import thread.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/switchguide/OpenGuideActivity")
public class OpenGuideActivity extends BaseSupportPreferenceActivity {
    /**
     * Stays null until createPreferenceFragment runs. setupPreferences checks it together with
     * getHost() to decide whether the fragment is already attached.
     */
    private BasePreferenceFragment preferenceFragment2 = null;
    private FrameLayout contentFrame2;
    private PreferenceScreen preferenceScreen;
    private COUISwitchPreference autoSyncPreference;
    private COUISwitchPreference backupOpenPreference;
    private COUISwitchPreference findPhonePreference;
    private CloudAccountViewModel accountViewModel;
    private SwitchGuideOldViewModel switchGuideViewModel;
    /**
     * Parsed from the launching intent by initEnterFrom. It remains null when parsing fails or the
     * extra is missing.
     */
    protected String enterFrom;

    @Override
    public BasePreferenceFragment createPreferenceFragment() {
        this.preferenceFragment2 = new BasePreferenceFragment(R.xml.open_guide_no_title_preferences, this);
        return this.preferenceFragment2;
    }

    private void showPermissionDialog() {
        // The presenter is queued on the activity's dialog manager instead of being shown
        // directly, with a view model from this activity's provider.
        getDrariVoManager().enqueue(new AllFilesPermissionPresenter(this, true, false,
                new ViewModelProvider(this).get(AllFilePermissionDialogTaskViewModel.class)));
    }

    private void removeFindPhonePreferenceIfNeeded() {
        // Kept in a field even when removed from the screen, so onLoginSuccess still reads its
        // checked state when it exists.
        this.findPhonePreference = (COUISwitchPreference) findPreferenceByKey("backup_open_guide_find_phone");

        // 查找找手机按钮是否开启
        if (!(getFindPhoneSwitch(this) == 0 || this.preferenceScreen == null || isFinishing() || isDestroyed())) {
            // The row is removed whenever getFindPhoneSwitch returns a nonzero value and the
            // activity is still alive. Example: the value is -1 when the package is not installed
            // or the settings read fails, and 1 when the switch is on. Either removes the row, and
            // only a value of 0 keeps it.
            this.preferenceScreen.removePreference(this.findPhonePreference);
        }
    }

    private void initEnterFrom() {
        Intent intent = null;
        try {
            // getIntent is guarded so that a failure leaves enterFrom unset but does not stop the
            // guide from opening.
            intent = getIntent();
        } catch (Exception e) {
            CloudLog.error("OpenGuideActivity", "initEnterData:" + e);
        }
        if (intent != null) {
            parseEnterFrom(intent);
        }
        CloudLog.info("OpenGuideActivity","initEnterData() mEnterFrom = " + this.enterFrom);
    }

    private int getFindPhoneSwitch(Context context) {
        boolean isXCloudPhoneInstalled = ThirdAppInfoHelper.isPackageInstalled(context, AppConstants.apiHost);
        // Returns -1 without reading settings when the package named by AppConstants.apiHost is
        // missing. Otherwise it returns the secure setting, which defaults to 0, or -1 if the read
        // throws.
        int findPhoneState = -1;
        if (!isXCloudPhoneInstalled) {
            return -1;
        }
        try {
            findPhoneState = Settings.Secure.getInt(context.getContentResolver(), "findmyphone_switch", 0);
        } catch (Exception e) {
            CloudLog.error("OpenGuideActivity", "isFindPhoneOpen, e: " + e.getMessage());
        }
        return findPhoneState;
    }

    private void onIgnoreClick(View view) {
        EnterId.setEnterId(this.enterFrom);
        trackClickEvent("full_screen_ignore", "guide_page");
        try {
            // finally closes the guide even when the jump to cloud settings throws.
            SwitchGuideJumpHelper.jumpToCloudSettings(this, "");
        } catch (Exception e) {
            CloudLog.error("OpenGuideActivity","start CloudSettingsActivity2 error " + e.getMessage());
        } finally {
            finish();
        }
    }

    private void adjustContentHeight(LinearLayout openGuideLayout) {
        // Runs from a posted runnable because a view's height is 0 until it has been laid out.
        int openGuideLayoutHeight = openGuideLayout.getHeight();
        int heightPixels = ScreenUtils.getScreenHeight(this);
        int relativeHeight = DensityUtils.dp2px(64.0f);
        int statusBarHeight = DensityUtils.getStatusBarHeight(this);
        // The frame fills what remains of the screen after the 64dp offset and the guide layout,
        // adding the status bar height back. Example: a 2400px screen, 64dp = 192px at density 3,
        // an 800px layout and a 100px status bar give 2400 - 192 - 800 + 100 = 1508px.
        this.contentFrame2.getLayoutParams().height = (heightPixels - relativeHeight) - openGuideLayoutHeight + statusBarHeight;
        CloudLog.debug("OpenGuideActivity","heightPixels:" + heightPixels + " open_guide_layoutHeight:" + openGuideLayoutHeight + " relative_height:" + relativeHeight + " statusBarHeight:" + statusBarHeight);
    }

    private void applySyncSwitches(boolean isOpenSyncSwitch, boolean isOpenBackup, boolean isOpenFindMyPhone, Context context) {
        // Phone finding is opened only when its row exists and is checked. Without the row,
        // onLoginSuccess passes false.
        reportSyncSwitches(isOpenSyncSwitch, isOpenBackup);
        if (isOpenFindMyPhone) {
            FindMyPhoneMgr.getInstance().openFindPhone(context, true);
        }
    }

    private void initView() {
        this.contentFrame2 = (FrameLayout) findViewById(R.id.fragment_container);
        LinearLayout openGuideLayout = (LinearLayout) findViewById(R.id.open_guide_layout);
        this.preferenceScreen = (PreferenceScreen) findPreferenceByKey("back_up_preference_screen_open_guide");
        this.autoSyncPreference = (COUISwitchPreference) findPreferenceByKey("backup_auto_sync_open_guide");
        this.backupOpenPreference = (COUISwitchPreference) findPreferenceByKey("backup_open_guide_key");

        removeFindPhonePreferenceIfNeeded();

        ((TextView) findViewById(R.id.open_guide_ignore)).setOnClickListener(v -> onIgnoreClick(v));
        initAgreementText();
        // Posting defers the height calculation until after the first layout pass.
        openGuideLayout.post(() -> adjustContentHeight(openGuideLayout));

        // Parsed before the button listener is installed, because the click handler sets the enter
        // id from it.
        initEnterFrom();
        CloudLargeCouiButton openGuideButton = (CloudLargeCouiButton) findViewById(R.id.cloud_open_guide_submit);
        openGuideButton.initStyle();
        // AvoidFastClickListener delivers only accepted clicks to onClickAccepted, which keeps
        // rapid repeated taps from being handled.
        openGuideButton.setOnClickListener(new AvoidFastClickListener() {
            private void onLoginResult(Boolean isLoggedIn) {
                // Only a successful login check continues. A false result leaves the guide open.
                if (isLoggedIn) {
                    CloudLog.debug("OpenGuideActivity","startLogin login success 111");
                    OpenGuideActivity.this.onLoginSuccess();
                }
            }

            @Override
            protected void onClickAccepted(View view) {
                EnterId.setEnterId(OpenGuideActivity.this.enterFrom);
                OpenGuideActivity.this.trackClickEvent("full_screen_turn_on", "guide_page");

                boolean isAgreed = CloudPrivacyManager.isAgreed(OpenGuideActivity.this.getApplicationContext());
                // When consent has not been recorded yet, tapping turn-on counts as agreement. The
                // service is started in the open-all state and its cache is cleared before the
                // login check.
                if (!isAgreed) {
                    CloudPrivacyManager.setAgreeCtaStatement(OpenGuideActivity.this);
                    AtlasProvider provider = CloudRouter.getInstance().getService(AtlasProvider.class);
                    provider.startService(GlobalContext.getContext(), SwitchStateConstants.stateOpenAll);
                    provider.clearCache();
                }
                // checkLogin returns LiveData bound to this activity, so onLoginResult runs on the
                // main thread and stops when the activity is destroyed.
                OpenGuideActivity.this.accountViewModel.checkLogin().observe(OpenGuideActivity.this, isLoggedIn -> onLoginResult(isLoggedIn));
            }
        });
    }

    private static void reportClickEvent(String type, String pageId) {
        Map<String, String> eventMap = EventSessionHelper.buildBaseParams(type, pageId, "click");
        CloudTrackManagerV3.getInstance().upload2(eventMap);
    }

    private static void reportViewEvent(String type, String pageId) {
        Map<String, String> eventMap = EventSessionHelper.buildBaseParams(type, pageId, "view");
        // View events add exposure_type page_in to the base parameters. Click events send only the
        // base parameters.
        eventMap.put("exposure_type", "page_in");
        CloudTrackManagerV3.getInstance().upload2(eventMap);
    }

    private void onLoginSuccess() {
        // When switch setup should be skipped, the preferences are not read and the user goes
        // straight to cloud settings with the enter id.
        if (SwitchGuideUtils.shouldSkipSwitchSetup()) {
            SwitchGuideJumpHelper.jumpToCloudSettings(this, this.enterFrom);
            finish();
            return;
        }
        boolean isAutoSyncCheck = this.autoSyncPreference.isChecked();
        boolean isBackupCheck = this.backupOpenPreference.isChecked();
        TwoStatePreference twoStatePreference = this.findPhonePreference;
        boolean isFindPhoneCheck = twoStatePreference != null && twoStatePreference.isChecked();
        setAllSyncSwitches(GlobalContext.getContext(), isAutoSyncCheck, isBackupCheck, isFindPhoneCheck);
        finish();
    }

    private void parseEnterFrom(Intent intent) {
        String enterId;
        String action = intent.getAction();
        // An empty action and the open-guide action both map the enter_from extra through EnterId.
        // Any other action marks the entry as coming from the system settings package.
        if (!TextUtils.isEmpty(action)) {
            if ("com.heytap.cloud.action.CLOUD_OPEN_GUIDE".equals(action)) {
                try {
                    enterId = intent.getStringExtra("enter_from");
                    this.enterFrom = EnterId.mapPackageToEnterId(enterId);
                } catch (Exception e) {
                    CloudLog.info("OpenGuideActivity", e.getMessage());
                }
            } else {
                this.enterFrom = "com.android.settings";
            }
        } else {
            try {
                enterId = intent.getStringExtra("enter_from");
                this.enterFrom = EnterId.mapPackageToEnterId(enterId);
            } catch (Exception e) {
                CloudLog.info("OpenGuideActivity", e.getMessage());
            }
        }
    }

    private void reportSyncSwitches(boolean isOpenSyncSwitch, boolean isOpenBackup) {
        Context context = GlobalContext.getContext();
        // Without a global context the batch is skipped entirely.
        if (context == null) {
            return;
        }
        Map<String, Integer> switchStateMap = new HashMap<>();
        // Every switch state in this method comes from PeldaVanKeys.resolveSwitchState with the
        // sync choice and the key. Only which keys are included depends on the other conditions.
        switchStateMap.put("cloud_dalvetec_switch_37f0555bc015ecb9", PeldaVanKeys.resolveSwitchState(isOpenSyncSwitch, "cloud_dalvetec_switch_37f0555bc015ecb9"));
        switchStateMap.put("cloud_dalvetec_switch_fa2c3dc1d4ae1974", PeldaVanKeys.resolveSwitchState(isOpenSyncSwitch, "cloud_dalvetec_switch_fa2c3dc1d4ae1974"));
        // The two album keys are written only when sync is being turned off.
        if (!isOpenSyncSwitch) {
            switchStateMap.put("album_key_gallery_slimming", PeldaVanKeys.resolveSwitchState(isOpenSyncSwitch, "album_key_gallery_slimming"));
            switchStateMap.put("album_key_gallery_backup_file", PeldaVanKeys.resolveSwitchState(isOpenSyncSwitch, "album_key_gallery_backup_file"));
        }
        // isOpenBackup here receives applyAllSwitches' "sync equals backup" result, so the timing
        // backup key joins the batch only when both choices match. Its state then follows the sync
        // choice.
        if (isOpenBackup) {
            switchStateMap.put("timing_backup_enabled", PeldaVanKeys.resolveSwitchState(isOpenSyncSwitch, "timing_backup_enabled"));
        }
        // Each module key is added only when SyncModuleConfigManager reports that module enabled
        // on this device.
        if (SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.NOTE.getModuleId())) {
            switchStateMap.put("cloud_dalvetec_switch_d8086d7a93f46417", PeldaVanKeys.resolveSwitchState(isOpenSyncSwitch, "cloud_dalvetec_switch_d8086d7a93f46417"));
        }
        if (SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.CALENDAR.getModuleId())) {
            switchStateMap.put("cloud_dalvetec_switch_ce51c144aa9b013c", PeldaVanKeys.resolveSwitchState(isOpenSyncSwitch, "cloud_dalvetec_switch_ce51c144aa9b013c"));
        }
        if (SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.WIFI.getModuleId())) {
            switchStateMap.put("cloud_dalvetec_switch_109c281b128421c3", PeldaVanKeys.resolveSwitchState(isOpenSyncSwitch, "cloud_dalvetec_switch_109c281b128421c3"));
        }
        if (SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.BOOKMARK.getModuleId())) {
            switchStateMap.put("cloud_dalvetec_switch_8e12331ce7e7c670", PeldaVanKeys.resolveSwitchState(isOpenSyncSwitch, "cloud_dalvetec_switch_8e12331ce7e7c670"));
        }
        if (SyncModuleConfigManager.isModuleEnabled(GlobalContext.getContext(), SyncModuleType.RECORD.getModuleId())) {
            switchStateMap.put("cloud_dalvetec_switch_a4569aa137bbcafc", PeldaVanKeys.resolveSwitchState(isOpenSyncSwitch, "cloud_dalvetec_switch_a4569aa137bbcafc"));
        }
        // These two module keys are written only when sync is turned off, and also only when their
        // modules are enabled.
        if (!isOpenSyncSwitch) {
            if (SyncModuleConfigManager.isModuleEnabled(GlobalContext.getContext(), SyncModuleType.CODEBOOK.getModuleId())) {
                switchStateMap.put("cloud_dalvetec_switch_bd6256cb0a82c861", PeldaVanKeys.resolveSwitchState(isOpenSyncSwitch, "cloud_dalvetec_switch_bd6256cb0a82c861"));
            }
            if (SyncModuleConfigManager.isModuleEnabled(GlobalContext.getContext(), SyncModuleType.PRIVATESAFE.getModuleId())) {
                switchStateMap.put("cloud_dalvetec_switch_c60bf88d35f93ff9", PeldaVanKeys.resolveSwitchState(isOpenSyncSwitch, "cloud_dalvetec_switch_c60bf88d35f93ff9"));
            }
        }
        if (!switchStateMap.isEmpty()) {
            // All collected keys are sent together in a single setBatchSwitch call.
            SwitchManager.getInstance().setBatchSwitch(switchStateMap, null, true);
        }
    }

    private void applyAllSwitches(final Context context, boolean isOpenSyncSwitch, final boolean isOpenBackup, final boolean isOpenFindMyPhone) {
        // Example: sync off with backup on gives isSyncBackUp false. The batch then leaves out the
        // timing backup key, and the separate setSwitch call below sets it from the backup choice.
        boolean isSyncBackUp = isOpenSyncSwitch == isOpenBackup;
        // The batch and the phone-finding call run on a background thread. The separate timing
        // backup write below runs on the calling thread and can happen before them.
        ThreadUtils.runAsync(() -> applySyncSwitches(isOpenSyncSwitch, isSyncBackUp, isOpenFindMyPhone, context));

        // 同步开关与备份开关不一致时，单独设置定时备份开关
        if (!isSyncBackUp) {
            int backupSwitchState = PeldaVanKeys.resolveSwitchState(isOpenBackup, "timing_backup_enabled");
            SwitchManager.getInstance().setSwitch("timing_backup_enabled", backupSwitchState, false, null);
        }
    }

    private void setAllSyncSwitches(Context context, boolean isOpenSyncSwitch, boolean isOpenBackup, boolean isOpenFindMyPhone) {
        CloudLog.warn("OpenGuideActivity", "setAllSyncSwitchWithVerify, isOpenSyncSwitch:" + isOpenSyncSwitch + ", isOpenBackup:" + isOpenBackup + ", isOpenFindMyPhone:" + isOpenFindMyPhone);
        // Only turning sync off is applied here. Turning it on passes all three choices to the
        // home page through the bundle below.
        if (!isOpenSyncSwitch) {
            applyAllSwitches(context, isOpenSyncSwitch, isOpenBackup, isOpenFindMyPhone);
        } else {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("enter_from", "");
                bundle.putBoolean("guide_open_all", true);
                bundle.putString("key_operation_type", "operation_type_switch_set");
                bundle.putBoolean("key_is_open_sync_switch", isOpenSyncSwitch);
                bundle.putBoolean("key_is_open_backup", isOpenBackup);
                bundle.putBoolean("key_is_open_find_phone", isOpenFindMyPhone);
                // A failure to open the home page is logged, and the guide still finishes in
                // onLoginSuccess.
                CloudRouter.getInstance().getService(HomePageProvider.class).startHomePage(context, bundle);
            } catch (Exception e) {
                CloudLog.error("OpenGuideActivity", "setAllSyncSwitchWithVerify, jumpToMainActivity fail:" + e.getMessage());
            }
        }
    }

    private void initAgreementText() {
        setAgreementText((TextView) findViewById(R.id.text_agreement));
    }

    private void reportViewEventAsync(String type, String pageId) {
        // Tracking uploads run through ThreadUtils.runTrackTask instead of on the main thread.
        ThreadUtils.runTrackTask(() -> reportViewEvent(type, pageId));
    }

    private void setAgreementText(TextView statementTxt) {
        statementTxt.setText(new CloudPrivacyManager().getWithdrawSpannable(this));
        // The spannable's clickable spans respond to taps only after SpanUtils enables clickable
        // text on the view.
        SpanUtils.enableClickableText(statementTxt);
    }

    private void trackClickEvent(String type, String pageId) {
        ThreadUtils.runTrackTask(() -> reportClickEvent(type, pageId));
    }

    @Override
    public void setupPreferences() {
        this.accountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);
        this.switchGuideViewModel = new ViewModelProvider(this).get(SwitchGuideOldViewModel.class);
        initView();

        // The fragment may not be attached yet when preferences are set up. In that case the
        // listener waits for this specific fragment to attach before showing the permission
        // dialog.
        if (this.preferenceFragment2 == null || this.preferenceFragment2.getHost() == null) {
            CloudLog.info("OpenGuideActivity", "checkShowCloudPermissionDialog 2");
            getSupportFragmentManager().addFragmentOnAttachListener(new FragmentOnAttachListener() {
                @Override
                public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
                    if (fragment == OpenGuideActivity.this.preferenceFragment2) {
                        OpenGuideActivity.this.showPermissionDialog();
                    }
                }
            });
        } else {
            CloudLog.info("OpenGuideActivity", "checkShowCloudPermissionDialog 1");
            showPermissionDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The enter id is set again on each resume, so the page-in exposure is attributed to the
        // same entry source each time the guide returns to the foreground.
        EnterId.setEnterId(this.enterFrom);
        reportViewEventAsync("full_screen_guide", "guide_page");
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.cloud_open_guide_activity_layout;
    }
}
