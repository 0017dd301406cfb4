/*
 * Builds a settings screen where the user turns five kinds of app notification on or off, with a
 * warning tip that appears when the system has notifications for the app turned off. The activity
 * pads its content below the action bar and swaps the inner preference fragment into the
 * container. The fragment builds its preference tree in code, gets its view model in onCreate,
 * observes the view model's channel state from onViewCreated, and asks for a fresh check on every
 * onStart. Each SwitchState it receives sets the tip's visibility and each switch's checked and
 * enabled flags. A switch tap never flips the switch itself: turning on goes straight to the view
 * model, while turning off first needs a confirmation dialog.
 */
package com.heytap.cloud.ui;

import com.heytap.cloud.R;

import track.CloudTrackManagerV3;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.garberex.appcompat.preference.COUIBottomPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.preference.CloudMarqueeTopTipsPreference;
import com.heytap.cloud.ui.preference.CloudPreferenceFragment;
import com.heytap.cloud.ui.preference.CloudPreferenceMarker;
import com.heytap.cloud.ui.utils.FlexibleWindowHelper;
import com.heytap.cloud.vm.CloudAppMessageViewModel;
import com.platform.usercenter.tech_support.visit.annotation.VisitPage;

import app.log.events.EventParamsBuilder;
import utils.CloudLog;
import cloud.teltavo.SwitchState;

/**
 * App notification settings
 */

@VisitPage(ignore = true)
public class CloudAppMessageActivity extends CloudBaseActivity implements CloudPreferenceMarker
{

    @Override
    protected COUIToolbar getNearToolbar()
    {
        return findViewById(R.id.toolbar);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Offsets the fragment container below the action bar container; both views come from the
        // layout named by getLayoutResId.
        setActionBarAndContentTopPadding(findViewById(R.id.action_bar_container), findViewById(R.id.fragment_container));
        // Using replace keeps a single fragment in the container, and commitAllowingStateLoss lets
        // the transaction go through even if state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new CloudAppMessageFragment())
                .commitAllowingStateLoss();
        FlexibleWindowHelper.applyFlexibleWindowStyle(this, findViewById(R.id.action_bar_container),
                findViewById(R.id.fragment_container));
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.cloud_talrolor_setting_activity;
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.app_message;
    }

    /**
     * App notification settings inner fragment
     * 系统通知设置
     */
    @VisitPage(pid = "ocloud_msg",desc = "")
    public static class CloudAppMessageFragment extends CloudPreferenceFragment
    {

        /**
         * Assigned in the fragment's onCreate; every switch handler and onStart dereference it, so
         * it must be set before any of them run.
         */
        private CloudAppMessageViewModel viewModel;
        /**
         * Both categories are created in onCreatePreferences and read by updateSwitches, so they
         * must exist before the first channel state arrives.
         */
        private COUIPreferenceCategory tipsCategory;
        private COUIPreferenceCategory switchCategory;

        /**
         * 初始化提示tips
         */
        private void addTipsPreference(PreferenceGroup screen)
        {
            // Hidden at first; only updateSwitches makes it visible, when the state reports system
            // notifications as off.
            tipsCategory = new COUIPreferenceCategory(requireContext(), null);
            tipsCategory.setTopMarginType(1);
            tipsCategory.setVisible(false);
            screen.addPreference(tipsCategory);

            CloudMarqueeTopTipsPreference preference = new CloudMarqueeTopTipsPreference(requireContext());
            preference.setStartIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_warning_notification));
            preference.setTipsText(getString(R.string.notification_warning));
            preference.setPositiveButton(getString(R.string.cloud_common_setting));
            // The tip's button opens the system details page for this app, where notifications can
            // be turned back on.
            preference.setPositiveButtonListener(this::openAppSettings);

            tipsCategory.addPreference(preference);

