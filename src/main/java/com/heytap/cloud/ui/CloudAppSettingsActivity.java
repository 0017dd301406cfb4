/*
 * Builds the cloud app's settings screen: the activity hosts a preference fragment in its fragment
 * container, and the fragment assembles every row in code. Which rows appear depends on
 * AppUtils.isFeatureEnabled(), the ActivityManagerProxy enabled flag and whether the device
 * language is Simplified Chinese. A click either starts another activity, hands off to a profile
 * or log-report handler, or asks CloudAppSettingsViewModel for a contract URL and opens it as a
 * web page once the LiveData delivers it. The version row follows the view model's upgrade state,
 * opens an upgrade bottom sheet and manages a red-dot badge whose cleared state is stored in
 * RedDotPrefs. The account view model's login status shows or hides the withdraw-agreement row.
 */
package com.heytap.cloud.ui;

import com.heytap.cloud.R;

import track.CloudTrackManagerV3;
import track.EventSessionHelper;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.garberex.appcompat.preference.COUIBottomPreference;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.commonbase.utils.AppVersionUtils;
import com.heytap.cloud.commonbase.utils.CloudDeviceInfo;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.router.service.ProfileProvider;
import com.heytap.cloud.server.config.module.url.WebUrlConstants;
import com.heytap.cloud.ui.preference.CloudPreferenceFragment;
import com.heytap.cloud.ui.preference.CloudPreferenceMarker;
import com.heytap.cloud.ui.utils.FlexibleWindowHelper;
import com.heytap.cloud.vm.CloudAppSettingsViewModel;

import theme.ThemeUtils;

import tint.DrawableTintHelper;

import utils.CloudLog;
import app.operation.OperationFacade;
import app.proxy.ActivityManagerProxy;
import app.reddot2.RedDotPrefs;
import cloud.fendarel.CloudRouter;
import route.helper.RouteHelper;
import upgradedialog.UpgradeDialogManager;
import thread.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity shell: the overridden getters supply the layout, title and toolbar to the base class,
 * and onCreate mounts the settings fragment.
 */
public class CloudAppSettingsActivity extends CloudBaseActivity implements CloudPreferenceMarker {
    /**
     * A static nested class, because the FragmentManager must be able to re-create the fragment
     * without an enclosing activity instance. It keeps references to the two rows that it updates
     * after they are built.
     */
    public static class CloudAppSettingsPreferenceFragment extends CloudPreferenceFragment {

        /**
         * Scoped to this fragment through ViewModelProvider(this), so the activity does not share
         * it; only its login status is read.
         */
        private CloudAccountViewModel accountViewModel;
        /**
         * Also fragment-scoped; it supplies the upgrade state, the upgrade info and the contract
         * URLs.
         */
        private CloudAppSettingsViewModel appSettingsViewModel;
        /**
         * Assigned in addAboutCategory during onCreate. Every upgrade callback and badge method
         * uses it, so it must exist before observeUpgradeStatus runs in onViewCreated.
         */
        private COUIPreference updatePreference;
        /**
         * Created only when the feature flag is off and null otherwise, which is why onViewCreated
         * checks it before observing login status.
         */
        private COUIPreference withdrawAgreementPreference;

        /**
         * Adds the About category, which holds a version row whose summary is the installed
         * version name, an app-management row and a space-management row. With isFeatureEnabled
         * true the app-management row is left out, so the category has two rows instead of three.
         */
        private void addAboutCategory(PreferenceGroup preferenceGroup, boolean isFeatureEnabled) {
            COUIPreferenceCategory cOUIPreferenceCategory = new COUIPreferenceCategory(requireContext(), null);
            cOUIPreferenceCategory.setTitle(R.string.setting_about);
            preferenceGroup.addPreference(cOUIPreferenceCategory);
            COUIPreference cOUIPreference = new COUIPreference(requireContext());
            cOUIPreference.setStatusText(null);
            cOUIPreference.setTitle(R.string.app_version);
            cOUIPreference.setSummary(AppVersionUtils.getAppVersionName(requireContext()));
            // Starts with the 'none' text; onUpgradeStatusChanged replaces it when the upgrade
            // check reports a state.
            cOUIPreference.setAssignment(getString(R.string.statistic_value_none));
            cOUIPreference.setEndIcon(ThemeUtils.getThemeDrawable(requireContext(), 2130969174));
            cOUIPreference.setOnPreferenceClickListener(this::onUpdateClick);
            // Kept so that later upgrade and badge updates can reach this row without searching
            // the screen.
            this.updatePreference = cOUIPreference;
            cOUIPreferenceCategory.addPreference(cOUIPreference);
            if (!isFeatureEnabled) {
                Preference cOUIJumpPreference = new COUIJumpPreference(requireContext());
                cOUIJumpPreference.setTitle(R.string.manage_app);
                cOUIJumpPreference.setOnPreferenceClickListener(this::onAppClick);
                cOUIPreferenceCategory.addPreference(cOUIJumpPreference);
            }
            Preference cOUIJumpPreference2 = new COUIJumpPreference(requireContext());
            cOUIJumpPreference2.setTitle(R.string.manage_space);
            cOUIJumpPreference2.setOnPreferenceClickListener(this::onAccountClick);
            cOUIPreferenceCategory.addPreference(cOUIJumpPreference2);
        }

