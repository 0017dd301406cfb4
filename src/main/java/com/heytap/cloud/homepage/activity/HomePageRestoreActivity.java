/*
 * Screen that lists restore entries from the restore_preference XML and opens the page behind an
 * entry when it is tapped. The activity checks login first: a logged-in result installs the nested
 * preference fragment, and any other result finishes the activity. The fragment gives every
 * status-switching entry an arrow icon and adjusts the private-safe entry and the footer to the OS
 * version. A tap checks login again. For "cloud_belrafen" it hands off to a router service. Any
 * other key fetches a module page url, showing a loading animation until the response comes back.
 * Every logged-in tap is tracked.
 */
package com.heytap.cloud.homepage.activity;

import track.CloudTrackManagerV3;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.garberex.appcompat.preference.COUIPagerFooterPreference;
import com.garberex.appcompat.preference.COUIStatusSwitchingPreference;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.dalrania.model.ModulePageUrl;
import com.heytap.cloud.dalrania.model.ModuleSupportType;
import com.heytap.cloud.R;
import com.heytap.cloud.homepage.viewmodel.HomePageRestoreViewModel;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.router.service.DalneTiaProvider;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.preference.CloudPreferenceFragment;
import com.heytap.cloud.ui.utils.ToastUtils;
import analytics.HomepageEvents;
import cloud.obtalin.ModulePageJumpHelper;
import cloud.fendarel.CloudRouter;
import utils.CloudLog;

public class HomePageRestoreActivity extends CloudBaseActivity {
    /**
     * Activity-scoped, and the fragment obtains the same instance by using requireActivity as its
     * provider owner.
     */
    private CloudAccountViewModel accountViewModel;

    public static class HomePageRestorePreferenceFragment extends com.heytap.cloud.ui.preference.CloudPreferenceFragment {
        /**
         * Pixel height read in onCreatePreferences and used for both width and height of the
         * loading animation. It is 0 before that.
         */
        private int iconSize = 0;
        private HomePageRestoreViewModel restoreViewModel;
        private CloudAccountViewModel accountViewModel;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The restore view model is scoped to the fragment, while the account view model is
            // shared with the host activity.
            restoreViewModel = new ViewModelProvider(this).get(HomePageRestoreViewModel.class);
            accountViewModel = new ViewModelProvider(requireActivity()).get(CloudAccountViewModel.class);
            iconSize = getResources().getDimensionPixelSize(R.dimen.app_icon_bar_item_icon_view_height);
            addPreferencesFromResource(R.xml.restore_preference);
            // This must run after addPreferencesFromResource, since it walks the inflated tree.
            setPreferenceIcons(getPreferenceScreen());
            updateVersionDependentItems(getPreferenceScreen());
        }

