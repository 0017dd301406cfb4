/*
 * Account settings screen. Its fragment inflates the account preference XML, then calls
 * setupPreferences. That call attaches this activity as the click listener of three jump rows and
 * applies the night-mode layout tweaks. Clicks are dispatched by key: one opens the account
 * center, the other two open web pages.
 */
package com.heytap.cloud.ui.account;

import androidx.preference.Preference;

import com.garberex.appcompat.preference.COUIJumpPreference;
import com.heytap.cloud.R;
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity;
import com.heytap.cloud.ui.BaseSettingPreferenceFragment;

import utils.AppResUtils;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import utils.LinkOpener;
import utils.NightModeUtils;

import near.NearUtils;

import app.account2.AccountManager;

public class CloudAccountSettingActivity extends BaseSupportPreferenceActivity implements Preference.OnPreferenceClickListener {

    private final String reviseInfoKey = "cloud_account_revise_info";

    private final String helpKey = "cloud_account_help";

    private final String logoutKey = "cloud_account_logout";

    @Override
    public void setupPreferences() {
        bindPreferences();
    }

    private void bindPreferences() {
        // If a key maps to a preference of another type, the cast throws. If the lookup returns
        // null, the listener calls below throw.
        Preference reviseInfoPref = (COUIJumpPreference) findPreferenceByKey(reviseInfoKey);
        Preference helpPref = (COUIJumpPreference) findPreferenceByKey(helpKey);
        Preference logoutPref = (COUIJumpPreference) findPreferenceByKey(logoutKey);
        reviseInfoPref.setOnPreferenceClickListener(this);
        helpPref.setOnPreferenceClickListener(this);
        logoutPref.setOnPreferenceClickListener(this);

        // Layout adjustments run after the listeners are attached, as the last step of
        // setupPreferences.
        applyTopPadding();
    }

    private void applyTopPadding() {
        // Only in night mode: the list container gets 16dp top padding and the content frame gets
        // 62dp. The dark list background is applied only when Near is also enabled. In day mode
        // the layout keeps its defaults.
        if (NightModeUtils.isNightMode(getResources().getConfiguration())) {
            int paddingTop = DensityUtils.dp2px(16.0f);
            if (NearUtils.isNearEnabled()) {
                findViewById(android.R.id.list_container).setBackgroundColor(
                        AppResUtils.getColor(R.color.white_dark_mode));
            }
            NightModeUtils.applyWindowStyle(getWindow().getDecorView(), this);
            findViewById(android.R.id.list_container).setPadding(0, paddingTop, 0, 0);
            contentFrame.setPadding(0, DensityUtils.dp2px(62.0f), 0, 0);
        }
    }

    @Override
    public BaseSettingPreferenceFragment createPreferenceFragment() {
        return new BaseSettingPreferenceFragment(R.xml.cloud_account_setting_root_prefernce,
            this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the three rows wired above use this listener, and each has a key. The method
        // returns true in every case, so even an unmatched key counts as handled.
        if (preference.getKey().equals(reviseInfoKey)) {
            AccountManager.getInstance().openAccountCenter(this);
        } else if (preference.getKey().equals(helpKey)) {
            LinkOpener.openUrl(activityContext, "https://id.cloudaccount.example/account_faq.html");
        } else if (preference.getKey().equals(logoutKey)) {
            LinkOpener.openUrl(activityContext, "https://id.cloudaccount.example/static/userdata_index.html");
        }
        return true;
    }

}