        /**
         * Adds the Account category. The agreement, open-source and privacy rows are always added;
         * the info and withdraw rows are added only when the feature flag is off. The proxy flag
         * is read once here, so a later change to it does not retitle rows that are already built.
         */
        private void addAccountCategory(PreferenceGroup preferenceGroup, boolean isFeatureEnabled) {
            boolean isProxyEnabled = ActivityManagerProxy.instance.isEnabled();
            COUIPreferenceCategory cOUIPreferenceCategory = new COUIPreferenceCategory(requireContext(), null);
            cOUIPreferenceCategory.setTitle(R.string.setting_account);
            preferenceGroup.addPreference(cOUIPreferenceCategory);
            Preference cOUIJumpPreference = new COUIJumpPreference(requireContext());
            if (isProxyEnabled) {
                cOUIJumpPreference.setTitle(R.string.activity_user_agreement);
            } else {
                cOUIJumpPreference.setTitle(R.string.my_tabs_service_agreement);
            }
            cOUIJumpPreference.setOnPreferenceClickListener(this::onUserAgreementClick);
            cOUIPreferenceCategory.addPreference(cOUIJumpPreference);
            Preference cOUIJumpPreference2 = new COUIJumpPreference(requireContext());
            cOUIJumpPreference2.setTitle(R.string.oss_engine);
            cOUIJumpPreference2.setOnPreferenceClickListener(this::onOpenSourceClick);
            cOUIPreferenceCategory.addPreference(cOUIJumpPreference2);
            Preference cOUIJumpPreference3 = new COUIJumpPreference(requireContext());
            // Title precedence: an enabled proxy wins, then the feature flag decides. For example,
            // proxy off with the feature on gives heytap_privacy_sub.
            if (isProxyEnabled) {
                cOUIJumpPreference3.setTitle(R.string.heytap_privacy_policy);
            } else if (!isFeatureEnabled) {
                cOUIJumpPreference3.setTitle(R.string.privacy_policy);
            } else {
                cOUIJumpPreference3.setTitle(R.string.heytap_privacy_sub);
            }
            cOUIJumpPreference3.setOnPreferenceClickListener(this::onPrivacyClick);
            cOUIPreferenceCategory.addPreference(cOUIJumpPreference3);
            if (!isFeatureEnabled) {
                // The two info rows also require Simplified Chinese at the moment the screen is
                // built.
                if (CloudDeviceInfo.isSimplifiedChinese()) {
                    Preference cOUIJumpPreference4 = new COUIJumpPreference(requireContext());
                    cOUIJumpPreference4.setTitle(R.string.heytap_user_info_collect);
                    cOUIJumpPreference4.setOnPreferenceClickListener(this::onUserInfoClick);
                    cOUIPreferenceCategory.addPreference(cOUIJumpPreference4);
                    Preference cOUIJumpPreference5 = new COUIJumpPreference(requireContext());
                    cOUIJumpPreference5.setTitle(R.string.heytap_shared_info);
                    cOUIJumpPreference5.setOnPreferenceClickListener(this::onSharedInfoClick);
                    cOUIPreferenceCategory.addPreference(cOUIJumpPreference5);
                }
                COUIPreference cOUIPreference = new COUIPreference(requireContext());
                this.withdrawAgreementPreference = cOUIPreference;
                cOUIPreference.setLayoutResource(R.layout.preference_text_layout);
                this.withdrawAgreementPreference.setTitle(R.string.heytap_withdraw);
                // Stays hidden until the login status LiveData delivers true to
                // onWithdrawVisibilityChanged.
                this.withdrawAgreementPreference.setVisible(false);
                this.withdrawAgreementPreference.setOnPreferenceClickListener(this::onWithdrawClick);
                // Gives the title the action text colour through a ColorStateList built by
                // DrawableTintHelper, because this row uses a plain text layout and not a jump
                // row.
                ColorStateList createTintList = DrawableTintHelper.createColorStateList(ContextCompat.getColor(requireContext(), R.color.coui_preference_text_action_ongoing_color), 0);
                this.withdrawAgreementPreference.setTitleColor(createTintList);
                cOUIPreferenceCategory.addPreference(this.withdrawAgreementPreference);
            }
        }

