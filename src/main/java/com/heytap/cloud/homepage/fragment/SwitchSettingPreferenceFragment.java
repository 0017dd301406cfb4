/*
 * Builds a preference screen from an XML resource id passed in through newInstance, which stores
 * it under xml_res_id; onCreatePreferences reads the id back and inflates that resource for the
 * given rootKey.
 */
package com.heytap.cloud.homepage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.cloud.ui.preference.CloudPreferenceFragment;

public class SwitchSettingPreferenceFragment extends CloudPreferenceFragment {
    public static SwitchSettingPreferenceFragment newInstance(int xmlResId) {
        SwitchSettingPreferenceFragment switchSettingPreferenceFragment = new SwitchSettingPreferenceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("xml_res_id", xmlResId);
        switchSettingPreferenceFragment.setArguments(bundle);
        return switchSettingPreferenceFragment;
    }

    @Override // androidx.preference.PreferenceFragmentCompat
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            int xmlResId = arguments.getInt("xml_res_id", -1);
            // -1 marks a missing id, as when there are no arguments or the fragment was not
            // created through newInstance; the screen then stays empty instead of inflating.
            if (xmlResId != -1) {
                setPreferencesFromResource(xmlResId, rootKey);
            }
        }
    }

    @Override // androidx.preference.PreferenceFragmentCompat
    public RecyclerView onCreateRecyclerView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        RecyclerView onCreateRecyclerView = super.onCreateRecyclerView(layoutInflater, viewGroup, bundle);
        // With the item animator removed, RecyclerView no longer animates row changes, so
        // preferences updated in place redraw without change animations.
        onCreateRecyclerView.setItemAnimator(null);
        return onCreateRecyclerView;
    }
}
