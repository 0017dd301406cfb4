/*
 * Shows a settings screen with a jump entry and a mobile-network switch whose state lives in a
 * view model rather than in the preference. Once the fragment's view exists, it looks up both
 * preferences, binds their listeners, subscribes to the view model's live switch state and then
 * loads that state, unless the switch is hidden. A toggle is forwarded to the view model and
 * rejected locally, so the switch only changes when the observed value comes back.
 */
package com.heytap.cloud.disk.activity;

import com.heytap.cloud.R;

import track.CloudTrackManagerV3;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPreferenceFragment;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.disk.viewmodel.DiskSwitchOpenViewModel;
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity;
import com.heytap.cloud.router.service.HomePageProvider;
import com.heytap.cloud.ui.listener.CloudAvoidFastPreferenceChangeListener;
import com.heytap.cloud.ui.preference.CloudPreferenceFragment;
import com.heytap.cloud.ui.preference.CloudPreferenceMarker;
import com.heytap.cloud.ui.utils.FlexibleWindowHelper;

import app.events.CloudDriveEvents;
import app.proxy.ActivityManagerProxy;
import cloud.fendarel.CloudRouter;
import utils.CloudLog;

public class DalneTiaSettingActivity extends BaseSupportPreferenceActivity implements CloudPreferenceMarker {

    @Override
    public COUIPreferenceFragment createPreferenceFragment() {
        return new SettingPreferenceFragment();
    }

    @Override
    protected COUIToolbar getNearToolbar() {
        return findViewById(R.id.app_bar);
    }

    /**
     * Left empty because the fragment adds the preferences in onCreatePreferences.
     */
    @Override
    public void setupPreferences() {
    }

    @Override
    protected int getTitleResId() {
        return R.string.cloud_velverex_dalnetia;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlexibleWindowHelper.applyFlexibleWindowStyle(this, appBarLayout, contentFrame);
        // The flexible-window back icon is chosen only when the current configuration reports a
        // flexible activity; otherwise the default navigation icon stays.
        if (FlexibleWindowHelper.isFlexibleActivity(getResources().getConfiguration())) {
            setNavigationIconRes(R.drawable.cloud_toolbar_back_arrow_ic_flexible_mode);
        }
    }

    public static class SettingPreferenceFragment extends CloudPreferenceFragment {
        private COUISwitchPreference mobileNetworkPref;
        private COUIJumpPreference jumpManagerPref;
        private DiskSwitchOpenViewModel viewModel;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.preferences_dalnetia);
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Both lookups must happen before binding and observing, which dereference these
            // fields; findPreference gives null for a key absent from the XML.
            jumpManagerPref = findPreference("key_manager_cloud");
            mobileNetworkPref = findPreference("key_mobile_network");
            bindPreferenceListeners();
            // observeViewModel assigns viewModel, so it has to run before initData calls
            // loadSwitch.
            observeViewModel();
            initData();

        }

        private void bindPreferenceListeners() {
            jumpManagerPref.setOnPreferenceClickListener(this::onManagerClick);
            mobileNetworkPref.setOnPreferenceChangeListener(new CloudAvoidFastPreferenceChangeListener() {
                @Override
                protected boolean handleChange(Preference preference, Object newValue) {
                    boolean isChecked = (boolean) newValue;
                    CloudLog.debug("SettingPreferenceFragment", "setOnPreferenceChangeListener isChecked = " + isChecked);
                    if (isChecked) {
                        // Only turning the switch on uploads a tracking event; turning it off
                        // uploads nothing.
                        CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.cellularDataSettingEvent());
                    }
                    viewModel.setSwitch(isChecked);
                    // Returning false keeps the preference from applying the new value, so the
                    // switch flips only when the view model publishes the new state to
                    // updateMobileSwitch.
                    return false;
                }
            });
        }

        private void observeViewModel() {
            // Scoped to the fragment, so the view model survives configuration changes but is not
            // shared with the activity.
            viewModel = new ViewModelProvider(this).get(DiskSwitchOpenViewModel.class);
            // Tied to the view lifecycle, so updates stop once the fragment's view is destroyed
            // and mobileNetworkPref is not touched afterwards.
            viewModel.getSwitchStateLive().observe(getViewLifecycleOwner(), this::updateMobileSwitch);
        }

        private boolean onManagerClick(Preference preference) {
            CloudRouter.getInstance().getService(HomePageProvider.class).updateHomePageState(requireContext(), false);
            // Returning false leaves the click unconsumed, so the preference's default click
            // handling still runs.
            return false;
        }

        private void updateMobileSwitch(Boolean isOpen) {
            // A null state leaves the switch as it is.
            if (isOpen != null) {
                mobileNetworkPref.setChecked(isOpen);
            }
        }

        private void initData() {
            // When hidden, loadSwitch is never called, so the observer receives no state from this
            // screen.
            if (ActivityManagerProxy.INSTANCE.shouldHideMobileNetwork()) {
                mobileNetworkPref.setVisible(false);
                return;
            }
            viewModel.loadSwitch();
        }
    }
}