        /**
         * Adds a titled but empty category that is invisible from creation. No reference to it is
         * kept, so nothing else in this fragment can toggle it.
         */
        private void addHiddenCategory(PreferenceGroup preferenceGroup, boolean isFeatureEnabled) {
            COUIPreferenceCategory cOUIPreferenceCategory = new COUIPreferenceCategory(requireContext(), null);
            cOUIPreferenceCategory.setTopMarginType(1);
            preferenceGroup.addPreference(cOUIPreferenceCategory);
            cOUIPreferenceCategory.setTitle(R.string.advanced_function);
            cOUIPreferenceCategory.setVisible(false);
        }

        /**
         * Adds the untitled first category. The message and feature rows are added only when the
         * feature flag is off; the log-report row is always added.
         */
        private void addSupportCategory(PreferenceGroup preferenceGroup, boolean isFeatureEnabled) {
            COUIPreferenceCategory cOUIPreferenceCategory = new COUIPreferenceCategory(requireContext(), null);
            cOUIPreferenceCategory.setTopMarginType(1);
            preferenceGroup.addPreference(cOUIPreferenceCategory);
            if (!isFeatureEnabled) {
                Preference cOUIJumpPreference = new COUIJumpPreference(requireContext());
                cOUIJumpPreference.setTitle(R.string.message_setting);
                cOUIJumpPreference.setOnPreferenceClickListener(this::onMessageClick);
                cOUIPreferenceCategory.addPreference(cOUIJumpPreference);
                Preference cOUIJumpPreference2 = new COUIJumpPreference(requireContext());
                cOUIJumpPreference2.setTitle(R.string.feature_setting);
                cOUIJumpPreference2.setOnPreferenceClickListener(this::onFeatureClick);
                cOUIPreferenceCategory.addPreference(cOUIJumpPreference2);
            }
            Preference cOUIJumpPreference3 = new COUIJumpPreference(requireContext());
            cOUIJumpPreference3.setTitle(R.string.log_report);
            cOUIJumpPreference3.setOnPreferenceClickListener(this::onLogReportClick);
            cOUIPreferenceCategory.addPreference(cOUIJumpPreference3);
        }

        /**
         * Mode 0 removes the red dot from the version row.
         */
        private void clearUpdateBadge() {
            this.updatePreference.setRedDotMode(0);
        }

        /**
         * Acts on the state cached in the view model. State 1 starts a user-initiated check, 3
         * opens sheet type 2 and 5 opens sheet type 1; any other state gets only the badge
         * handling below.
         */
        private void handleUpdateClick() {
            switch (this.appSettingsViewModel.getUpgradeState()) {
                case 1:
                    observeUpgradeStatus(true);
                    break;
                case 3:
                    showUpgradeSheet(2);
                    break;
                case 5:
                    showUpgradeSheet(1);
                    break;
            }
            // Runs for every state: it clears the badge and stores the click, so
            // showUpdateBadgeIfNeeded will not show the dot again.
            clearUpdateBadge();
            RedDotPrefs.Companion.setClickedAboutVersionRedDot(requireContext(), true);
        }

        /**
         * Each call subscribes a new observer to the LiveData that checkUpgrade returns, bound to
         * the view lifecycle so it ends with the view. fromUser is false for the automatic check
         * and true after a click in state 1.
         */
        private void observeUpgradeStatus(boolean fromUser) {
            this.appSettingsViewModel.checkUpgrade(fromUser).observe(getViewLifecycleOwner(), this::onUpgradeStatusChanged);
        }