            // The notice-bar view event is uploaded when the tip is built, whether or not the
            // category later becomes visible.
            CloudTrackManagerV3.getInstance().upload2(EventParamsBuilder.noticeBarView(getString(R.string.notification_warning)));

        }

        //功能状态，功能更新，资产变更，权益信息，专享折扣
        private void addSwitchPreferences(PreferenceGroup screen)
        {
            switchCategory = new COUIPreferenceCategory(requireContext(), null);
            switchCategory.setTitle(R.string.notify_type_title);
            screen.addPreference(switchCategory);

            COUISwitchPreference featureStatusSwitch = new COUISwitchPreference(requireContext());
            // Each key must match a case label in updateSwitches, and handleSwitchClick also
            // passes it to the view model; a key with no matching case is never updated from
            // state.
            featureStatusSwitch.setKey("FEATURE_STATUS_NOTIFY");
            featureStatusSwitch.setTitle(R.string.cloud_feature_status_title);
            featureStatusSwitch.setSummary(R.string.cloud_feature_status_summary);
            // Not persisted to shared preferences, because the checked value always comes from the
            // view model's SwitchState.
            featureStatusSwitch.setPersistent(false);
            // The listener's result comes from handleSwitchClick, which always returns false, so
            // the framework never changes the checked state itself.
            featureStatusSwitch.setOnPreferenceChangeListener((preference, newValue) -> toggleFeatureStatus(preference, newValue));
            switchCategory.addPreference(featureStatusSwitch);

            COUISwitchPreference featureUpdateSwitch = new COUISwitchPreference(requireContext());
            featureUpdateSwitch.setKey("FEATURES");
            featureUpdateSwitch.setTitle(R.string.cloud_feature_update_title);
            featureUpdateSwitch.setSummary(R.string.cloud_feature_update_summary);
            featureUpdateSwitch.setPersistent(false);
            featureUpdateSwitch.setOnPreferenceChangeListener((preference, newValue) -> toggleFeatures(preference, newValue));
            switchCategory.addPreference(featureUpdateSwitch);

            COUISwitchPreference assetChangeSwitch = new COUISwitchPreference(requireContext());
            assetChangeSwitch.setKey("ASSET_CHANGES");
            assetChangeSwitch.setTitle(R.string.cloud_asset_change_title);
            assetChangeSwitch.setSummary(R.string.cloud_asset_change_summary);
            assetChangeSwitch.setPersistent(false);
            assetChangeSwitch.setOnPreferenceChangeListener((preference, newValue) -> toggleAssetChanges(preference, newValue));
            switchCategory.addPreference(assetChangeSwitch);

            COUISwitchPreference rightSwitch = new COUISwitchPreference(requireContext());
            rightSwitch.setKey("RIGHT_AND_BENEFITS");
            rightSwitch.setTitle(R.string.right_and_benefits_title);
            rightSwitch.setSummary(R.string.right_and_benefits_summary);
            rightSwitch.setPersistent(false);
            rightSwitch.setOnPreferenceChangeListener((preference, newValue) -> toggleRightsBenefits(preference, newValue));
            switchCategory.addPreference(rightSwitch);

            COUISwitchPreference discountSwitch = new COUISwitchPreference(requireContext());
            discountSwitch.setKey("EXCLUSIVE_DISCOUNT");
            discountSwitch.setTitle(R.string.exclusive_discount_title);
            discountSwitch.setSummary(R.string.exclusive_discount_summary);
            discountSwitch.setPersistent(false);
            discountSwitch.setOnPreferenceChangeListener((preference, newValue) -> toggleExclusiveDiscount(preference, newValue));
            switchCategory.addPreference(discountSwitch);
        }

        /**
         * newValue is ignored because handleSwitchClick works out the target state from the
         * current checked flag. The five toggle methods differ only in the dialog message they
         * pass.
         */
        private boolean toggleFeatureStatus(Preference preference, Object newValue)
        {
            return handleSwitchClick(preference, R.string.turn_off_feature_status_message);
        }

        private boolean toggleFeatures(Preference preference, Object newValue)
        {
            return handleSwitchClick(preference, R.string.turn_off_features_message);
        }

        private boolean toggleAssetChanges(Preference preference, Object newValue)
        {
            return handleSwitchClick(preference, R.string.turn_off_asset_changes_message);
        }

        private boolean toggleRightsBenefits(Preference preference, Object newValue)
        {
            return handleSwitchClick(preference, R.string.turn_off_rights_message);
        }

        private boolean toggleExclusiveDiscount(Preference preference, Object newValue)
        {
            return handleSwitchClick(preference, R.string.turn_off_discount_message);
        }

        /**
         * 打开应用详情设置
         */
        private void openAppSettings(View v)
        {
            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package" URI with this app's package name points the details-settings action at
            // this app.
            final Uri uri = Uri.fromParts("package", requireContext().getPackageName(), null);
            intent.setData(uri);
            // Clearing the component and selector leaves the intent to resolve by its action and
            // data alone.
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
            CloudTrackManagerV3.getInstance().upload2(EventParamsBuilder.noticeBarClick(getString(R.string.notification_warning)));
        }

        /**
         * 点击按钮，点击关闭按钮逻辑
         */
        private void applyDisable(String key, String name, COUISwitchPreference pref, DialogInterface dialog, int which)
        {
            // Runs only from the dialog's positive button, and dialog and which are unused. It
            // sends the change to the view model and unchecks the switch locally, so the UI
            // changes before the next state update.
            viewModel.changeSwitch(key, name, false);
            pref.setChecked(false);
        }

        /**
         * 点击按钮，关闭时二次弹窗确认
         */
        private boolean handleSwitchClick(Preference preference, int contentResId)
        {
            // The title must be non-null and the preference must be a COUISwitchPreference, or
            // these lines throw. Example: an unchecked switch gives newStatus true, so the change
            // is sent and the switch is checked at once. A checked switch gives false, which only
            // opens the dialog; if the user cancels, nothing changes.
            String key = preference.getKey();
            String name = preference.getTitle().toString();
            COUISwitchPreference switchPref = (COUISwitchPreference) preference;
            // Because the listener returns false, isChecked still holds the old value here, so
            // negating it gives the value the user asked for.
            boolean newStatus = !switchPref.isChecked();
            CloudLog.debug("CloudAppMessageActivity", "onPreferenceClick key=" + key + ",isChecked=" + newStatus);
            if (newStatus)
            {
                viewModel.changeSwitch(key, name, true);
                switchPref.setChecked(true);
            }
            else
            {
                showConfirmDialog(name, contentResId, (dialog, which) ->
                        applyDisable(key, name, switchPref, dialog, which));
            }
            // The click event records the requested state, so "close" is logged once the dialog
            // opens, even if the user then cancels.
            String switchStatus = newStatus ? "open" : "close";
            CloudTrackManagerV3.getInstance().upload2(EventParamsBuilder.switchButtonClick(switchStatus, name));
            // Returning false stops the framework from applying newValue; the code above has
            // already set the checked state, or will set it when the dialog is confirmed.
            return false;
        }

        private void showConfirmDialog(CharSequence title, @StringRes int content,
                                       DialogInterface.OnClickListener onClickListener)
        {
            // The switch's title is formatted into the confirmation string, and the result is
            // reused as the tracked dialog title.
            String mainTitle = getString(R.string.confirm_turn_off_switch_title, title);
            CloudCommonDialogHelper.createDialogBuilder(requireContext())
                    .setTitle(mainTitle)
                    .setMessage(content)
                    .setNegativeButton(R.string.cloud_common_cancel, null)
                    .setPositiveButton(R.string.turn_off_switch, onClickListener)
                    .show();
            CloudTrackManagerV3.getInstance().upload2(EventParamsBuilder.switchDialogView(mainTitle));
        }

        private void updateSwitches(SwitchState state)
        {
            // Example: system notifications off shows the tip and gives the switch category margin
            // type 0. With notifications on, the tip is hidden and the switch category takes
            // margin type 1, the same top margin the tip category would have had.
            tipsCategory.setVisible(state.isSystemNotificationOff());
            switchCategory.setTopMarginType(!state.isSystemNotificationOff() ? 1 : 0);
            int count = switchCategory.getPreferenceCount();
            for (int i = 0; i < count; i++)
            {
                // The cast holds because addSwitchPreferences adds only switch preferences to this
                // category.
                COUISwitchPreference pref = (COUISwitchPreference) switchCategory.getPreference(i);
                String key = pref.getKey();
                // For each key, the Channel getter sets the checked flag and the Switch getter
                // sets whether the user can tap it.
                switch (key)
                {
                    case "FEATURE_STATUS_NOTIFY":
                        pref.setChecked(state.getFeatureStatusChannel());
                        pref.setEnabled(state.getFeatureStatusSwitch());
                        break;
                    case "FEATURES":
                        pref.setChecked(state.getFeaturesChannel());
                        pref.setEnabled(state.getFeaturesSwitch());
                        break;
                    case "ASSET_CHANGES":
                        pref.setChecked(state.getAssetChangesChannel());
                        pref.setEnabled(state.getAssetChangesSwitch());
                        break;
                    case "RIGHT_AND_BENEFITS":
                        pref.setChecked(state.getRightsChannel());
                        pref.setEnabled(state.getRightsSwitch());
                        break;
                    case "EXCLUSIVE_DISCOUNT":
                        pref.setChecked(state.getExclusiveDiscountChannel());
                        pref.setEnabled(state.getExclusiveDiscountSwitch());
                        break;
                }
            }
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Scoped to this fragment, so the same view model and its state outlive configuration
            // changes.
            viewModel = new ViewModelProvider(this).get(CloudAppMessageViewModel.class);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
            // Preferences are added in display order: the tip category, then the switch category,
            // then the bottom spacer.
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());

            addTipsPreference(screen);
            addSwitchPreferences(screen);

            COUIBottomPreference preference = new COUIBottomPreference(requireContext(), null);
            screen.addPreference(preference);

            setPreferenceScreen(screen);
        }

        @Override
        public void onStart()
        {
            super.onStart();
            // Rechecks each time the fragment starts, for example on return from the app settings
            // page opened by the tip. The tip and switches then reflect any change made there.
            viewModel.checkChannelState();
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
            // Observing with the view lifecycle owner stops updates once the view is destroyed,
            // and it avoids adding duplicate observers when the view is recreated.
            viewModel.getChannelState().observe(getViewLifecycleOwner(), this::updateSwitches);
            CloudTrackManagerV3.getInstance().upload2(EventParamsBuilder.pageView());
        }
    }
}
