/*
 * Preference fragment that inflates a given XML preference resource, then asks its owning activity
 * to wire up the inflated preferences. Its list has item animations turned off. It gets a dark
 * background when night mode and the Near flag are both on. The no-argument constructor leaves the
 * resource at -1 and the activity null, so onCreatePreferences only logs an error in that case.
 */
package com.heytap.cloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.cloud.R;
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity;
import com.heytap.cloud.ui.preference.CloudPreferenceFragment;

import logging.Logger;

import utils.AppResUtils;
import utils.NightModeUtils;

import near.NearUtils;

public class BaseSettingPreferenceFragment extends CloudPreferenceFragment {

    /**
     * -1 marks that no preference resource was given.
     */
    private int layoutResId = -1;

    private BaseSupportPreferenceActivity activity;

    public BaseSettingPreferenceFragment() {
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        if (recyclerView != null) {
            // With no item animator, rebinding rows happens without change animations.
            recyclerView.setItemAnimator(null);
            if (NightModeUtils.isNightMode(getResources().getConfiguration()) &&
                NearUtils.isNearEnabled()) {
                recyclerView.setBackgroundColor(AppResUtils.getColor(R.color.white_dark_mode));
            }
        }
        return recyclerView;
    }

    public BaseSettingPreferenceFragment(int layoutResId, BaseSupportPreferenceActivity activity) {
        this(layoutResId, activity, true);
    }

    public BaseSettingPreferenceFragment(int layoutResId, BaseSupportPreferenceActivity activity, boolean isShowDivider) {
        this.layoutResId = layoutResId;
        this.activity = activity;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        if (layoutResId != -1 && this.activity != null) {
            // Inflation must come first so the activity's setupPreferences can look up the
            // preferences from the XML by key.
            setPreferencesFromResource(layoutResId, rootKey);
            activity.setupPreferences();
        } else {
            Logger.e("BaseSettingPreferenceFragment", "null BaseSettingPreferenceFragment layout id resource");
        }
    }

}