        /**
         * Null info or an empty url only logs an error; no page opens and no event is reported.
         */
        private void onContractUrlLoaded(CloudAppSettingsViewModel.ContractUrlInfo contractUrlInfo) {
            if (contractUrlInfo == null || TextUtils.isEmpty(contractUrlInfo.url)) {
                CloudLog.error("CloudAppSettingsActivity", "onContractUrlLoaded: url is empty");
                return;
            }
            RouteHelper.openWebPageWithFlags(requireContext(), contractUrlInfo.url, contractUrlInfo.title, true, false, null);
            // The tracking event id comes from the content field. It is reported only when
            // non-empty, and off the main thread.
            if (!TextUtils.isEmpty(contractUrlInfo.content)) {
                reportClickEventAsync(contractUrlInfo.content, "my_tab");
            }
        }

        /**
         * Opens the account activity. Start options are passed only when the current configuration
         * is a flexible window; otherwise the bundle is null and a normal start is used. Returning
         * true marks the click as handled, and the other click handlers do the same.
         */
        private boolean onAccountClick(Preference preference) {
            CloudLog.debug("CloudAppSettingsActivity", "click account preference");
            Intent intent = new Intent(requireContext(), CloudAppAccountActivity.class);
            Bundle bundle = null;
            if (FlexibleWindowHelper.isFlexibleActivity(getResources().getConfiguration())) {
                bundle = FlexibleWindowHelper.createStartActivityOptions();
            }
            requireContext().startActivity(intent, bundle);
            return true;
        }

        /**
         * Uses the same flexible-window start pattern as onAccountClick, with the app-number
         * activity as the target.
         */
        private boolean onAppClick(Preference preference) {
            CloudLog.debug("CloudAppSettingsActivity", "click app preference");
            Intent intent = new Intent(requireContext(), CloudAppNumberActivity.class);
            Bundle bundle = null;
            if (FlexibleWindowHelper.isFlexibleActivity(getResources().getConfiguration())) {
                bundle = FlexibleWindowHelper.createStartActivityOptions();
            }
            requireContext().startActivity(intent, bundle);
            return true;
        }

        /**
         * Looks up ProfileProvider through CloudRouter and asks it to load the profile for this
         * context.
         */
        private boolean onFeatureClick(Preference preference) {
            CloudLog.debug("CloudAppSettingsActivity", "click feature preference");
            CloudRouter.getInstance().getService(ProfileProvider.class).loadProfile(requireContext());
            return true;
        }

        /**
         * Passes the host activity to OperationFacade with false, then records the feedback click
         * through the view model's static reporter.
         */
        private boolean onLogReportClick(Preference preference) {
            OperationFacade.INSTANCE.handleActivity(requireActivity(), false);
            CloudLog.debug("CloudAppSettingsActivity", "trigger log report");
            CloudAppSettingsViewModel.reportFeedbackClick();
            return true;
        }

        /**
         * Uses the same flexible-window start pattern as onAccountClick, with the message activity
         * as the target.
         */
        private boolean onMessageClick(Preference preference) {
            CloudLog.debug("CloudAppSettingsActivity", "click message preference");
            Intent intent = new Intent(requireContext(), CloudAppMessageActivity.class);
            Bundle bundle = null;
            if (FlexibleWindowHelper.isFlexibleActivity(getResources().getConfiguration())) {
                bundle = FlexibleWindowHelper.createStartActivityOptions();
            }
            requireContext().startActivity(intent, bundle);
            return true;
        }

        /**
         * Passes the localized row title as the page title. The other web rows pass null and use
         * whatever title the view model's ContractUrlInfo carries.
         */
        private boolean onOpenSourceClick(Preference preference) {
            CloudLog.debug("CloudAppSettingsActivity", "click open source preference");
            openWebUrl(WebUrlConstants.UrlType.SOFT_LICENSE, getString(R.string.oss_engine), null);
            return true;
        }

        /**
         * The third argument is the business tail string for the privacy contract URL. The user
         * agreement passes its own tail string; the shared-info and user-info rows pass none.
         */
        private boolean onPrivacyClick(Preference preference) {
            CloudLog.debug("CloudAppSettingsActivity", "click privacy preference");
            openWebUrl(WebUrlConstants.UrlType.PRIVACY, null, "cloud_drive_clk_privacy");
            return true;
        }

        private boolean onSharedInfoClick(Preference preference) {
            CloudLog.debug("CloudAppSettingsActivity", "click shared info preference");
            openWebUrl(WebUrlConstants.UrlType.SHARED_INFO, null, null);
            return true;
        }

