/*
 * Shows a settings page with the app's name and a number row that opens a web page when tapped.
 * The activity uses the same layout, padding and fragment swap as the other settings activities.
 * Its fragment builds one category in code with a plain name row and a jump row. The jump row
 * shows appNumber as its summary and passes the same value as the link to RouteHelper.openWebPage.
 */
package com.heytap.cloud.ui;

import com.heytap.cloud.R;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.garberex.appcompat.preference.COUIBottomPreference;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.commonbase.utils.StringXorUtils;
import com.heytap.cloud.ui.preference.CloudPreferenceFragment;
import com.heytap.cloud.ui.preference.CloudPreferenceMarker;
import com.heytap.cloud.ui.utils.FlexibleWindowHelper;

import utils.CloudLog;
import route.helper.RouteHelper;

/**
 * App number settings
 */

public class CloudAppNumberActivity extends CloudBaseActivity implements CloudPreferenceMarker
{
    /**
     * Computed once when the class loads, and shared by the jump row's summary and its click
     * handler, so the row always opens the value it displays.
     */
    private static final String appNumber = StringXorUtils.xorEncrypt("", 2);

    @Override
    protected COUIToolbar getNearToolbar()
    {
        return findViewById(R.id.toolbar);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setActionBarAndContentTopPadding(findViewById(R.id.action_bar_container), findViewById(R.id.fragment_container));
        // Using replace keeps a single fragment in the container, and commitAllowingStateLoss lets
        // the commit go through after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new CloudAppNumberFragment())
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
        return R.string.app_online_number;
    }

    /**
     * App number settings inner fragment
     */
    public static class CloudAppNumberFragment extends CloudPreferenceFragment
    {
        /**
         * Returning true marks the click as handled, so no further click processing runs for the
         * row.
         */
        private boolean onAppNumberClick(Preference preference)
        {
            CloudLog.debug("CloudAppNumberActivity", "click app number link");
            RouteHelper.openWebPage(this.requireContext(),appNumber,"");
            return true;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());

            COUIPreferenceCategory nameCategory = new COUIPreferenceCategory(requireContext(), null);
            // Margin type 1 gives this first category the top spacing below the action bar.
            nameCategory.setTopMarginType(1);
            screen.addPreference(nameCategory);

            COUIPreference namePreference = new COUIPreference(requireContext());
            namePreference.setTitle(R.string.app_name_title);
            namePreference.setSummary("");
            nameCategory.addPreference(namePreference);

            COUIJumpPreference jumpPreference = new COUIJumpPreference(requireContext());
            jumpPreference.setTitle(R.string.app_number_title);
            jumpPreference.setSummary(appNumber);
            jumpPreference.setOnPreferenceClickListener(preference -> onAppNumberClick(preference));
            nameCategory.addPreference(jumpPreference);

            // Added last so that it sits after the category at the end of the list.
            COUIBottomPreference preference = new COUIBottomPreference(requireContext(), null);
            screen.addPreference(preference);

            setPreferenceScreen(screen);
        }
    }

}