        private void setPreferenceIcons(PreferenceGroup group) {
            // Recurses into nested groups, so entries inside categories also get the arrow. Groups
            // themselves and other preference types are left as they are.
            int count = group.getPreferenceCount();
            for (int i = 0; i < count; i++) {
                Preference child = group.getPreference(i);
                if (child instanceof PreferenceGroup) {
                    setPreferenceIcons((PreferenceGroup) child);
                } else if (child instanceof COUIStatusSwitchingPreference) {
                    ((COUIStatusSwitchingPreference) child)
                            .showStatusIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_top_arrow));
                }
            }
        }

        // The private safe entry is only offered from Android 12 on.
        private void updateVersionDependentItems(PreferenceScreen screen) {
            COUIStatusSwitchingPreference privateSafePreference = screen.findPreference(
                    ModuleSupportType.PRIVATE_SAFE.getModuleKey());
            COUIPagerFooterPreference footerPreference = screen
                    .findPreference("cloud_dalvetec_recycling_station_footer");

            // Each branch sets both the visibility and the footer text. Either lookup may be null
            // when the XML lacks that key, and that item is then skipped.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (privateSafePreference != null) {
                    privateSafePreference.setVisible(false);
                }
                if (footerPreference != null) {
                    footerPreference.setSummary(R.string.un_supported_private_safe_version_tips);
                }
            } else {
                if (privateSafePreference != null) {
                    privateSafePreference.setVisible(true);
                }
                if (footerPreference != null) {
                    footerPreference.setSummary(R.string.homepage_switch_setting_recycling_station_footer);
                }
            }
        }

        private void handlePreferenceClick(COUIStatusSwitchingPreference pref) {
            String preferenceKey = pref.getKey();
            CloudLog.warn("HomePageRestoreActivity", "onPreferenceClick: preference = " + preferenceKey);
            // "cloud_belrafen" is served by a router service instead of a fetched url. When that
            // service is absent nothing opens, but the click is still tracked.
            if ("cloud_belrafen".equals(preferenceKey)) {
                DalneTiaProvider dalneTiaProvider = CloudRouter.getInstance().getService(DalneTiaProvider.class);
                if (dalneTiaProvider != null) {
                    dalneTiaProvider.onResume(requireContext());
                }
            } else {
                loadModulePageUrl(pref);
            }
            // The click is tracked for every key once login passes, before any url response
            // arrives and whether or not a page opens.
            CloudTrackManagerV3.getInstance().upload2(HomepageEvents.recycleBinEntryClick(preferenceKey));
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            // super is not called and true is returned for every preference, so no default click
            // handling runs. Only status-switching entries start the login check.
            if (preference instanceof COUIStatusSwitchingPreference) {
                accountViewModel.checkLogin().observe(getViewLifecycleOwner(),
                        isLogin -> onPreferenceLoginChecked(preference, isLogin));
            }
            return true;
        }

        private void onPreferenceLoginChecked(Preference preference, Boolean isLogin) {
            CloudLog.warn("HomePageRestoreActivity", "onPreferenceTreeClick: isLogin = " + isLogin);
            // Only a logged-in result goes on to open the entry. Otherwise the tap does nothing.
            if (isLogin) {
                handlePreferenceClick((COUIStatusSwitchingPreference) preference);
            }
        }

        // Shows a loading indicator while the module page url is fetched.
        private void loadModulePageUrl(COUIStatusSwitchingPreference preference) {
            preference.showLoading(R.raw.loading_anim, iconSize, iconSize);
            // The observer is tied to the view lifecycle, so a response that arrives after the
            // view is destroyed is not delivered here.
            restoreViewModel.fetchModulePageUrl(preference.getKey()).observe(getViewLifecycleOwner(),
                    response -> jumpToModulePage(preference, response));
        }

        private void jumpToModulePage(COUIStatusSwitchingPreference preference, CloudAppBaseResponse response) {
            CloudLog.info("HomePageRestoreActivity", "jumpToModulePage: getModulePageUrl " + response);
            // The arrow replaces the loading animation before any branch, so it is restored on the
            // error and not-found paths too.
            preference.showStatusIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_top_arrow));
            // A code of -1 gets the no-network toast and no jump. Other codes fall through to the
            // data check.
            if (response.code == -1) {
                ToastUtils.show(requireContext(), R.string.no_network_tips);
                return;
            }
            ModulePageUrl backupInfo = (ModulePageUrl) response.data;
            // A null payload or an empty recycle value gives the not-found toast instead of a
            // jump.
            if (backupInfo != null && !TextUtils.isEmpty(backupInfo.getRecycleValue())) {
                ModulePageJumpHelper.jumpToModulePage(requireContext(),
                        backupInfo.getRecycleType(),
                        backupInfo.getRecycleValue());
            } else {
                ToastUtils.show(requireContext(), R.string.page_jump_activity_not_found_tips);
            }
        }

    }

    private void observeLoginState() {
        accountViewModel.checkLogin().observe(this, this::onLoginChecked);
    }

    private void onLoginChecked(Boolean isLogin) {
        CloudLog.warn("HomePageRestoreActivity", "setupFragment isLogin = " + isLogin);
        if (isLogin) {
            getSupportFragmentManager().beginTransaction()
                    .replace(com.heytap.cloud.R.id.setting_container, new HomePageRestorePreferenceFragment())
                    .commitAllowingStateLoss();
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.switch_setting_activity;
    }

    @Override
    protected int getTitleResId() {
        return R.string.single_schedule_backup_recycling;
    }

    @Override
    protected COUIToolbar getNearToolbar() {
        return findViewById(com.heytap.cloud.R.id.toolbar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarAndContentTopPadding(findViewById(com.heytap.cloud.R.id.app_bar_layout),
                findViewById(com.heytap.cloud.R.id.setting_container));

        accountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);

        observeLoginState();
    }

}