        private boolean onUpdateClick(Preference preference) {
            CloudLog.debug("CloudAppSettingsActivity", "click update preference");
            handleUpdateClick();
            return true;
        }

        /**
         * The Boolean from the LiveData is not read; the row text comes from getUpgradeState() at
         * the time of the callback. States 3 and 5 open the matching sheet and may show the badge,
         * 2 clears the badge, 1 and 4 only change the text, and other values are ignored.
         */
        private void onUpgradeStatusChanged(Boolean bool) {
            switch (this.appSettingsViewModel.getUpgradeState()) {
                case 1:
                    this.updatePreference.setAssignment(getString(R.string.statistic_value_none));
                    break;
                case 2:
                    this.updatePreference.setAssignment(getString(R.string.statistic_value_latest));
                    clearUpdateBadge();
                    break;
                case 3:
                    this.updatePreference.setAssignment(getString(R.string.statistic_value_new));
                    showUpgradeSheet(2);
                    showUpdateBadgeIfNeeded();
                    break;
                case 4:
                    this.updatePreference.setAssignment(getString(R.string.statistic_value_loading));
                    break;
                case 5:
                    this.updatePreference.setAssignment(getString(R.string.statistic_value_latest_can_upgrade));
                    showUpgradeSheet(1);
                    showUpdateBadgeIfNeeded();
                    break;
            }
        }

        private boolean onUserAgreementClick(Preference preference) {
            CloudLog.debug("CloudAppSettingsActivity", "click user agreement preference");
            openWebUrl(WebUrlConstants.UrlType.USER_AGREEMENT, null, "cloud_drive_clk_user_contract");
            return true;
        }

        private boolean onUserInfoClick(Preference preference) {
            CloudLog.debug("CloudAppSettingsActivity", "click user info preference");
            openWebUrl(WebUrlConstants.UrlType.USER_INFO, null, null);
            return true;
        }

        /**
         * The dialog takes the concrete settings activity, so the instanceof check skips it when
         * another activity hosts the fragment. The click is reported as handled either way.
         */
        private boolean onWithdrawClick(Preference preference) {
            CloudLog.debug("CloudAppSettingsActivity", "click withdraw agreement preference");
            FragmentActivity requireActivity = requireActivity();
            if (requireActivity instanceof CloudAppSettingsActivity) {
                new CloudPrivacyManager().showWithdrawPrivacyAgreementDialog((CloudAppSettingsActivity) requireActivity);
            }
            return true;
        }

        /**
         * A login status of true shows the withdraw row and false hides it.
         */
        private void onWithdrawVisibilityChanged(Boolean bool) {
            this.withdrawAgreementPreference.setVisible(bool.booleanValue());
        }

        /**
         * Builds the base click parameters from the id and tag, then uploads them through the V3
         * track manager. The method is static, so the background task captures only the two
         * strings and never the fragment.
         */
        private static void reportClickEvent(String eventId, String logTag) {
            HashMap<String, String> map = EventSessionHelper.buildBaseParams(eventId, logTag, "click");
            CloudTrackManagerV3.getInstance().upload(map);
        }

        /**
         * Runs the upload on ThreadUtils' executor so the tracking work stays off the main thread.
         */
        private void reportClickEventAsync(String eventId, String logTag) {
            ThreadUtils.execute(() -> reportClickEvent(eventId, logTag));
        }

        /**
         * Sets mode 1 only until the user has clicked the version row once; after that the stored
         * flag keeps the dot off.
         */
        private void showUpdateBadgeIfNeeded() {
            if (!RedDotPrefs.Companion.hasClickedAboutVersionRedDot(requireContext())) {
                this.updatePreference.setRedDotMode(1);
            }
        }

        /**
         * The tag lookup prevents stacked sheets: a state update or a repeated click that arrives
         * while a sheet is already showing is dropped.
         */
        private void showUpgradeSheet(int type) {
            if (getChildFragmentManager().findFragmentByTag("upgrade_bottom_sheet") != null) {
                return;
            }
            UpgradeDialogManager.getInstance().createUpgradeDialog(type, this.appSettingsViewModel.getUpgradeInfo()).show(getChildFragmentManager(), "upgrade_bottom_sheet");
        }

        /**
         * Observed with the fragment itself as owner, so the observer lives until the fragment is
         * destroyed. Each tap adds another observer to the LiveData that is returned.
         */
        private void openWebUrl(WebUrlConstants.UrlType urlType, String titleContent, String bizTailUrl) {
            this.appSettingsViewModel.getContractUrl(urlType, titleContent, bizTailUrl).observe(this, this::onContractUrlLoaded);
        }

        /**
         * Builds the whole screen before the view exists and reads the feature flag once, so all
         * categories agree on it. The order of addition is the display order: support, hidden,
         * About, Account, then a bottom row.
         */
        @Override
        public void onCreate(@Nullable Bundle bundle) {
            super.onCreate(bundle);
            this.accountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);
            this.appSettingsViewModel = new ViewModelProvider(this).get(CloudAppSettingsViewModel.class);
            // addAboutCategory always assigns updatePreference here. withdrawAgreementPreference
            // is assigned only when the flag is off.
            PreferenceScreen createPreferenceScreen = getPreferenceManager().createPreferenceScreen(requireContext());
            boolean isFeatureEnabled = AppUtils.isFeatureEnabled();
            addSupportCategory(createPreferenceScreen, isFeatureEnabled);
            addHiddenCategory(createPreferenceScreen, isFeatureEnabled);
            addAboutCategory(createPreferenceScreen, isFeatureEnabled);
            addAccountCategory(createPreferenceScreen, isFeatureEnabled);
            createPreferenceScreen.addPreference(new COUIBottomPreference(requireContext(), null));
            setPreferenceScreen(createPreferenceScreen);
        }

        /**
         * Observers are attached here, after onCreate has built the rows they change, and they are
         * bound to the view lifecycle.
         */
        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
            super.onViewCreated(view, bundle);
            if (this.withdrawAgreementPreference != null) {
                this.accountViewModel.getLoginStatus().observe(getViewLifecycleOwner(), this::onWithdrawVisibilityChanged);
            }
            // Runs an automatic check each time the view is created; its result sets the version
            // row text and may open a sheet.
            observeUpgradeStatus(false);
        }
    }

    /**
     * AsyncLayoutInflater hands the inflated view to onLayoutInflated on the main thread.
     */
    private void inflateLayoutAsync() {
        // Pre-inflates the update layout off the main thread.
        new AsyncLayoutInflater(this).inflate(R.layout.drive_activity_update, null, (view, resid, viewGroup) -> onLayoutInflated(view, resid, viewGroup));
        ArrayList arrayList = new ArrayList<>();
        arrayList.add(Integer.valueOf(2131755026));
        arrayList.add(Integer.valueOf(2131755021));
        arrayList.add(Integer.valueOf(2131755022));
        arrayList.add(Integer.valueOf(2131755023));
        arrayList.add(Integer.valueOf(2131755024));
        arrayList.add(Integer.valueOf(2131755025));
    }

    private static void onLayoutInflated(View view, int resid, ViewGroup viewGroup) {
    }

    /**
     * Returns null if the current layout has no tool_bar view, a case initToolbar guards against.
     */
    @Override
    protected COUIToolbar getNearToolbar() {
        return (COUIToolbar) findViewById(R.id.tool_bar);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.drive_setting_activity_preference;
    }

    @Override
    protected int getTitleResId() {
        return R.string.setting;
    }

    /**
     * In a flexible window, replaces the navigation icon with the white back arrow after the base
     * toolbar setup.
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (FlexibleWindowHelper.isFlexibleActivity(getResources().getConfiguration())) {
            COUIToolbar nearToolbar = getNearToolbar();
            if (nearToolbar != null) {
                nearToolbar.setNavigationIcon(R.drawable.near_back_arrow_white);
            }
        }
    }

    /**
     * The padding, the fragment mounting and the flexible-window styling all look up
     * coordinator_layout and fragment_container after super.onCreate has run.
     */
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setActionBarAndContentTopPadding(findViewById(R.id.coordinator_layout), findViewById(R.id.fragment_container));
        // replace keeps a single settings fragment in the container even when one was restored
        // from saved state. commitAllowingStateLoss lets the commit go ahead after state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new CloudAppSettingsPreferenceFragment()).commitAllowingStateLoss();
        FlexibleWindowHelper.applyFlexibleWindowStyle(this, findViewById(R.id.coordinator_layout), findViewById(R.id.fragment_container));
        inflateLayoutAsync();
        initData();
    }

    private void initData() {
    }
}
